package com.tormetra.mobilepos.data.api

/**
 * Only barcode, productName and price are required; hasPriceOverride flags a price off the authority price.
 */
data class CreateProductRequest(
    val barcode: String,
    val productName: String,
    val description: String?,
    val price: Double,
    val brand: String?,
    val productNumber: String?,
    val categoryName: String?,
    val hasPriceOverride: Boolean
)
