/*
 * Exposes the repository's cart as a Flow and keeps the total and tax in two StateFlows that start
 * at 0.0. Those totals change only when calculateTotals is called with a list. Quantity changes
 * and removals are launched in viewModelScope and write through the repository. cartItems then
 * emits the new list, and a caller must pass it to calculateTotals again for the totals to follow.
 */
package com.tormetra.mobilepos.ui.cart

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tormetra.mobilepos.PosApplication
import com.tormetra.mobilepos.data.db.entities.CartItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CartViewModel : ViewModel() {
    private val repository = PosApplication.instance.repository

    val cartItems: Flow<List<CartItem>> = repository.getCartItems()

    private val _total = MutableStateFlow(0.0)
    val total: StateFlow<Double> = _total

    private val _tax = MutableStateFlow(0.0)
    val tax: StateFlow<Double> = _tax

    /**
     * Prices include VAT, so the tax is the VAT inside each line total, as on the receipt:
     * 112.50 at rate 0.125 holds 112.50 - 112.50 / 1.125 = 12.50.
     */
    fun calculateTotals(items: List<CartItem>) {
        _total.value = items.sumOf { it.total_price }
        // A vat_rate of 0 adds nothing to the tax, because x - x / 1 = 0.
        _tax.value = items.sumOf { it.total_price - it.total_price / (1 + it.vat_rate) }
    }

    fun updateQuantity(cartItem: CartItem, newQuantity: Int) {
        viewModelScope.launch {
            repository.updateCartItemQuantity(cartItem, newQuantity)
        }
    }

    fun removeItem(cartItem: CartItem) {
        viewModelScope.launch {
            repository.removeFromCart(cartItem)
        }
    }
}
