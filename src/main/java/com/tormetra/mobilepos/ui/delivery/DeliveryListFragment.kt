/*
 * Shows delivery dispatch notes in a list that tabs filter by status, using an in-memory list
 * filled with fixed sample records. onViewCreated sets up the RecyclerView and adapter, then the
 * tab listener, and then loads the records and applies the first filter. That order is required:
 * filterDeliveries calls submitList on the lateinit deliveryAdapter, so calling it before
 * setupRecyclerView would throw UninitializedPropertyAccessException. Selecting a tab filters
 * allDeliveries again and submits the result. Tapping a row swaps this fragment for a detail
 * screen and pushes the change onto the back stack.
 */
package com.tormetra.mobilepos.ui.delivery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.tormetra.mobilepos.R
import com.tormetra.mobilepos.data.db.entities.Delivery
import com.tormetra.mobilepos.data.model.DeliveryItem

class DeliveryListFragment : Fragment() {

    private lateinit var deliveryAdapter: DeliveryAdapter
    private lateinit var rvDeliveries: RecyclerView
    private lateinit var tabLayout: TabLayout
    
    /**
     * Holds every record. Positions 0 to 2 of filterDeliveries build new lists with filter and
     * never change this one; only loadDummyData changes it.
     */
    private val allDeliveries = mutableListOf<Delivery>()

    /**
     * attachToRoot is false because the fragment manager attaches the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_delivery_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        setupRecyclerView(view)
        setupTabs(view)
        loadDummyData()
    }

    private fun setupRecyclerView(view: View) {
        rvDeliveries = view.findViewById(R.id.rvDeliveries)
        // The adapter calls this lambda with the tapped Delivery, which is then sent to
        // openDeliveryDetail.
        deliveryAdapter = DeliveryAdapter { delivery ->
            openDeliveryDetail(delivery)
        }
        
        rvDeliveries.apply {
            adapter = deliveryAdapter
            // Inside apply, context is the RecyclerView's own context. LinearLayoutManager lays
            // rows out vertically by default.
            layoutManager = LinearLayoutManager(context)
        }
    }

    private fun setupTabs(view: View) {
        tabLayout = view.findViewById(R.id.tabLayout)

        // Only onTabSelected reacts. Tapping the tab that is already selected does nothing, so the
        // list is not rebuilt then.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to position 0, the Pending filter.
                filterDeliveries(tab?.position ?: 0)
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * Clearing first matters because, after the back stack returns here, onViewCreated runs again
     * on the same fragment instance, and allDeliveries still holds the earlier seven records;
     * without clear they would appear twice.
     */
    private fun loadDummyData() {
        // Clear existing data
        allDeliveries.clear()

        // Dummy Order #1 - Pending
        val items1 = listOf(
            DeliveryItem("p1", "SKU001", "Rice 25kg", 2),
            DeliveryItem("p2", "SKU002", "Cooking Oil 5L", 1),
            DeliveryItem("p3", "SKU003", "Sugar 1kg", 5)
        )
        // items_count counts item lines, not quantities. Here there are 3 lines, though the
        // quantities add up to 8.
        allDeliveries.add(
            Delivery(
                dispatch_note_id = "dn001",
                dispatch_number = "DN-2024-001",
                driver_id = "driver1",
                customer_name = "John Doe",
                customer_address = "123 Main Street, Port Moresby",
                customer_phone = "+675 7234 5678",
                items_count = 3,
                items = Gson().toJson(items1),
                status = "Pending",
                latitude = -9.4438,
                longitude = 147.1803,
                dispatch_date = "2024-11-25"
            )
        )

        // Dummy Order #2 - Pending
        val items2 = listOf(
            DeliveryItem("p4", "SKU004", "Bread Loaf", 10),
            DeliveryItem("p5", "SKU005", "Fresh Milk 1L", 6)
        )
        // items_count must be kept equal to the number of DeliveryItem lines by hand; here items2
        // has 2 lines, though the quantities total 16.
        allDeliveries.add(
            Delivery(
                dispatch_note_id = "dn002",
                dispatch_number = "DN-2024-002",
                driver_id = "driver1",
                customer_name = "Jane Smith",
                customer_address = "45 Harbour Road, Port Moresby",
                customer_phone = "+675 7345 6789",
                items_count = 2,
                items = Gson().toJson(items2),
                status = "Pending",
                latitude = -9.4456,
                longitude = 147.1825,
                dispatch_date = "2024-11-25"
            )
        )

        // Dummy Order #3 - Pending
        val items3 = listOf(
            DeliveryItem("p6", "SKU006", "Flour 25kg", 5),
            DeliveryItem("p7", "SKU007", "Salt 1kg", 10),
            DeliveryItem("p8", "SKU008", "Tea Bags 100pc", 3),
            DeliveryItem("p9", "SKU009", "Coffee 500g", 2)
        )
        allDeliveries.add(
            Delivery(
                dispatch_note_id = "dn003",
                dispatch_number = "DN-2024-003",
                driver_id = "driver1",
                customer_name = "ABC Trading Ltd",
                customer_address = "78 Industrial Drive, Lae",
                customer_phone = "+675 7456 7890",
                items_count = 4,
                items = Gson().toJson(items3),
                status = "Pending",
                latitude = -6.7267,
                longitude = 147.0019,
                dispatch_date = "2024-11-25"
            )
        )

        // Dummy Order #4 - In Transit
        val items4 = listOf(
            DeliveryItem("p10", "SKU010", "Canned Tuna", 20),
            DeliveryItem("p11", "SKU011", "Instant Noodles", 30),
            DeliveryItem("p12", "SKU012", "Biscuits", 15),
            DeliveryItem("p13", "SKU013", "Soft Drinks 1.5L", 12),
            DeliveryItem("p14", "SKU014", "Water Bottles", 24)
        )
        allDeliveries.add(
            Delivery(
                dispatch_note_id = "dn004",
                dispatch_number = "DN-2024-004",
                driver_id = "driver1",
                customer_name = "Pacific Retail Store",
                customer_address = "12 Market Street, Port Moresby",
                customer_phone = "+675 7567 8901",
                items_count = 5,
                items = Gson().toJson(items4),
                status = "In Transit",
                latitude = -9.4489,
                longitude = 147.1799,
                dispatch_date = "2024-11-25"
            )
        )

        // Dummy Order #5 - In Transit
        val items5 = listOf(
            DeliveryItem("p15", "SKU015", "Fresh Vegetables", 1),
            DeliveryItem("p16", "SKU016", "Chicken 5kg", 3),
            DeliveryItem("p17", "SKU017", "Beef 10kg", 2)
        )
        allDeliveries.add(
            Delivery(
                dispatch_note_id = "dn005",
                dispatch_number = "DN-2024-005",
                driver_id = "driver1",
                customer_name = "Mountain View Restaurant",
                customer_address = "56 Highlands Road, Port Moresby",
                customer_phone = "+675 7678 9012",
                items_count = 3,
                items = Gson().toJson(items5),
                status = "In Transit",
                latitude = -9.4512,
                longitude = 147.1888,
                dispatch_date = "2024-11-24"
            )
        )

        // Dummy Order #6 - Delivered
        val items6 = listOf(
            DeliveryItem("p18", "SKU018", "Cigarettes", 50),
            DeliveryItem("p19", "SKU019", "Matches", 100),
            DeliveryItem("p20", "SKU020", "Soap Bars", 25),
            DeliveryItem("p21", "SKU021", "Detergent", 10)
        )
        // The product is Int arithmetic: 24*60*60*1000 = 86,400,000 ms, which is then subtracted
        // from the Long clock value, so the result is a Long.
        val deliveredTime1 = System.currentTimeMillis() - (24 * 60 * 60 * 1000) // 1 day ago
        // Only Delivered records pass delivery_latitude, delivery_longitude and delivered_at. The
        // Pending and In Transit records leave them out, which the Kotlin call allows only because
        // the Delivery constructor gives those parameters defaults.
        allDeliveries.add(
            Delivery(
                dispatch_note_id = "dn006",
                dispatch_number = "DN-2024-006",
                driver_id = "driver1",
                customer_name = "City Convenience Store",
                customer_address = "89 Central Avenue, Port Moresby",
                customer_phone = "+675 7789 0123",
                items_count = 4,
                items = Gson().toJson(items6),
                status = "Delivered",
                latitude = -9.4401,
                longitude = 147.1765,
                delivery_latitude = -9.4401,
                delivery_longitude = 147.1765,
                dispatch_date = "2024-11-24",
                delivered_at = deliveredTime1
            )
        )

        // Dummy Order #7 - Delivered
        val items7 = listOf(
            DeliveryItem("p22", "SKU022", "Frozen Fish 5kg", 10),
            DeliveryItem("p23", "SKU023", "Ice Cream", 8),
            DeliveryItem("p24", "SKU024", "Frozen Chips", 15),
            DeliveryItem("p25", "SKU025", "Sausages", 12),
            DeliveryItem("p26", "SKU026", "Bacon", 5),
            DeliveryItem("p27", "SKU027", "Cheese", 8)
        )
        // 2*86,400,000 = 172,800,000 still fits in Int. The same Int product would pass
        // Int.MAX_VALUE (2,147,483,647) at 25 days, since 25*86,400,000 = 2,160,000,000.
        val deliveredTime2 = System.currentTimeMillis() - (2 * 24 * 60 * 60 * 1000) // 2 days ago
        allDeliveries.add(
            Delivery(
                dispatch_note_id = "dn007",
                dispatch_number = "DN-2024-007",
                driver_id = "driver1",
                customer_name = "Coastal Wholesale",
                customer_address = "34 Beach Road, Port Moresby",
                customer_phone = "+675 7890 1234",
                items_count = 6,
                items = Gson().toJson(items7),
                status = "Delivered",
                latitude = -9.4378,
                longitude = 147.1692,
                delivery_latitude = -9.4378,
                delivery_longitude = 147.1692,
                dispatch_date = "2024-11-23",
                delivered_at = deliveredTime2
            )
        )

        // Initial Filter (Pending)
        filterDeliveries(0)
    }

    /**
     * Maps a tab position to an exact, case-sensitive status string. For example, position 1 keeps
     * dn004 and dn005, and position 2 keeps dn006 and dn007. Any position other than 0, 1 or 2
     * shows all records unfiltered. A status that differs in spelling, such as "in transit",
     * matches no tab.
     */
    private fun filterDeliveries(tabPosition: Int) {
        val filteredList = when (tabPosition) {
            0 -> allDeliveries.filter { it.status == "Pending" }
            1 -> allDeliveries.filter { it.status == "In Transit" }
            2 -> allDeliveries.filter { it.status == "Delivered" }
            else -> allDeliveries
        }
        // Every filter call above returns a new list instance, so each tab change submits a
        // different list object.
        deliveryAdapter.submitList(filteredList)
    }

    /**
     * replace removes this fragment's view from fragmentContainer. addToBackStack(null) lets Back
     * restore it, and that restore runs onViewCreated again, so the list is rebuilt and the
     * Pending filter applied once more.
     */
    private fun openDeliveryDetail(delivery: Delivery) {
        // Navigate to detail fragment
        val fragment = DeliveryDetailFragment.newInstance(delivery)
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .addToBackStack(null)
            .commit()
    }
}
