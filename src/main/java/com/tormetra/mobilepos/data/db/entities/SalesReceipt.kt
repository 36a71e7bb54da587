package com.tormetra.mobilepos.data.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A completed sale. line_items and payments hold JSON text, taxcore_data the fiscal answer once
 * there is one. pendingSync stays true until the server has the sale; isDeleted is a soft delete.
 */
@Entity(tableName = "sales_receipts")
data class SalesReceipt(
    @PrimaryKey
    val sales_receipt_id: String,

    val org_id: String,
    val user_id: String,
    val customer_id: String? = null,
    val total_amount: Double,
    val subtotal: Double,
    val tax_amount: Double,
    val line_items: String,
    val payments: String,
    val taxcore_data: String? = null,
    val pendingSync: Boolean = true,
    val created_at: Long = System.currentTimeMillis(),
    val synced_at: Long? = null,
    val isDeleted: Boolean = false
)
