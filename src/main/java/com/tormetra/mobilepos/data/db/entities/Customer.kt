package com.tormetra.mobilepos.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A customer a sale may name; phone and email are optional.
 */
@Entity(tableName = "customers")
data class Customer(
    @PrimaryKey
    val customer_id: String,

    val name: String,
    val phone: String? = null,
    val email: String? = null
)
