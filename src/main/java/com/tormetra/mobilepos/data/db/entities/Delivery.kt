/*
 * Stores one deliveries row per dispatch note, keyed by dispatch_note_id, holding the items as a
 * single string beside a separate count.
 */
package com.tormetra.mobilepos.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With no ColumnInfo annotations, column names match the property names exactly, snake_case and
 * camelCase alike.
 */
@Entity(tableName = "deliveries")
data class Delivery(
    @PrimaryKey
    val dispatch_note_id: String,
    
    val dispatch_number: String,
    val driver_id: String,
    val customer_name: String,
    val customer_address: String? = null,
    val customer_phone: String? = null,
    val items_count: Int,
    val items: String,
    val status: String,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val delivery_latitude: Double? = null,
    val delivery_longitude: Double? = null,
    val dispatch_date: String,
    val delivered_at: Long? = null,
    val pendingSync: Boolean = false,
    val last_updated: Long = System.currentTimeMillis(),
    val isDeleted: Boolean = false
)
