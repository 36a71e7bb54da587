package com.tormetra.mobilepos.ui.products

import com.tormetra.mobilepos.data.db.entities.Product

/**
 * A product row as the list shows it, with the quantity of it in the cart.
 */
data class ProductWithCart(
    val product: Product,
    val cartQuantity: Int
)
