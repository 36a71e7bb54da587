/*
 * Renders a list of Delivery records as clickable RecyclerView rows and passes the tapped Delivery
 * back through the caller-supplied onDeliveryClick. ListAdapter holds the current list, and
 * callers replace it with submitList. DeliveryDiffCallback works out which rows changed.
 * onCreateViewHolder inflates item_delivery rows, and DeliveryViewHolder fills each one in bind.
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
import com.tormetra.mobilepos.data.db.entities.Delivery

class DeliveryAdapter(
    private val onDeliveryClick: (Delivery) -> Unit
) : ListAdapter<Delivery, DeliveryAdapter.DeliveryViewHolder>(DeliveryDiffCallback()) {

    /**
     * Looks up its six TextViews once when the holder is created, so bind only assigns text when a
     * recycled row is reused.
     */
    class DeliveryViewHolder(
        itemView: View,
        private val onDeliveryClick: (Delivery) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private val tvDeliveryNumber: TextView = itemView.findViewById(R.id.tvDeliveryNumber)
        private val tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
        private val tvCustomerName: TextView = itemView.findViewById(R.id.tvCustomerName)
        private val tvCustomerAddress: TextView = itemView.findViewById(R.id.tvCustomerAddress)
        private val tvItemsCount: TextView = itemView.findViewById(R.id.tvItemsCount)
        private val tvDispatchDate: TextView = itemView.findViewById(R.id.tvDispatchDate)

        fun bind(delivery: Delivery) {
            tvDeliveryNumber.text = delivery.dispatch_number
            tvStatus.text = delivery.status
            tvCustomerName.text = delivery.customer_name
            tvCustomerAddress.text = delivery.customer_address ?: "No address"
            // items_count is shown with a fixed suffix, so a count of 3 displays as "3 items".
            tvItemsCount.text = "${delivery.items_count} items"
            tvDispatchDate.text = delivery.dispatch_date

            // Set status background based on status
            when (delivery.status) {
                "Pending" -> tvStatus.setBackgroundResource(R.drawable.bg_status_pending)
                "In Transit" -> tvStatus.setBackgroundResource(R.drawable.bg_status_in_transit)
                "Delivered" -> tvStatus.setBackgroundResource(R.drawable.bg_status_delivered)
            }

            // The listener is replaced on every bind so that it captures this row's current
            // Delivery rather than one that a recycled view showed earlier.
            itemView.setOnClickListener {
                onDeliveryClick(delivery)
            }
        }
    }

    /**
     * Rows are matched by dispatch_note_id, so an edited delivery with the same id is updated in
     * place. areContentsTheSame then uses Delivery's equals to decide whether that row must be
     * rebound.
     */
    class DeliveryDiffCallback : DiffUtil.ItemCallback<Delivery>() {
        override fun areItemsTheSame(oldItem: Delivery, newItem: Delivery): Boolean {
            return oldItem.dispatch_note_id == newItem.dispatch_note_id
        }

        override fun areContentsTheSame(oldItem: Delivery, newItem: Delivery): Boolean {
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeliveryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_delivery, parent, false)
        return DeliveryViewHolder(view, onDeliveryClick)
    }

    override fun onBindViewHolder(holder: DeliveryViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
