package com.tormetra.mobilepos.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A catalogue product as synced from the server. tax_rates keeps the server's JSON object as
 * text, e.g. {"vat":"G"}.
 */
@Entity(tableName = "products")
data class Product(
    @PrimaryKey
    val product_id: String,

    val name: String,
    val price: Double,
    val barcode: String? = null,
    val category_id: String? = null,
    val tax_rates: String? = null
)
