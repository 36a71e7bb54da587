/*
 * Connects the app's screens to two sources: local database DAOs and the remote PosApiService.
 * Product, category, cart, receipt and customer reads go straight to the DAOs, either as Flows or
 * as single lookups on Dispatchers.IO. Cart writes recompute totals before storing. A sale is
 * first saved locally as a pending receipt and the cart is cleared; only then are the server and
 * tax submission tried, and pushPendingReceipts later resends receipts that are still pending.
 * syncData pulls products and categories into the database, and login caches credentials so that a
 * later network exception can fall back to offline verification.
 */
package com.tormetra.mobilepos.data.repository

import android.content.Context
import com.google.gson.Gson
import com.tormetra.mobilepos.PosApplication
import com.tormetra.mobilepos.data.api.CreateProductRequest
import com.tormetra.mobilepos.data.api.CreateProductResponse
import com.tormetra.mobilepos.data.api.LineItem
import com.tormetra.mobilepos.data.api.LoginResponse
import com.tormetra.mobilepos.data.api.Payment
import com.tormetra.mobilepos.data.api.PosApiService
import com.tormetra.mobilepos.data.api.ProductLookupResponse
import com.tormetra.mobilepos.data.api.SaleRequest
import com.tormetra.mobilepos.data.api.TaxCoreItem
import com.tormetra.mobilepos.data.api.TaxCorePayment
import com.tormetra.mobilepos.data.api.TaxCoreRequest
import com.tormetra.mobilepos.data.api.UserDto
import com.tormetra.mobilepos.data.api.UserEmailDto
import com.tormetra.mobilepos.data.db.PosDatabase
import com.tormetra.mobilepos.data.db.dao.CartDao
import com.tormetra.mobilepos.data.db.dao.CustomerDao
import com.tormetra.mobilepos.data.db.dao.ProductCategoryDao
import com.tormetra.mobilepos.data.db.dao.ProductDao
import com.tormetra.mobilepos.data.db.dao.SalesReceiptDao
import com.tormetra.mobilepos.data.db.entities.CartItem
import com.tormetra.mobilepos.data.db.entities.Customer
import com.tormetra.mobilepos.data.db.entities.Product
import com.tormetra.mobilepos.data.db.entities.ProductCategory
import com.tormetra.mobilepos.data.db.entities.SalesReceipt
import com.tormetra.mobilepos.utils.ApiClient
import com.tormetra.mobilepos.utils.AuthManager
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

/**
 * Every dependency except the API service comes from PosApplication.instance when the object is
 * built, so that instance must already be set up.
 */
class PosRepository(private val context: Context) {

    private val db: PosDatabase = PosApplication.instance.database
    private val productDao: ProductDao = db.productDao()
    private val productCategoryDao: ProductCategoryDao = db.productCategoryDao()
    private val cartDao: CartDao = db.cartDao()
    private val salesReceiptDao: SalesReceiptDao = db.salesReceiptDao()
    private val customerDao: CustomerDao = db.customerDao()
    private val posApi: PosApiService = ApiClient.createService(PosApiService::class.java)
    private val authManager: AuthManager = PosApplication.instance.authManager
    /**
     * This Gson registers an adapter for the String type, so every String value it reads or writes
     * goes through TaxRatesJsonAdapter. That covers tax_rates parsing, receipt JSON and sync
     * parsing.
     */
    private val gson: Gson = com.google.gson.GsonBuilder()
        .registerTypeAdapter(String::class.java, com.tormetra.mobilepos.data.db.entities.TaxRatesJsonAdapter())
        .create()

    // ========== Authentication ==========

    suspend fun login(email: String, password: String): Result<LoginResponse> = withContext(Dispatchers.IO) {
        try {
            // The credentials are sent as a two-key map of email and password.
            val response = posApi.login(mapOf(
                "email" to email,
                "password" to password
            ))

            // Success needs both a 2xx status and a non-null body; a 2xx response with no body
            // falls to the failure branch.
            if (response.isSuccessful && response.body() != null) {
                val loginData = response.body()!!
                // Extract email: user.user_emails[0].email or fallback to login email
                val resolvedEmail = loginData.user.user_emails?.firstOrNull()?.email ?: email
                // The org id is stored as an empty string when the server sends none, the sixth
                // argument is always null, and the password is kept so verifyOfflineLogin can
                // check it when the network call throws.
                authManager.saveLoginData(
                    loginData.token,
                    loginData.user.user_id,
                    resolvedEmail,                // From user_emails, not login field
                    loginData.user.full_name,
                    loginData.user.org_id ?: "",
                    null,
                    password                      // Save for offline login
                )
                Result.success(loginData)
            } else {
                // A rejected login fails here without any offline attempt; only a thrown exception
                // reaches the cached-password check below.
                Result.failure(Exception("Login failed: ${response.message()}"))
            }
        } catch (e: Exception) {
            // Offline fallback: check cached password
            if (authManager.verifyOfflineLogin(email, password)) {
                // The response is rebuilt from cached AuthManager values. Token, user id and email
                // become empty strings when nothing is cached, and the last two fields are null.
                Result.success(LoginResponse(
                    "Offline login successful",
                    authManager.getToken() ?: "",
                    UserDto(
                        authManager.getUserId() ?: "",
                        authManager.getFullName(),
                        authManager.getOrgId(),
                        listOf(UserEmailDto(authManager.getEmail() ?: ""))
                    ),
                    null,
                    null
                ))
            } else {
                // When offline verification also fails, the original network exception is
                // returned.
                Result.failure(e)
            }
        }
    }

    // ========== Products (Offline-First) ==========

    fun getAllProducts(): Flow<List<Product>> = productDao.getAllProducts()

    fun searchProductsByName(query: String): Flow<List<Product>> = productDao.searchByName(query)

    /**
     * This reads only the local database; lookupProductByBarcode further down asks the server
     * instead.
     */
    suspend fun findProductByBarcode(barcode: String): Product? = withContext(Dispatchers.IO) {
        productDao.findByBarcode(barcode)
    }

    suspend fun getProductById(productId: String): Product? = withContext(Dispatchers.IO) {
        productDao.getById(productId)
    }

    // ========== Categories (Offline-First) ==========

    fun getAllCategories(): Flow<List<ProductCategory>> = productCategoryDao.getAllCategories()

    fun searchCategoriesByName(query: String): Flow<List<ProductCategory>> = productCategoryDao.searchByName(query)

    suspend fun getCategoryById(categoryId: String): ProductCategory? = withContext(Dispatchers.IO) {
        productCategoryDao.getById(categoryId)
    }

    fun getProductsByCategory(categoryId: String): Flow<List<Product>> {
        return productDao.getByCategory(categoryId)
    }

    // ========== Cart Operations ==========

    fun getCartItems(): Flow<List<CartItem>> = cartDao.getAllCartItems()

    fun getCartTotal(): Flow<Double?> = cartDao.getCartTotal()

    fun getCartItemCount(): Flow<Int?> = cartDao.getCartItemCount()

    /**
     * Cart lines are merged by product_id. For example, an existing quantity of 2 plus 1 at a
     * price of 3.50 gives quantity 3 and a total of 10.50. The merge recomputes the total from the
     * product's current price but keeps the stored unit_price and VAT fields.
     */
    suspend fun addToCart(product: Product, quantity: Int = 1) = withContext(Dispatchers.IO) {
        val existing = cartDao.findByProductId(product.product_id)
        val vatRate = getVatRateFromProduct(product)
        val vatLabel = getVatLabelFromProduct(product)
        if (existing != null) {
            val updated = existing.copy(
                quantity = existing.quantity + quantity,
                total_price = (existing.quantity + quantity) * product.price
            )
            cartDao.update(updated)
        } else {
            // A new line gets a random UUID as its id. Quantity is not checked here, so zero or
            // negative values are stored as given.
            val cartItem = CartItem(
                UUID.randomUUID().toString(),
                product_id = product.product_id,
                product_name = product.name,
                quantity = quantity,
                unit_price = product.price,
                total_price = product.price * quantity,
                barcode = product.barcode,
                vat_rate = vatRate,
                vat_label = vatLabel
            )
            cartDao.insert(cartItem)
        }
    }

    /**
     * Zero or negative quantity deletes the item; otherwise total_price is recomputed.
     */
    suspend fun updateCartItemQuantity(cartItem: CartItem, newQuantity: Int) = withContext(Dispatchers.IO) {
        if (newQuantity <= 0) {
            cartDao.delete(cartItem)
        } else {
            // The total comes from the stored unit_price. For example, 4.00 at quantity 3 gives
            // 12.00, and a later change to the product's price is not picked up.
            cartDao.update(
                cartItem.copy(
                    quantity = newQuantity,
                    total_price = newQuantity * cartItem.unit_price
                )
            )
        }
    }

    suspend fun removeFromCart(cartItem: CartItem) = withContext(Dispatchers.IO) {
        cartDao.delete(cartItem)
    }

    suspend fun clearCart() = withContext(Dispatchers.IO) {
        cartDao.clearCart()
    }

    // ========== VAT Helpers ==========

    private fun getVatRateFromProduct(product: Product): Double {
        val vatLabel = getVatLabelFromProduct(product)
        // Label G gives a 12.5% rate. B, null and any other label give 0.
        return when (vatLabel) {
            "G" -> 0.125
            "B" -> 0.0
            else -> 0.0
        }
    }

    /**
     * This reads the vat key of the tax_rates JSON; for example, {"vat":"G"} yields G. It returns
     * null for null or empty input or a missing key, and the catch returns null for unparseable
     * JSON or a non-string value.
     */
    private fun getVatLabelFromProduct(product: Product): String? {
        val taxRates = product.tax_rates
        if (taxRates.isNullOrEmpty()) return null
        return try {
            val jsonObj = gson.fromJson(product.tax_rates, com.google.gson.JsonObject::class.java)
            jsonObj?.get("vat")?.asString
        } catch (_: Exception) {
            null
        }
    }

    // ========== Sales Operations ==========

    /**
     * Fails only if building or storing the local receipt throws; server errors still yield success.
     */
    suspend fun completeSale(
        cartItems: List<CartItem>,
        payments: List<Payment>,
        customerId: String? = null
    ): Result<SalesReceipt> = withContext(Dispatchers.IO) {
        try {
            // Prices include VAT: with vat_rate 0.2, a total_price of 120 splits into 100 net and 20
            // VAT.
            val totalVat = cartItems.sumOf { item ->
                val beforeVat = item.total_price / (1 + item.vat_rate)
                item.total_price - beforeVat
            }
            // The total is the sum of the VAT-inclusive line totals, so it already contains
            // totalVat.
            val totalAmount = cartItems.sumOf { it.total_price }
            val lineItems = cartItems.map { item ->
                val vatRate = item.vat_rate
                // vat_rate is a fraction (e.g. 0.125), prices are VAT-inclusive
                val netTotal = if (vatRate > 0) item.total_price / (1 + vatRate) else item.total_price
                // With vat_rate 0.125 and total_price 11.25, the line gets net 10.00, tax 1.25 and
                // tax_type inclusive. With rate 0, net equals the total, tax is 0 and the type is
                // none. taxable_amount always holds the gross amount.
                LineItem(
                    product_id = item.product_id,
                    description = item.product_name,
                    quantity = item.quantity,
                    unit_price = item.unit_price,
                    total = netTotal,
                    tax_type = if (vatRate > 0) "inclusive" else "none",
                    tax_rate = vatRate,
                    taxable_amount = item.total_price,
                    net_amount = netTotal,
                    tax_amount = item.total_price - netTotal
                )
            }

            // Create local receipt
            val receiptId = UUID.randomUUID().toString()
            // The subtotal is the total minus the summed VAT, which matches the sum of the line
            // net totals. pendingSync true is what pushPendingReceipts selects on. Org and user
            // ids become empty strings when AuthManager has none.
            val salesReceipt = SalesReceipt(
                sales_receipt_id = receiptId,
                org_id = authManager.getOrgId() ?: "",
                user_id = authManager.getUserId() ?: "",
                customer_id = customerId,
                total_amount = totalAmount,
                subtotal = totalAmount - totalVat,
                tax_amount = totalVat,
                line_items = gson.toJson(lineItems),
                payments = gson.toJson(payments),
                pendingSync = true
            )
            // The receipt is inserted before the cart is cleared and before any network call, so
            // the sale is already in the database when the cart is emptied.
            salesReceiptDao.insert(salesReceipt)

            // Clear cart after successful sale
            cartDao.clearCart()

            // Once stored locally the sale counts as completed, even if the server calls fail
            try {
                // The request carries the locally generated receipt id alongside the same line
                // items and payments that were stored.
                val response = posApi.recordSale(
                    SaleRequest(
                        line_items = lineItems,
                        payments = payments,
                        total_amount = totalAmount,
                        sales_receipt_id = receiptId,
                        customer_id = customerId
                    )
                )

                // Tax submission is attempted only after the server accepts the sale.
                if (response.isSuccessful) {
                    // TaxCore items carry description, quantity and the VAT-inclusive unit price,
                    // not the net amount.
                    val tcItems = lineItems.map { TaxCoreItem(it.description, it.quantity, it.unit_price) }
                    // Only the first payment's method is sent; Cash is used when payments is empty.
                    val tcPayment = TaxCorePayment(totalAmount, payments.firstOrNull()?.method ?: "Cash")
                    // The cashier is the full name, falling back to the email and then to an empty
                    // string; tin is always null.
                    val tcResponse = posApi.submitToTaxCore(
                        TaxCoreRequest(
                            items = tcItems,
                            payment = tcPayment,
                            cashier = authManager.getFullName() ?: (authManager.getEmail() ?: ""),
                            tin = null
                        )
                    )

                    // A missing body leaves the stored receipt unchanged.
                    if (tcResponse.isSuccessful && tcResponse.body() != null) {
                        // Only this path clears pendingSync, storing the taxcore payload as JSON
                        // and the sync time.
                        val updatedReceipt = salesReceipt.copy(
                            taxcore_data = gson.toJson(tcResponse.body()!!.taxcore),
                            pendingSync = false,
                            synced_at = System.currentTimeMillis()
                        )
                        salesReceiptDao.update(updatedReceipt)
                        // A labelled return is needed to leave withContext early with the updated
                        // receipt.
                        return@withContext Result.success(updatedReceipt)
                    }
                }

                // This is reached when the sale is rejected, the tax call fails, or its body is
                // null. The returned receipt is still pending, so pushPendingReceipts resends it
                // even if recordSale had already succeeded.
                Result.success(salesReceipt)
            } catch (e: Exception) {
                // Network errors are swallowed and the locally stored receipt is returned as-is.
                // It stays pending for pushPendingReceipts.
                Result.success(salesReceipt)
            }
        } catch (e: Exception) {
            // A failure here means the sums, the JSON encoding, the insert or the cart clear
            // threw.
            Result.failure(e)
        }
    }

    fun getAllReceipts(): Flow<List<SalesReceipt>> = salesReceiptDao.getAllReceipts()

    suspend fun getReceiptById(receiptId: String): SalesReceipt? = withContext(Dispatchers.IO) {
        salesReceiptDao.getById(receiptId)
    }

    // ========== Customers ==========

    fun getAllCustomers(): Flow<List<Customer>> = customerDao.getAllCustomers()

    fun searchCustomers(query: String): Flow<List<Customer>> = customerDao.searchCustomers(query)

    suspend fun getCustomerById(customerId: String): Customer? = withContext(Dispatchers.IO) {
        customerDao.getById(customerId)
    }

    // ========== Sync Operations ==========

    suspend fun syncData(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            android.util.Log.d("PosRepository", "Starting sync...")
            // The keys pick the products and product_categories tables; their values are empty.
            val tables = mapOf(
                "tables[products]" to "",
                "tables[product_categories]" to ""
            )
            android.util.Log.d("PosRepository", "Calling API with tables: $tables")
            val response = posApi.syncPull(tables)
            android.util.Log.d("PosRepository", "Response code: ${response.code()}, success: ${response.isSuccessful}")

            // A non-2xx status or a missing body is turned into a failure carrying the HTTP code
            // and message.
            if (response.isSuccessful && response.body() != null) {
                val syncData = response.body()!!
                android.util.Log.d("PosRepository", "Response body: products=${syncData.products?.data?.size}, categories=${syncData.product_categories?.data?.size}")

                // Sync products - parse JsonObject items back to Product entities
                syncData.products?.data?.let { products ->
                    android.util.Log.d("PosRepository", "Parsing ${products.size} products...")
                    // Each JsonObject is decoded with the shared gson. One bad item throws into
                    // the outer catch and fails the whole sync.
                    val productEntities = products.map { json ->
                        gson.fromJson(json, Product::class.java)
                    }
                    android.util.Log.d("PosRepository", "Inserting ${productEntities.size} products into database...")
                    // Products are written before categories are parsed, so a category error still
                    // leaves the new products stored. Nothing is deleted locally here.
                    productDao.insertAll(productEntities)
                    android.util.Log.d("PosRepository", "Products inserted successfully")
                }

                // Sync categories - parse JsonObject items back to ProductCategory entities
                syncData.product_categories?.data?.let { categories ->
                    android.util.Log.d("PosRepository", "Parsing ${categories.size} categories...")
                    val categoryEntities = categories.map { json ->
                        gson.fromJson(json, ProductCategory::class.java)
                    }
                    android.util.Log.d("PosRepository", "Inserting ${categoryEntities.size} categories into database...")
                    productCategoryDao.insertAll(categoryEntities)
                    android.util.Log.d("PosRepository", "Categories inserted successfully")
                }

                // Success is returned even when the response holds neither list.
                Result.success(Unit)
            } else {
                val errorMsg = "Sync failed: ${response.code()} ${response.message()}"
                android.util.Log.e("PosRepository", errorMsg)
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            android.util.Log.e("PosRepository", "Sync error: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Resends every pending receipt to recordSale and returns how many were marked synced. TaxCore
     * submission is not repeated here. Errors for a single receipt are swallowed and leave it
     * pending; only a failing getPendingSync fails the whole call.
     */
    suspend fun pushPendingReceipts(): Result<Int> = withContext(Dispatchers.IO) {
        try {
            val pendingReceipts = salesReceiptDao.getPendingSync()
            var successCount = 0

            for (receipt in pendingReceipts) {
                try {
                    // The lists are rebuilt from the JSON that completeSale stored, using the same
                    // gson that wrote it.
                    val lineItems = gson.fromJson(receipt.line_items, Array<LineItem>::class.java).toList()
                    val payments = gson.fromJson(receipt.payments, Array<Payment>::class.java).toList()

                    val saleRequest = SaleRequest(
                        line_items = lineItems,
                        payments = payments,
                        total_amount = receipt.total_amount,
                        sales_receipt_id = receipt.sales_receipt_id,
                        customer_id = receipt.customer_id
                    )

                    val response = posApi.recordSale(saleRequest)
                    // A non-2xx response leaves the receipt pending and uncounted, so the next
                    // call tries it again.
                    if (response.isSuccessful) {
                        try {
                            salesReceiptDao.markSynced(receipt.sales_receipt_id, System.currentTimeMillis())
                            successCount++
                        } catch (e: Exception) {
                            // Not counted; the receipt stays pending
                        }
                    }
                } catch (e: Exception) {
                    // Skip this receipt and continue with the next one
                }
            }

            // For example, 5 pending receipts of which 3 are accepted and marked give 3.
            Result.success(successCount)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // ========== Product Lookup ==========

    suspend fun lookupProductByBarcode(barcode: String): Result<ProductLookupResponse> = withContext(Dispatchers.IO) {
        try {
            // This is a server lookup; the result is returned but not saved to the local database.
            val response = posApi.lookupProductByBarcode(barcode)
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Product not found: ${response.message()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // ========== Product CRUD ==========

    suspend fun createProduct(request: CreateProductRequest): Result<CreateProductResponse> = withContext(Dispatchers.IO) {
        try {
            // The created product is only returned; this method does not write it to the local
            // database.
            val response = posApi.createProduct(request)
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("Failed to create product: ${response.message()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
