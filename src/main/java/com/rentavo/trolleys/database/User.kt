/*
 * Room entity for table "recent": an email keyed by integer id.
 */
package com.rentavo.trolleys.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "recent")
data class User(
    @PrimaryKey val id: Int,
    val email: String
)
