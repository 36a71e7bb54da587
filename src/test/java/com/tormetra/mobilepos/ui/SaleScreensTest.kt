/*
 * Tests the cart screen and the payment and receipt dialogs under Robolectric. openCart syncs and
 * fills the cart through the repository before the activity starts, then opens the cart screen.
 * checkout taps the checkout button and returns the payment dialog's view, and pay types an amount
 * into the row of a named method. The tests cover quantity changes, VAT and totals, split payments
 * with change, the sale as stored and as the test server recorded it, the receipt text at a fixed
 * width, a comma-decimal locale, and refusals.
 */
package com.tormetra.mobilepos.ui

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.tormetra.mobilepos.PosTestRule
import com.tormetra.mobilepos.R
import com.tormetra.mobilepos.ui.main.MainActivity
import com.tormetra.mobilepos.ui.products.ProductListFragment
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SaleScreensTest {
    @get:Rule val pos = PosTestRule()

    private fun openCart(vararg barcodes: String): Pair<MainActivity, View> {
        syncAndAdd(*barcodes)
        val activity = startMain()
        activity.open(R.id.nav_cart)
        return activity to activity.screen.requireView()
    }

    private fun MainActivity.checkout(cart: View): View {
        cart.click(R.id.btnCheckout)
        // The dialog is found by its fragment tag, and !! fails the test if checkout did not show
        // it.
        return dialog("PaymentDialog")!!
    }

    private fun View.pay(method: String, amount: String) {
        val methods = at<LinearLayout>(R.id.llPaymentMethods)
        // An unknown method name makes first() throw.
        val row = (0 until methods.childCount).map { methods.getChildAt(it) }.first { it.text(R.id.tvMethodName) == method }
        row.at<EditText>(R.id.etMethodAmount).setText(amount)
    }

    @Test
    fun cartChangesQuantitiesShowsVatAndTotalAndEmpties() {
        val (activity, cart) = openCart(WATER, WATER, BREAD)
        val rows = cart.at<RecyclerView>(R.id.rvCart)
        waitFor("rows shown") { rows.childCount == 2 }
        // Water 2 x 1.25 with 12.5% VAT inside, bread 1.10 without VAT.
        assertEquals("2", rows.row("Mineral Water").text(R.id.tvQuantity))
        // The total is 2 x 1.25 + 1.10 = 3.60. The tax is the VAT inside the water's 2.50: 2.50 x
        // 12.5 / 112.5 = 0.2778, shown as 0.28.
        assertEquals("$3.60", cart.text(R.id.tvTotal))
        assertEquals("$0.28", cart.text(R.id.tvTax))

        rows.row("Mineral Water").click(R.id.btnIncrease)
        // With three waters now, the total is 3 x 1.25 + 1.10 = 4.85.
        waitFor("up raises quantity and total") { cart.text(R.id.tvTotal) == "$4.85" }
        rows.row("White Bread").click(R.id.btnDecrease)
        // Bread had quantity 1, so decreasing it removes the row rather than keeping a zero line.
        waitFor("down to 0 removes") { rows.childCount == 1 }
        rows.row("Mineral Water").click(R.id.btnRemove)
        waitFor("empty message") { cart.at<View>(R.id.tvEmptyCart).visibility == View.VISIBLE }
        assertEquals(View.GONE, rows.visibility)
        assertEquals("$0.00", cart.text(R.id.tvTotal))

        cart.click(R.id.btnContinueShopping)
        assertTrue(activity.screen is ProductListFragment)
    }

    @Test
    fun paymentCompletesTheSaleAndOpensItsReceipt() {
        runBlocking { repo.login("anna@shop.test", "anna-pass").getOrThrow() }
        val (activity, cart) = openCart(WATER, WATER)
        waitFor("total shown") { cart.text(R.id.tvTotal) == "$2.50" }
        val payment = activity.checkout(cart)

        // There are seven method rows, and the first is prefilled with the whole total.
        assertEquals(7, payment.at<LinearLayout>(R.id.llPaymentMethods).childCount)
        assertEquals("2.50", payment.text(R.id.tvPaymentTotal))
        assertEquals("2.50", payment.at<LinearLayout>(R.id.llPaymentMethods).getChildAt(0).text(R.id.etMethodAmount))
        payment.pay("Cash", "2")
        payment.pay("EFTPOS", "1")
        // Cash 2 plus EFTPOS 1 gives 3.00 against a 2.50 total, so the change is 0.50.
        assertEquals("3.00", payment.text(R.id.tvPaymentRunning))
        assertEquals("0.50", payment.text(R.id.tvChangeAmount))

        payment.click(R.id.btnCompleteSale)
        waitFor("receipt opens") { activity.dialog("receipt_dialog") != null }
        waitFor("payment closes") { activity.dialog("PaymentDialog") == null }
        // single() demands exactly one stored receipt.
        val stored = runBlocking { repo.getAllReceipts().first() }.single()
        assertEquals(2.5, stored.total_amount, 0.001)
        assertTrue(cart().isEmpty())
        // The server recorded exactly one sale, under the same receipt id as the stored one.
        assertEquals(stored.sales_receipt_id, pos.server.recordedSales.single().get("sales_receipt_id").asString)

        val receipt = activity.dialog("receipt_dialog")!!
        assertTrue(receipt.text(R.id.tvReceiptId).contains(stored.sales_receipt_id))
        receipt.click(R.id.btnClose)
        assertNull(activity.dialog("receipt_dialog"))
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    fun receiptShowsTheFiscalInvoiceForTheCashierAtScreenWidth() {
        runBlocking { repo.login("anna@shop.test", "anna-pass").getOrThrow() }
        val (activity, cart) = openCart(WATER)
        waitFor("total shown") { cart.text(R.id.tvTotal) == "$1.25" }
        val payment = activity.checkout(cart)
        payment.pay("Cash", "2")
        payment.click(R.id.btnCompleteSale)
        waitFor("receipt opens") { activity.dialog("receipt_dialog") != null }

        val lines = activity.dialog("receipt_dialog")!!.text(R.id.tvReceipt).lines()
        assertTrue(lines.first().contains("TAX INVOICE"))
        assertTrue(lines.contains("Mineral Water 1L (G)"))
        // 400dp wide screens get the 48-column layout.
        assertEquals("Cashier:" + " ".repeat(48 - 20) + "Anna Cashier", lines.first { it.startsWith("Cashier:") })
        assertTrue(lines.first { it.startsWith("Change Given:") }.endsWith("0.75"))
    }

    @Test
    fun prefilledCashPaysWhereTheLocaleWritesDecimalCommas() {
        val (activity, cart) = openCart(WATER)
        waitFor("total shown") { cart.text(R.id.tvTotal) == "$1.25" }
        val locale = Locale.getDefault()
        // Under this locale, a formatted 1.25 reads 1,25. Completing with only the prefilled
        // amount must still record a single payment of 1.25.
        Locale.setDefault(Locale.GERMANY)
        try {
            activity.checkout(cart).click(R.id.btnCompleteSale)
        } finally {
            // The locale is restored in finally, so later tests never run under the German locale,
            // even if completion throws.
            Locale.setDefault(locale)
        }
        waitFor("receipt opens") { activity.dialog("receipt_dialog") != null }
        assertEquals(listOf(1.25), pos.server.recordedSales.single().getAsJsonArray("payments").map { it.asJsonObject.get("amount").asDouble })
    }

    @Test
    fun checkoutRefusesUnpaidTotalAndEmptyCart() {
        val (activity, cart) = openCart(WATER)
        waitFor("total shown") { cart.text(R.id.tvTotal) == "$1.25" }
        val payment = activity.checkout(cart)

        payment.pay("Cash", "1")
        assertFalse(payment.at<View>(R.id.btnCompleteSale).isEnabled)
        // performClick runs the click listener even on a disabled view, so this reaches the sale's
        // own check and its toast.
        payment.click(R.id.btnCompleteSale)
        assertEquals("Payment total must be at least 1.25", ShadowToast.getTextOfLatestToast())
        // Clearing the amount gives a different refusal than a short amount does.
        payment.pay("Cash", "")
        payment.click(R.id.btnCompleteSale)
        assertEquals("Please enter at least one payment amount", ShadowToast.getTextOfLatestToast())
        assertTrue(runBlocking { repo.getAllReceipts().first() }.isEmpty())

        payment.click(R.id.btnCancel)
        assertNull(activity.dialog("PaymentDialog"))
        cart.at<RecyclerView>(R.id.rvCart).let { waitFor("row") { it.childCount == 1 }; it.getChildAt(0).click(R.id.btnRemove) }
        waitFor("empty cart") { cart.at<View>(R.id.tvEmptyCart).visibility == View.VISIBLE }
        cart.click(R.id.btnCheckout)
        // With an empty cart, the checkout button shows no payment dialog.
        assertNull(activity.dialog("PaymentDialog"))
    }
}
