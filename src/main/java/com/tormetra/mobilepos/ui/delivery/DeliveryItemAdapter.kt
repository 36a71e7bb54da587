/*
 * Displays a delivery's line items as read-only RecyclerView rows, each inflated from
 * item_delivery_item and filled by DeliveryItemViewHolder.bind. The list arrives through
 * ListAdapter.submitList, and DeliveryItemDiffCallback decides which rows to keep, move or rebind.
 */
package com.tormetra.mobilepos.ui.delivery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tormetra.mobilepos.R
import com.tormetra.mobilepos.data.model.DeliveryItem

class DeliveryItemAdapter : ListAdapter<DeliveryItem, DeliveryItemAdapter.DeliveryItemViewHolder>(DeliveryItemDiffCallback()) {

    class DeliveryItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvItemName: TextView = itemView.findViewById(R.id.tvItemName)
        private val tvItemQuantity: TextView = itemView.findViewById(R.id.tvItemQuantity)
        private val tvItemSku: TextView = itemView.findViewById(R.id.tvItemSku)

        fun bind(item: DeliveryItem) {
            tvItemName.text = item.name
            // Quantity and SKU get fixed prefixes, so quantity 3 with SKU A12 shows "x3" and "SKU:
            // A12".
            tvItemQuantity.text = "x${item.quantity}"
            tvItemSku.text = "SKU: ${item.sku}"
        }
    }

    /**
     * Rows are matched by product_id, so two items that share a product_id count as the same row.
     * Items that are equal by DeliveryItem's equals skip rebinding.
     */
    class DeliveryItemDiffCallback : DiffUtil.ItemCallback<DeliveryItem>() {
        override fun areItemsTheSame(oldItem: DeliveryItem, newItem: DeliveryItem): Boolean {
            return oldItem.product_id == newItem.product_id
        }

        override fun areContentsTheSame(oldItem: DeliveryItem, newItem: DeliveryItem): Boolean {
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeliveryItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_delivery_item, parent, false)
        return DeliveryItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: DeliveryItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
