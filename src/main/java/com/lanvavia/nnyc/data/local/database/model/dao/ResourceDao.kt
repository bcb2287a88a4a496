/*
 * Room data-access interface for resource_table rows kept per userId. Inserts overwrite on key
 * conflict, entity updates and deletes match by primary key, and one query rewrites only the state
 * column by id. A user's rows are read either once as a list or as LiveData.
 */
package com.lanvavia.nnyc.data.local.database.model.dao

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.lanvavia.nnyc.data.local.database.model.ResourceModel

@Dao
interface ResourceDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addResource(resourceModel: ResourceModel):Long?

    @Update()
    fun updateResources(resourceModel: ResourceModel)

    @Delete
    fun deleteResource(resourceModel: ResourceModel)

    /**
     * Read once; the LiveData variant below runs the same query and emits again whenever
     * resource_table changes.
     */
    @Query("select * from resource_table where userId = :userId")
    fun queryResources(userId:String):List<ResourceModel>?

    @Query("select * from resource_table where userId = :userId")
    fun queryResourcesLiveData(userId:String):LiveData<List<ResourceModel>>?

    @Query("update resource_table set state=:state where id=:id")
    fun updateResourcesStatus(id:Long,state:Int)
}
