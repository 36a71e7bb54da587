/*
 * Runs PosApplication's repository end to end under Robolectric against the stub server that
 * PosTestRule starts for each test, with a fresh database each time. The tests cover online and
 * offline login, catalogue sync, cart arithmetic, and sale completion with its fiscal record. They
 * also cover pending receipts pushed once the server returns, barcode lookup, product creation and
 * the repository's local queries. Each test body runs in runBlocking, so suspend calls can be made
 * directly. Flows are read once with first() rather than collected.
 */
package com.tormetra.mobilepos.data

import com.google.gson.Gson
import com.tormetra.mobilepos.PosApplication
import com.tormetra.mobilepos.PosTestRule
import com.tormetra.mobilepos.data.api.CreateProductRequest
import com.tormetra.mobilepos.data.api.LineItem
import com.tormetra.mobilepos.data.api.Payment
import com.tormetra.mobilepos.data.api.TaxCoreData
import com.tormetra.mobilepos.data.db.entities.Product
import com.tormetra.mobilepos.stubs.PosStubServer
import java.net.URI
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PosRepositoryTest {
    @get:Rule val pos = PosTestRule()

    /**
     * Getters, so every access goes to the current PosApplication instance.
     */
    private val repo get() = PosApplication.instance.repository
    private val auth get() = PosApplication.instance.authManager

    @Test
    fun loginSavesTheServerAnswerAndRefusesAWrongPassword() = runBlocking<Unit> {
        // A wrong password fails without saving anything, so no token exists before the first good
        // login.
        assertTrue(repo.login("anna@shop.test", "wrong").isFailure)
        assertNull(auth.getToken())

        // An email typed in a different letter case still logs in.
        val answer = repo.login("ANNA@shop.test", "anna-pass").getOrThrow()
        assertEquals(answer.token, auth.getToken())
        assertEquals("u-anna", auth.getUserId())
        assertEquals("anna@shop.test", auth.getEmail()) // from user_emails, not the typed text
        assertEquals("Anna Cashier", auth.getFullName())
        assertEquals("org-1", auth.getOrgId())
    }

    @Test
    fun withTheServerDownOnlyTheLastSavedLoginWorks() = runBlocking<Unit> {
        repo.login("anna@shop.test", "anna-pass").getOrThrow()
        // Stopping the server makes every later request fail, which moves login onto the saved
        // data.
        pos.server.stop()

        val offline = repo.login("anna@shop.test", "anna-pass").getOrThrow()
        assertEquals("u-anna", offline.user.user_id)
        assertEquals("anna@shop.test", offline.user.user_emails!!.single().email)
        // Offline, only the pair saved by the earlier online login passes. A wrong password or
        // another user fails, and so does sync.
        assertTrue(repo.login("anna@shop.test", "wrong").isFailure)
        assertTrue(repo.login("ben@shop.test", "ben-pass").isFailure)
        assertTrue(repo.syncData().isFailure)

        // logout clears the saved login, so with the server down no login can succeed.
        auth.logout()
        assertTrue(repo.login("anna@shop.test", "anna-pass").isFailure)
    }

    @Test
    fun syncDataStoresTheCatalogueAndTheCartTakesVatFromTaxRates() = runBlocking<Unit> {
        repo.syncData().getOrThrow()
        assertEquals(5, repo.getAllProducts().first().size)
        assertEquals(listOf("Bakery", "Drinks", "Household"), repo.getAllCategories().first().map { it.name })
        val bread = repo.getProductById("p-bread")!!
        // tax_rates arrives as a JSON object and is stored as its JSON text through
        // TaxRatesJsonAdapter. The cart later takes the VAT label from it.
        assertEquals("{\"vat\":\"B\"}", bread.tax_rates)

        repo.addToCart(repo.getProductById("p-water")!!)
        repo.addToCart(bread)
        // Destructuring relies on cart order following insertion order: water first, then bread.
        val (water, breadItem) = repo.getCartItems().first()
        assertEquals("G", water.vat_label)
        assertEquals(0.125, water.vat_rate, 1e-9)
        assertEquals("B", breadItem.vat_label)
        assertEquals(0.0, breadItem.vat_rate, 1e-9)
    }

    @Test
    fun cartAddsUpdatesRemovesAndClears() = runBlocking<Unit> {
        repo.syncData().getOrThrow()
        val water = repo.getProductById("p-water")!!
        repo.addToCart(water)
        repo.addToCart(repo.getProductById("p-juice")!!, 2)
        // Adding water a second time merges into its existing line with quantity 2 instead of
        // adding a new line.
        repo.addToCart(water)

        val items = repo.getCartItems().first()
        assertEquals(listOf("p-water" to 2, "p-juice" to 2), items.map { it.product_id to it.quantity })
        // Water is 1.25 each, so 2 × 1.25 = 2.50. A cart total of 8.1 leaves 5.6 for two juices at
        // 2.80 each. The item count is 2 + 2 = 4 units, not 2 lines.
        assertEquals(2.5, items[0].total_price, 1e-9)
        assertEquals(8.1, repo.getCartTotal().first()!!, 1e-9)
        assertEquals(4, repo.getCartItemCount().first())

        // Three juices at 2.80 give 8.40, so the line total follows the new quantity.
        repo.updateCartItemQuantity(items[1], 3)
        assertEquals(8.4, repo.getCartItems().first()[1].total_price, 1e-9)
        // Quantity 0 removes the line instead of keeping it at zero.
        repo.updateCartItemQuantity(items[0], 0)
        assertEquals(listOf("p-juice"), repo.getCartItems().first().map { it.product_id })
        // The juice item from the first read, before its quantity changed, still removes the line.
        repo.removeFromCart(items[1])
        assertTrue(repo.getCartItems().first().isEmpty())

        repo.addToCart(water, 3)
        repo.clearCart()
        assertTrue(repo.getCartItems().first().isEmpty())
        // An empty cart gives a null total, not 0.
        assertNull(repo.getCartTotal().first())
    }

    @Test
    fun completeSaleStoresTheReceiptRecordsItAndKeepsTheFiscalInvoice() = runBlocking<Unit> {
        // Logs in first, so the receipt can carry the user and org ids saved at login.
        repo.login("anna@shop.test", "anna-pass").getOrThrow()
        repo.syncData().getOrThrow()
        repo.addToCart(repo.getProductById("p-water")!!, 2) // 2.50, VAT G (12.5 %) included
        repo.addToCart(repo.getProductById("p-bread")!!) // 1.10, VAT B (0 %)

        // completeSale empties the cart once the receipt is stored.
        val receipt = repo.completeSale(repo.getCartItems().first(), listOf(Payment("Cash", 5.0))).getOrThrow()
        assertTrue(repo.getCartItems().first().isEmpty())

        val stored = repo.getReceiptById(receipt.sales_receipt_id)!!
        // Only the water line holds VAT: 2.5 - 2.5 / 1.125 ≈ 0.2222, and bread at rate 0 adds
        // none. The subtotal is the total minus VAT: 3.6 - 0.2222 ≈ 3.3778.
        val vat = 2.5 - 2.5 / 1.125
        assertEquals(3.6, stored.total_amount, 1e-9)
        assertEquals(vat, stored.tax_amount, 1e-9)
        assertEquals(3.6 - vat, stored.subtotal, 1e-9)
        assertEquals("u-anna", stored.user_id)
        assertEquals("org-1", stored.org_id)
        // line_items is stored as JSON text. Each line's net amount is its total with VAT taken
        // out, so bread's net equals its price of 1.1.
        val lines = Gson().fromJson(stored.line_items, Array<LineItem>::class.java)
        assertEquals(listOf(vat, 0.0), lines.map { it.tax_amount })
        assertEquals(listOf(2.5 / 1.125, 1.1), lines.map { it.net_amount })

        // With the server up, the sale is sent at once: it is not pending, synced_at is set, and
        // the server's fiscal invoice is kept as JSON in taxcore_data.
        assertFalse(stored.pendingSync)
        assertNotNull(stored.synced_at)
        val invoice = Gson().fromJson(stored.taxcore_data, TaxCoreData::class.java)
        assertNotNull(invoice.invoiceNumber)
        assertEquals(3.6, invoice.totalAmount!!, 1e-9)
        // The stub records each sale body it accepted as a JSON object. single() also checks that
        // exactly one sale was sent.
        val sale = pos.server.recordedSales.single()
        assertEquals(receipt.sales_receipt_id, sale["sales_receipt_id"].asString)
        assertEquals(3.6, sale["total_amount"].asDouble, 1e-9)
    }

    @Test
    fun receiptsTheServerRefusesOrCannotGetStayPendingUntilPushed() = runBlocking<Unit> {
        repo.syncData().getOrThrow()
        // A product only this device knows: the server refuses the sale.
        repo.addToCart(Product("p-local", "House Cake", 4.0, tax_rates = "{\"vat\":\"G\"}"))
        // The refused sale still completes locally: getOrThrow succeeds even though the server
        // rejects it.
        val refused = repo.completeSale(repo.getCartItems().first(), listOf(Payment("Cash", 4.0))).getOrThrow()

        repo.addToCart(repo.getProductById("p-juice")!!)
        // The port is kept so that a new stub can later start at the same address, which ApiClient
        // still points at.
        val port = URI(pos.server.baseUrl).port
        pos.server.stop()
        val offline = repo.completeSale(repo.getCartItems().first(), listOf(Payment("Card", 2.8))).getOrThrow()
        assertTrue(repo.getCartItems().first().isEmpty())
        for (id in listOf(refused.sales_receipt_id, offline.sales_receipt_id)) {
            val stored = repo.getReceiptById(id)!!
            assertTrue(stored.pendingSync)
            assertNull(stored.taxcore_data)
        }
        // With the server down, nothing is pushed, and the result is a count of 0 rather than a
        // failure.
        assertEquals(0, repo.pushPendingReceipts().getOrThrow())

        val back = PosStubServer().start(port)
        try {
            // Only the offline receipt goes through. The receipt with the local-only product stays
            // pending.
            assertEquals(1, repo.pushPendingReceipts().getOrThrow())
            assertEquals(offline.sales_receipt_id, back.recordedSales.single()["sales_receipt_id"].asString)
            assertFalse(repo.getReceiptById(offline.sales_receipt_id)!!.pendingSync)
            assertNotNull(repo.getReceiptById(offline.sales_receipt_id)!!.synced_at)
            assertTrue(repo.getReceiptById(refused.sales_receipt_id)!!.pendingSync)
        } finally {
            back.stop()
        }
    }

    @Test
    fun barcodeLookupFindsKnownAndCreatedProductsAndFailsForUnknown() = runBlocking<Unit> {
        // The database is still empty here, since no sync has run, so this lookup is answered by
        // the server.
        val bread = repo.lookupProductByBarcode("8600000000035").getOrThrow()
        assertEquals("White Bread", bread.name)
        assertEquals("Bakery", bread.categoryName)
        assertEquals(1.1, bread.authorityPrice!!, 1e-9)
        // An unknown barcode gives a failed Result, not a null product.
        assertTrue(repo.lookupProductByBarcode("4000000000001").isFailure)

        // A product created on the server resolves by barcode at once. The local copy arrives only
        // with the next sync, with the category name Drinks resolved to cat-drinks.
        val created = repo.createProduct(
            CreateProductRequest("4000000000001", "Green Tea", null, 3.2, "Leaf", null, "Drinks", false)
        ).getOrThrow()
        assertEquals(3.2, repo.lookupProductByBarcode("4000000000001").getOrThrow().price!!, 1e-9)
        repo.syncData().getOrThrow()
        val synced = repo.findProductByBarcode("4000000000001")!!
        assertEquals(created.product_id, synced.product_id)
        assertEquals("cat-drinks", synced.category_id)
    }

    @Test
    fun readsAnswerFromTheLocalDatabase() = runBlocking<Unit> {
        repo.syncData().getOrThrow()
        // searchProductsByName takes the LIKE wildcards from the caller. searchCategoriesByName
        // and searchCustomers below match a bare fragment.
        assertEquals(listOf("p-juice"), repo.searchProductsByName("%Juice%").first().map { it.product_id })
        assertEquals(listOf("p-croissant", "p-bread"), repo.getProductsByCategory("cat-bakery").first().map { it.product_id })
        assertEquals("p-soap", repo.findProductByBarcode("8600000000059")?.product_id)
        assertNull(repo.findProductByBarcode("0000"))
        assertEquals("Drinks", repo.getCategoryById("cat-drinks")?.name)
        assertEquals(listOf("cat-bakery"), repo.searchCategoriesByName("ake").first().map { it.category_id })

        // No customers come from sync in this test, so rows are written straight into the
        // customers table. c-2 is inserted first, so the c-1, c-2 result shows that
        // getAllCustomers returns an ordered list, not insertion order.
        val db = PosApplication.instance.database.openHelper.writableDatabase
        for (row in listOf(arrayOf("c-2", "Zoran Petrovic"), arrayOf("c-1", "Maria Lopez"))) {
            db.execSQL("INSERT INTO customers (customer_id, name) VALUES (?, ?)", row)
        }
        assertEquals(listOf("c-1", "c-2"), repo.getAllCustomers().first().map { it.customer_id })
        assertEquals(listOf("c-2"), repo.searchCustomers("Petro").first().map { it.customer_id })
        assertEquals("Maria Lopez", repo.getCustomerById("c-1")?.name)

        repo.addToCart(repo.getProductById("p-soap")!!)
        // The third argument sets the receipt's customer. This is the only receipt, so
        // getAllReceipts holds just this one.
        val first = repo.completeSale(repo.getCartItems().first(), listOf(Payment("Cash", 3.4)), "c-1").getOrThrow()
        assertEquals(listOf(first.sales_receipt_id), repo.getAllReceipts().first().map { it.sales_receipt_id })
        assertEquals("c-1", repo.getReceiptById(first.sales_receipt_id)?.customer_id)
    }
}
