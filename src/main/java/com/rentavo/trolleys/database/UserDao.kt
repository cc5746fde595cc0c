/*
 * Room queries on the recent table: reads come back as observable LiveData lists, and an insert
 * that conflicts replaces the existing row.
 */
package com.rentavo.trolleys.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserDao {
    @Query("SELECT * FROM recent")
    fun getUserList(): LiveData<List<User>>

    @Query("DELETE FROM recent WHERE id = :userId")
    fun deleteById(userId: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user: User)

    /**
     * Wraps search in % wildcards, so a row matches when its email contains search anywhere; any %
     * or _ typed into search also acts as a wildcard.
     */
    @Query("SELECT * FROM recent where email LIKE '%' || :search ||'%'")
    fun getSearchResult(search : String): LiveData<List<User>>
}
