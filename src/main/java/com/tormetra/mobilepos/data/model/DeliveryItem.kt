/*
 * Immutable value holding a product's id, SKU, name, integer quantity and unit, which defaults to
 * "pcs".
 */
package com.tormetra.mobilepos.data.model

data class DeliveryItem(
    val product_id: String,
    val sku: String,
    val name: String,
    val quantity: Int,
    val unit: String = "pcs"
)
