/*
 * Tests the main activity's shell under Robolectric: the product list as start screen, the title
 * and drawer toggle, drawer items that swap the fragment and title, logout, and the cart preview
 * bar. Each test runs any repository setup before startMain, so the first screen already sees that
 * data. Drawer state is always read through drawerOpen.
 */
package com.tormetra.mobilepos.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.core.view.GravityCompat
import com.tormetra.mobilepos.PosApplication
import com.tormetra.mobilepos.PosTestRule
import com.tormetra.mobilepos.R
import com.tormetra.mobilepos.ui.cart.CartFragment
import com.tormetra.mobilepos.ui.delivery.DeliveryListFragment
import com.tormetra.mobilepos.ui.main.MainActivity
import com.tormetra.mobilepos.ui.products.ProductEntryFragment
import com.tormetra.mobilepos.ui.products.ProductListFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val pos = PosTestRule()

    @Test
    fun startsOnProductsWithTitleAndDrawerToggle() {
        val activity = startMain()
        assertTrue(activity.screen is ProductListFragment)
        assertEquals("Mobile POS", activity.binding.toolbar.title)
        assertEquals(View.GONE, activity.binding.cartPreview.visibility)

        val toolbar = activity.binding.toolbar
        assertTrue(toolbar.navigationIcon is DrawerArrowDrawable)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        waitFor("drawer opens") { activity.drawerOpen() }
    }

    // The drawer slides while it is drawn, so each check draws the window once.
    private fun MainActivity.drawerOpen(): Boolean {
        // A 1x1 bitmap is enough because only the draw pass matters here, not the pixels.
        window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        return binding.drawerLayout.isDrawerOpen(GravityCompat.START)
    }

    @Test
    fun drawerOpensEachScreenAndSetsItsTitle() {
        val activity = startMain()
        listOf(
            R.id.nav_cart to (CartFragment::class.java to "Cart"),
            R.id.nav_deliveries to (DeliveryListFragment::class.java to "Deliveries"),
            R.id.nav_add_product to (ProductEntryFragment::class.java to "Add Product"),
            R.id.nav_products to (ProductListFragment::class.java to "Products")
        ).forEach { (item, expected) ->
            activity.binding.drawerLayout.openDrawer(GravityCompat.START)
            waitFor("drawer opens") { activity.drawerOpen() }
            activity.open(item)
            // Comparing javaClass demands the exact fragment class, not a subclass.
            assertEquals(expected.first, activity.screen.javaClass)
            assertEquals(expected.second, activity.binding.toolbar.title)
            waitFor("drawer closes") { !activity.drawerOpen() }
        }

        // Settings is a placeholder: the screen stays and the drawer closes.
        val shown = activity.screen
        activity.binding.drawerLayout.openDrawer(GravityCompat.START)
        waitFor("drawer opens") { activity.drawerOpen() }
        activity.open(R.id.nav_settings)
        // This compares identity rather than type, so a new fragment of the same class would fail.
        assertTrue(activity.screen === shown)
        waitFor("drawer closes") { !activity.drawerOpen() }
    }

    @Test
    fun logoutClearsLoginAndCartAndCloses() {
        // The login comes before startMain so that a token exists for logout to clear. getOrThrow
        // turns a failed login into a test failure.
        runBlocking { repo.login("anna@shop.test", "anna-pass").getOrThrow() }
        syncAndAdd(WATER)
        val activity = startMain()

        activity.open(R.id.nav_logout)
        assertTrue(activity.isFinishing)
        assertNull(PosApplication.instance.authManager.getToken())
        // The token is checked at once, but the cart is polled because it empties asynchronously.
        waitFor("cart cleared") { cart().isEmpty() }
    }

    @Test
    fun cartPreviewShowsLastItemSavesQuantityRemovesAndOpensCart() {
        syncAndAdd(WATER, BREAD)
        val activity = startMain()
        val b = activity.binding
        waitFor("preview shows the last item") { b.tvLastItemName.text == "White Bread" }
        assertEquals(View.VISIBLE, b.cartPreview.visibility)
        assertEquals("1", b.etLastItemQty.text.toString())
        // Water 1.25 plus bread 1.10 gives 2.35.
        assertEquals("Total: 2.35", b.tvCartTotal.text)

        b.etLastItemQty.setText("3")
        // Sending the Done action is what commits the typed quantity. The total then becomes 3 x
        // 1.10 + 1.25 = 4.55.
        b.etLastItemQty.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor("quantity saved") { cart().last().quantity == 3 }
        waitFor("total follows") { b.tvCartTotal.text == "Total: 4.55" }

        b.btnRemoveLastItem.performClick()
        waitFor("bread removed") { b.tvLastItemName.text == "Mineral Water 1L" }
        assertEquals(listOf("Mineral Water 1L"), cart().map { it.product_name })

        b.cartPreview.performClick()
        settle()
        assertTrue(activity.screen is CartFragment)
        assertEquals("Cart", b.toolbar.title)
        activity.open(R.id.nav_products)
        // From the product screen, the Pay button also leads to the cart.
        b.btnPay.performClick()
        settle()
        assertTrue(activity.screen is CartFragment)

        b.btnRemoveLastItem.performClick()
        // Removing the only remaining item empties the cart, which hides the whole bar.
        waitFor("preview hidden on an empty cart") { b.cartPreview.visibility == View.GONE }
        assertFalse(b.cartPreview.isShown)
    }
}
