package com.tormetra.mobilepos.data.api

/**
 * The server's id for the new product; the message may be absent.
 */
data class CreateProductResponse(
    val product_id: String,
    val message: String?
)
