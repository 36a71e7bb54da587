/*
 * Tests the product list and add-product screens under Robolectric. The list test syncs five
 * products, narrows them by category and by search, and adds to the cart by tapping a row or
 * entering a barcode. keepsListing checks that a later sync does not undo the filter the view
 * model holds. The add-product tests cover the camera permission and scanner result, a lookup that
 * prefills the form, a confirmed price change, an unknown barcode, cancel and rescan, validation,
 * and leaving the screen while a request still runs.
 */
package com.tormetra.mobilepos.ui

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.journeyapps.barcodescanner.CaptureActivity
import com.google.zxing.client.android.Intents
import com.tormetra.mobilepos.PosTestRule
import com.tormetra.mobilepos.R
import com.tormetra.mobilepos.ui.products.ProductListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProductScreensTest {
    @get:Rule val pos = PosTestRule()

    @Test
    fun productsSyncSearchFilterAndAddToCart() {
        val activity = startMain()
        val screen = activity.screen.requireView()
        val list = screen.at<RecyclerView>(R.id.rvProducts)
        assertEquals(0, list.adapter!!.itemCount)

        // The bar shows at once: the view model and the screen share the main thread.
        screen.at<View>(R.id.btnSync).performClick()
        assertEquals(View.VISIBLE, screen.at<View>(R.id.progressBar).visibility)
        waitFor("synced products listed") { list.adapter!!.itemCount == 5 }
        waitFor("progress hidden") { screen.at<View>(R.id.progressBar).visibility == View.GONE }

        val spinner = screen.at<Spinner>(R.id.spinnerCategory)
        // There are four entries. Choosing index 0 brings back all five products, so it is the
        // unfiltered choice.
        waitFor("categories offered") { spinner.adapter?.count == 4 }
        // The Bakery position is looked up rather than fixed, so the spinner's order does not
        // matter.
        spinner.setSelection((0 until 4).first { spinner.adapter.getItem(it) == "Bakery" })
        waitFor("bakery only") { list.adapter!!.itemCount == 2 }
        // With the screen fragment as owner, ViewModelProvider hands back the view model instance
        // the screen already uses, so keepsListing watches the screen's own flow.
        val model = ViewModelProvider(activity.screen)[ProductListViewModel::class.java]
        model.keepsListing(2)
        spinner.setSelection(0)
        waitFor("all again") { list.adapter!!.itemCount == 5 }

        // These are two queries in a row. The list must end on the result for the later one, which
        // matches a single product.
        screen.at<EditText>(R.id.etSearch).setText("b")
        screen.at<EditText>(R.id.etSearch).setText("bread")
        waitFor("search by name") { list.adapter!!.itemCount == 1 }
        model.keepsListing(1)
        list.row("White Bread").performClick()
        waitFor("a tap adds one") { cart().map { it.product_name to it.quantity } == listOf("White Bread" to 1) }

        screen.at<EditText>(R.id.etBarcode).setText(WATER)
        screen.click(R.id.btnAddBarcode)
        waitFor("barcode adds its product") { cart().size == 2 }
        assertEquals("Mineral Water 1L" to 1, cart().last().let { it.product_name to it.quantity })
    }

    // A later change to the product table must not bring back a list that an earlier filter or query showed.
    private fun ProductListViewModel.keepsListing(count: Int) {
        val seen = mutableListOf<Int>()
        // The flow is collected on the main dispatcher, so emissions arrive as settle runs the
        // looper, and each emission records the list size.
        val watch = CoroutineScope(Dispatchers.Main).launch { products.collect { seen += it.size } }
        runBlocking { repo.syncData().getOrThrow() }
        // Twenty rounds give the flow time to re-emit after the sync. cancel then stops the
        // collector so it does not outlive the check.
        settle(20)
        watch.cancel()
        // distinct() lets repeats pass: sizes 2, 2 reduce to [2], while 2, 5, 2, or no emission at
        // all, fail.
        assertEquals(listOf(count), seen.distinct())
    }

    @Test
    fun addProductScansLooksUpWarnsOnOverrideAndSavesNewOnes() {
        val activity = startMain()
        activity.open(R.id.nav_add_product)
        val form = activity.screen.requireView()

        form.click(R.id.btnScanBarcode)
        // Scanning first asks for the camera permission. The test grants it and calls
        // onRequestPermissionsResult itself to deliver the answer.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // After the grant, the screen starts the scanner for a result, and its intent must name
        // the scanner library's CaptureActivity.
        val scan = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(CaptureActivity::class.java.name, scan.component!!.className)

        // Hands back a successful scan carrying the RICE barcode, as the scanner would.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, RICE))
        waitFor("lookup fills the form") { form.text(R.id.etProductName) == "Rice 1kg" }
        assertEquals("1.95", form.text(R.id.etPrice))
        assertEquals("Household", form.text(R.id.etCategory))
        assertTrue(form.at<TextInputLayout>(R.id.tilPrice).helperText!!.contains("Authority"))

        // A price different from the looked-up 1.95 brings up a warning dialog on save, and the
        // positive button confirms it.
        form.at<EditText>(R.id.etPrice).setText("2.10")
        form.click(R.id.btnSaveProduct)
        val warning = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(warning.isShowing)
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("saved and reset") { ShadowToast.getTextOfLatestToast() == "Product saved successfully!" }
        assertEquals(View.VISIBLE, form.at<View>(R.id.layoutScanInterface).visibility)
        assertEquals("", form.text(R.id.etProductName))
        // A sync runs before the read, so the 2.10 checked is what the sync brings back, not just
        // what the form held.
        runBlocking { repo.syncData().getOrThrow() }
        assertEquals(2.10, runBlocking { repo.findProductByBarcode(RICE)!!.price }, 0.0)

        form.click(R.id.btnManualBarcode)
        form.at<EditText>(R.id.etManualBarcode).setText("4000000000001")
        form.click(R.id.btnLookupBarcode)
        waitFor("unknown barcode opens an empty form") { form.at<View>(R.id.layoutProductForm).visibility == View.VISIBLE }
        assertEquals("", form.text(R.id.etProductName))
        form.click(R.id.btnRescan)
        assertEquals(View.VISIBLE, form.at<View>(R.id.layoutScanInterface).visibility)

        form.click(R.id.btnManualBarcode)
        form.at<EditText>(R.id.etManualBarcode).setText("123")
        form.click(R.id.btnCancel)
        assertEquals("", form.text(R.id.etManualBarcode))
        assertEquals(View.VISIBLE, form.at<View>(R.id.layoutScanInterface).visibility)
    }

    @Test
    fun leavingAddProductWhileItsRequestRunsKeepsTheAppRunning() {
        val crashes = mutableListOf<Throwable>()
        // Uncaught exceptions on this thread are collected instead of ending the run, so leftover
        // work from a screen that is gone shows up in the final assertion.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        val activity = startMain()
        activity.open(R.id.nav_add_product)
        var form = activity.screen.requireView()
        form.click(R.id.btnManualBarcode)
        form.at<EditText>(R.id.etManualBarcode).setText(RICE)
        // performClick is used without settle, so the lookup is still pending when the screen is
        // swapped on the next line.
        form.at<View>(R.id.btnLookupBarcode).performClick()
        activity.open(R.id.nav_products)
        // Ten rounds give the pending request time to finish after its fragment is gone.
        settle(10)

        activity.open(R.id.nav_add_product)
        form = activity.screen.requireView()
        form.click(R.id.btnManualBarcode)
        form.at<EditText>(R.id.etManualBarcode).setText("4000000000003")
        form.click(R.id.btnLookupBarcode)
        waitFor("empty form") { form.at<View>(R.id.layoutProductForm).visibility == View.VISIBLE }
        form.at<EditText>(R.id.etProductName).setText("Tea")
        form.at<EditText>(R.id.etPrice).setText("3")
        form.at<View>(R.id.btnSaveProduct).performClick()
        activity.open(R.id.nav_products)
        settle(10)
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun productEntryRefusesEmptyBarcodeMissingNameAndBadPrice() {
        val activity = startMain()
        activity.open(R.id.nav_add_product)
        val form = activity.screen.requireView()

        form.click(R.id.btnManualBarcode)
        form.click(R.id.btnLookupBarcode)
        assertEquals("Please enter a barcode", form.at<TextInputLayout>(R.id.tilManualBarcode).error)

        form.at<EditText>(R.id.etManualBarcode).setText("4000000000002")
        form.click(R.id.btnLookupBarcode)
        waitFor("empty form") { form.at<View>(R.id.layoutProductForm).visibility == View.VISIBLE }
        // Both an empty price and a zero price fail. The name stays empty both times, so its error
        // and the general toast show in each round.
        listOf("", "0").forEach { price ->
            form.at<EditText>(R.id.etPrice).setText(price)
            form.click(R.id.btnSaveProduct)
            assertEquals("Product name is required", form.at<TextInputLayout>(R.id.tilProductName).error)
            assertEquals(if (price == "") "Price is required" else "Please enter a valid price",
                form.at<TextInputLayout>(R.id.tilPrice).error)
            assertEquals("Please fix the errors above", ShadowToast.getTextOfLatestToast())
        }
        // getOrNull gives null both for a failed lookup and for a null result, so either shows the
        // product was not saved.
        assertNull(runBlocking { repo.lookupProductByBarcode("4000000000002").getOrNull() })
    }
}
