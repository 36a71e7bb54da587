package com.tormetra.mobilepos.data.db.entities

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/**
 * One cart line. total_price is stored, not derived: callers recompute it from unit_price and
 * quantity on every change. vat_rate is a fraction (0.125), prices include VAT.
 */
@Parcelize
@Entity(tableName = "cart_items")
data class CartItem(
    @PrimaryKey
    val cart_item_id: String,

    val product_id: String,
    val product_name: String,
    val quantity: Int,
    val unit_price: Double,
    val total_price: Double,
    val barcode: String? = null,
    val vat_rate: Double = 0.0,
    val vat_label: String? = null
) : Parcelable
