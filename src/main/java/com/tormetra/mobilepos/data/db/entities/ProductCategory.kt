package com.tormetra.mobilepos.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A product category as synced from the server; products point at it by category_id.
 */
@Entity(tableName = "product_categories")
data class ProductCategory(
    @PrimaryKey
    val category_id: String,

    val name: String
)
