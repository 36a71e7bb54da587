/*
 * Invoice details where every field is nullable, including the Double total.
 */
package com.tormetra.mobilepos.data.api

data class TaxCoreData(
    val invoiceNumber: String?,
    val verificationQRCode: String?,
    val sdcDateTime: String?,
    val invoiceCounter: String?,
    val totalAmount: Double?
)
