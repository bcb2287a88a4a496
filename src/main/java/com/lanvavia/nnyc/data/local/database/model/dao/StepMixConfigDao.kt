/*
 * Room data-access interface for a step configuration kept in step_config_table. It is written by
 * upsert, read back as a single nullable row, and cleared all at once.
 */
package com.lanvavia.nnyc.data.local.database.model.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import com.lanvavia.nnyc.data.local.database.model.StepMixConfigModel

@Dao
interface StepMixConfigDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addOrUpdateStepConfig(stepConfig: StepMixConfigModel?): Long?

    @Query("select * from step_config_table")
    fun queryStepConfig(): StepMixConfigModel?

    @Query("delete from step_config_table")
    fun deleteStepConfig()
}
