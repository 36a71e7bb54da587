package com.tormetra.mobilepos.data.api

/**
 * One payment covers the whole amount, whatever the number of methods used.
 */
data class TaxCorePayment(
    val amount: Double,
    val paymentType: String
)
