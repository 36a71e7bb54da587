package com.tormetra.mobilepos.data.api

/**
 * The receipt id is the device's own, and customer_id may be null.
 */
data class SaleRequest(
    val line_items: List<LineItem>,
    val payments: List<Payment>,
    val total_amount: Double,
    val sales_receipt_id: String,
    val customer_id: String?
)
