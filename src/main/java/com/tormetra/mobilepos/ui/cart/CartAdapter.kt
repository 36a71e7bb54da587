/*
 * Shows cart items in a RecyclerView with name, quantity and line total, and reports button taps
 * back through the two callbacks given at construction. ListAdapter diffs each submitted list
 * against the old one with CartDiffCallback. Rows are matched by cart_item_id, and a row is
 * rebound only when its CartItem is no longer equal. onBindViewHolder sets new click listeners on
 * every bind, so each listener captures the item from that row's latest bind.
 */
package com.tormetra.mobilepos.ui.cart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tormetra.mobilepos.R
import com.tormetra.mobilepos.data.db.entities.CartItem

/**
 * Cart rows. The up and down buttons pass the item with its quantity one higher or lower
 * (0 removes it in the repository); Remove passes the item to onRemove.
 */
class CartAdapter(
    private val onQuantityChange: (CartItem, Int) -> Unit,
    private val onRemove: (CartItem) -> Unit
) : ListAdapter<CartItem, CartAdapter.CartViewHolder>(CartDiffCallback()) {

    /**
     * Looks up the row's views once per holder, so rebinding a recycled row needs no findViewById
     * calls.
     */
    class CartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvItemName: TextView = itemView.findViewById(R.id.tvItemName)
        val tvQuantity: TextView = itemView.findViewById(R.id.tvQuantity)
        val tvLineTotal: TextView = itemView.findViewById(R.id.tvLineTotal)
        val btnIncrease: View = itemView.findViewById(R.id.btnIncrease)
        val btnDecrease: View = itemView.findViewById(R.id.btnDecrease)
        val btnRemove: View = itemView.findViewById(R.id.btnRemove)
    }

    class CartDiffCallback : DiffUtil.ItemCallback<CartItem>() {
        override fun areItemsTheSame(oldItem: CartItem, newItem: CartItem): Boolean {
            return oldItem.cart_item_id == newItem.cart_item_id
        }

        override fun areContentsTheSame(oldItem: CartItem, newItem: CartItem): Boolean {
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_cart, parent, false)
        return CartViewHolder(view)
    }

    override fun onBindViewHolder(holder: CartViewHolder, position: Int) {
        val item = getItem(position)
        holder.tvItemName.text = item.product_name
        holder.tvQuantity.text = item.quantity.toString()
        // Two decimals in the device's default locale: 12.5 shows as 12.50, or as 12,50 in a
        // locale that uses a decimal comma.
        holder.tvLineTotal.text = "%.2f".format(item.total_price)
        holder.btnIncrease.setOnClickListener { onQuantityChange(item, item.quantity + 1) }
        // The adapter sets no lower bound: a tap at quantity 1 passes 0 to onQuantityChange.
        holder.btnDecrease.setOnClickListener { onQuantityChange(item, item.quantity - 1) }
        holder.btnRemove.setOnClickListener { onRemove(item) }
    }
}
