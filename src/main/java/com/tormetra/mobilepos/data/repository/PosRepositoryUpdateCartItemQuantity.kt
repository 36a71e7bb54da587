package com.tormetra.mobilepos.data.repository

import com.tormetra.mobilepos.data.db.entities.CartItem

/**
 * Zero or negative quantity deletes the item; otherwise total_price is recomputed.
 */
internal suspend fun PosRepository.updateCartItemQuantity(newQuantity: Int, cartItem: CartItem) {
    if (newQuantity <= 0) {
        cartDao.delete(cartItem)
    } else {
        cartDao.update(
            cartItem.copy(
                quantity = newQuantity,
                total_price = newQuantity * cartItem.unit_price
            )
        )
    }
}
