package com.tormetra.mobilepos.data.api

/**
 * Amounts are per line; tax_rate is a fraction and taxable_amount includes the VAT.
 */
data class LineItem(
    val product_id: String,
    val description: String,
    val quantity: Int,
    val unit_price: Double,
    val total: Double,
    val tax_type: String,
    val tax_rate: Double,
    val taxable_amount: Double,
    val net_amount: Double,
    val tax_amount: Double
)
