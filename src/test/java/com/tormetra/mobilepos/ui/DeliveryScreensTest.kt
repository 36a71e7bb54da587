/*
 * Drives the deliveries screen under Robolectric. It checks the three status tabs and selects each
 * one in turn, waiting until every visible row shows that tab's status. It then taps one delivery
 * and checks the detail screen's fields, its item rows and which action button is visible. Every
 * wait goes through waitFor, because the lists fill asynchronously after a tab or screen change.
 */
package com.tormetra.mobilepos.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.tormetra.mobilepos.PosTestRule
import com.tormetra.mobilepos.R
import com.tormetra.mobilepos.ui.delivery.DeliveryDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeliveryScreensTest {
    @get:Rule val pos = PosTestRule()

    @Test
    fun tabsFilterDeliveriesAndATapOpensTheDetail() {
        val activity = startMain()
        activity.open(R.id.nav_deliveries)
        val screen = activity.screen.requireView()
        val tabs = screen.at<TabLayout>(R.id.tabLayout)
        val list = screen.at<RecyclerView>(R.id.rvDeliveries)
        assertEquals(listOf("Pending", "In Transit", "Delivered"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        waitFor("pending listed") { list.childCount == 3 }

        // Each check needs a non-empty list, so a filter that shows nothing fails instead of
        // passing because all() is true on no rows. The order ends on Pending, so the list is back
        // on that tab before the row tap.
        listOf(1 to "In Transit", 2 to "Delivered", 0 to "Pending").forEach { (tab, status) ->
            tabs.getTabAt(tab)!!.select()
            waitFor("$status only") {
                (0 until list.childCount).map { list.getChildAt(it).text(R.id.tvStatus) }.let { shown ->
                    shown.isNotEmpty() && shown.all { it == status }
                }
            }
        }

        // row matches any child whose views contain this text, so the delivery must be among the
        // rows laid out under the Pending tab.
        list.row("DN-2024-001").performClick()
        settle()
        assertTrue(activity.screen is DeliveryDetailFragment)
        val detail = activity.screen.requireView()
        assertEquals(
            listOf("DN-2024-001", "John Doe", "+675 7234 5678", "123 Main Street, Port Moresby", "-9.4438, 147.1803"),
            listOf(R.id.tvDeliveryNumber, R.id.tvCustomerName, R.id.tvPhone, R.id.tvAddress, R.id.tvLocation).map { detail.text(it) }
        )
        val items = detail.at<RecyclerView>(R.id.rvDeliveryItems)
        waitFor("items listed") { items.childCount == 3 }
        assertEquals("x2", items.row("Rice 25kg").text(R.id.tvItemQuantity))
        assertEquals(View.VISIBLE, detail.at<View>(R.id.btnStartDelivery).visibility)
        assertEquals(View.GONE, detail.at<View>(R.id.btnMarkComplete).visibility)
    }
}
