package com.tormetra.mobilepos.data.api

/**
 * The buyer's tin may be null for an anonymous sale.
 */
data class TaxCoreRequest(
    val items: List<TaxCoreItem>,
    val payment: TaxCorePayment,
    val cashier: String,
    val tin: String?
)
