/*
 * Room entity that doubles as a Gson model for a step configuration: a hash string plus a list of
 * StepConfig entries.
 */
package com.lanvavia.nnyc.data.local.database.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The step_list column holds a whole List<StepConfig>, which Room can only store through a
 * registered type converter.
 */
@Entity(tableName = "step_config_table")
class StepMixConfigModel(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long? = null,
    @SerializedName("hash")
    @ColumnInfo(name = "hash")
    var hash: String? = null,
    @SerializedName("step_list")
    @ColumnInfo(name = "step_list")
    var stepList: List<StepConfig>? = null,
) : Serializable
