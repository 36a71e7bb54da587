/*
 * Shows one delivery's customer details, GPS location, status-dependent action buttons and list of
 * line items. The Delivery travels as a Gson JSON string in the fragment arguments. newInstance
 * writes it, and onCreate reads it back into the lateinit delivery field that the view setup
 * relies on. onViewCreated then fills the text fields, attaches a DeliveryItemAdapter, and parses
 * the delivery's items JSON into that adapter.
 */
package com.tormetra.mobilepos.ui.delivery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tormetra.mobilepos.R
import com.tormetra.mobilepos.data.db.entities.Delivery
import com.tormetra.mobilepos.data.model.DeliveryItem

class DeliveryDetailFragment : Fragment() {

    private lateinit var delivery: Delivery

    private lateinit var deliveryItemAdapter: DeliveryItemAdapter

    companion object {
        private const val ARG_DELIVERY = "delivery"

        /**
         * Use this factory to create the fragment. onCreate only sets delivery when arguments are
         * present, and setupViews reads the field.
         */
        fun newInstance(delivery: Delivery): DeliveryDetailFragment {
            val fragment = DeliveryDetailFragment()
            val args = Bundle()
            // Gson serializes the Delivery's fields into a string, so the object survives
            // recreation of the fragment through its arguments Bundle.
            args.putString(ARG_DELIVERY, Gson().toJson(delivery))
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            val deliveryJson = bundle.getString(ARG_DELIVERY)
            delivery = Gson().fromJson(deliveryJson, Delivery::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_delivery_detail, container, false)
    }

    /**
     * setupRecyclerView must run before loadDeliveryData, because loadDeliveryData submits to the
     * lateinit deliveryItemAdapter that setupRecyclerView creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
        setupRecyclerView(view)
        loadDeliveryData()
    }

    private fun setupViews(view: View) {
        view.findViewById<TextView>(R.id.tvDeliveryNumber).text = delivery.dispatch_number
        view.findViewById<TextView>(R.id.tvCustomerName).text = delivery.customer_name
        view.findViewById<TextView>(R.id.tvPhone).text = delivery.customer_phone ?: "N/A"
        view.findViewById<TextView>(R.id.tvAddress).text = delivery.customer_address ?: "No address"

        // Display coordinates if available
        val locationText = if (delivery.latitude != null && delivery.longitude != null) {
            "${delivery.latitude}, ${delivery.longitude}"
        } else {
            "No GPS location"
        }
        // A coordinate pair is shown only when both values are non-null; for example, latitude 6.9
        // and longitude 79.8 give "6.9, 79.8". If either is missing, the fallback text is used.
        view.findViewById<TextView>(R.id.tvLocation).text = locationText

        // Set up buttons based on status
        val btnStartDelivery = view.findViewById<Button>(R.id.btnStartDelivery)
        val btnMarkComplete = view.findViewById<Button>(R.id.btnMarkComplete)

        // Pending offers only Start, In Transit offers only Mark Complete, and Delivered offers
        // neither. Any other status string leaves both buttons as the layout declares them.
        when (delivery.status) {
            "Pending" -> {
                btnStartDelivery.visibility = View.VISIBLE
                btnMarkComplete.visibility = View.GONE
            }
            "In Transit" -> {
                btnStartDelivery.visibility = View.GONE
                btnMarkComplete.visibility = View.VISIBLE
            }
            "Delivered" -> {
                btnStartDelivery.visibility = View.GONE
                btnMarkComplete.visibility = View.GONE
            }
        }

        // Set up button click listeners
        btnStartDelivery.setOnClickListener {
            Toast.makeText(context, "Starting delivery...", Toast.LENGTH_SHORT).show()
        }

        btnMarkComplete.setOnClickListener {
            Toast.makeText(context, "Marking delivery as complete...", Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupRecyclerView(view: View) {
        deliveryItemAdapter = DeliveryItemAdapter()
        view.findViewById<RecyclerView>(R.id.rvDeliveryItems).apply {
            adapter = deliveryItemAdapter
            layoutManager = LinearLayoutManager(context)
        }
    }

    private fun loadDeliveryData() {
        // Parse items JSON and display in RecyclerView
        val itemsType = object : TypeToken<List<DeliveryItem>>() {}.type
        // delivery.items holds a JSON array. The TypeToken carries the List<DeliveryItem> element
        // type, so Gson builds DeliveryItem objects instead of generic maps.
        val items: List<DeliveryItem> = Gson().fromJson(delivery.items, itemsType)
        deliveryItemAdapter.submitList(items)
    }
}
