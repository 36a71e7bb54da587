package com.tormetra.mobilepos.data.api

/**
 * The unit price includes VAT.
 */
data class TaxCoreItem(
    val name: String,
    val quantity: Int,
    val unitPrice: Double
)
