/*
 * Shows products in a RecyclerView, one row each with name and price, and sends the tapped row's
 * Product to the callback. Items are ProductWithCart, but only the product is bound to views.
 * cartQuantity matters only in the diff, where areContentsTheSame compares whole data-class items.
 * So a change in cart quantity alone rebinds a row whose visible text stays the same.
 */
package com.tormetra.mobilepos.ui.products

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tormetra.mobilepos.R
import com.tormetra.mobilepos.data.db.entities.Product

/**
 * Lists products. A tap on a row passes that row's Product to onProductClick.
 */
class ProductAdapter(
    private val onProductClick: (Product) -> Unit
) : ListAdapter<ProductWithCart, ProductAdapter.ProductViewHolder>(ProductDiffCallback()) {

    class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvProductName: TextView = itemView.findViewById(R.id.tvProductName)
        val tvProductPrice: TextView = itemView.findViewById(R.id.tvProductPrice)
    }

    class ProductDiffCallback : DiffUtil.ItemCallback<ProductWithCart>() {
        override fun areItemsTheSame(oldItem: ProductWithCart, newItem: ProductWithCart): Boolean {
            // Rows are matched by product_id, so a product whose details change is treated as the
            // same row being updated, not as a removal plus an insertion.
            return oldItem.product.product_id == newItem.product.product_id
        }

        override fun areContentsTheSame(oldItem: ProductWithCart, newItem: ProductWithCart): Boolean {
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_product, parent, false)
        return ProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = getItem(position).product
        holder.tvProductName.text = product.name
        // Two decimals in the default locale: 1.1 shows as 1.10.
        holder.tvProductPrice.text = "%.2f".format(product.price)
        holder.itemView.setOnClickListener { onProductClick(product) }
    }
}
