// Stand-in for the POS server and the TaxCore fiscal service, neither of which can be had here.
// An in-memory HTTP server on 127.0.0.1 (JDK httpserver + Gson), seeded from /seed.json on the class
// path: it checks logins, serves the catalogue for sync, looks barcodes up, adds products, keeps
// recorded sales and numbers fiscal invoices. It is not the real service.
package com.tormetra.mobilepos.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.OffsetDateTime
import java.util.UUID

class PosStubServer {
    private val gson = Gson()
    private val seed = gson.fromJson(javaClass.getResource("/seed.json")!!.readText(), JsonObject::class.java)
    private val users = seed.getAsJsonArray("users")
    private val categories = seed.getAsJsonArray("product_categories")
    private val products = seed.getAsJsonArray("products")
    /** The barcode registry: known goods this shop does not sell yet, found by lookup only. */
    private val catalogue = seed.getAsJsonArray("catalogue")
    private val sales = JsonArray()
    private var invoiceCounter = 0
    private var server: HttpServer? = null

    val baseUrl: String get() = "http://127.0.0.1:${server!!.address.port}/"

    /** The sales the server has accepted, oldest first. */
    val recordedSales: List<JsonObject> get() = synchronized(this) { sales.map { it.asJsonObject } }

    /** Binds a free port, or the given one (to come back where a stopped server was). */
    fun start(port: Int = 0): PosStubServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val (status, answer) = try {
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            synchronized(this) { route(exchange.requestMethod, exchange.requestURI.rawPath, exchange.requestURI.rawQuery, body) }
        } catch (e: Exception) {
            400 to message("Bad request: ${e.message}")
        }
        val bytes = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, path: String, query: String?, body: String): Pair<Int, JsonElement> {
        val json = if (body.isBlank()) JsonObject() else gson.fromJson(body, JsonObject::class.java)
        return when {
            method == "POST" && path == "/api/auth/login" -> login(json)
            method == "GET" && path == "/api/sync/pull" -> 200 to syncPull(query)
            method == "GET" && path.startsWith("/api/products/barcode/") ->
                lookup(URLDecoder.decode(path.substringAfterLast('/'), "UTF-8"))
            method == "POST" && path == "/api/products" -> createProduct(json)
            method == "POST" && path == "/api/sales" -> recordSale(json)
            method == "POST" && path == "/api/taxcore/invoices" -> fiscalize(json)
            else -> 404 to message("No route for $method $path")
        }
    }

    private fun login(json: JsonObject): Pair<Int, JsonElement> {
        val user = users.map { it.asJsonObject }.firstOrNull {
            it.str("email").equals(json.str("email"), ignoreCase = true) && it.str("password") == json.str("password")
        } ?: return 401 to message("Invalid email or password")
        val dto = user.deepCopy().apply { remove("password"); remove("email") }
        dto.add("user_emails", JsonArray().apply { user.str("email")?.let { add(JsonObject().apply { addProperty("email", it) }) } })
        return 200 to JsonObject().apply {
            addProperty("message", "Login successful")
            addProperty("token", UUID.randomUUID().toString())
            add("user", dto)
        }
    }

    private fun syncPull(query: String?): JsonObject {
        val tables = query.orEmpty().split('&').map { URLDecoder.decode(it.substringBefore('='), "UTF-8") }
        return JsonObject().apply {
            mapOf("products" to products, "product_categories" to categories).forEach { (name, rows) ->
                if ("tables[$name]" in tables) add(name, JsonObject().apply { add("data", rows.deepCopy()) })
            }
        }
    }

    private fun lookup(barcode: String): Pair<Int, JsonElement> {
        val product = (products + catalogue).map { it.asJsonObject }.firstOrNull { it.str("barcode") == barcode }
            ?: return 404 to JsonObject().apply { addProperty("found", false) }
        val category = categories.map { it.asJsonObject }.firstOrNull { it.str("category_id") == product.str("category_id") }
        return 200 to JsonObject().apply {
            addProperty("found", true)
            addProperty("name", product.str("name"))
            addProperty("description", product.str("description"))
            addProperty("price", product.get("price").asDouble)
            addProperty("brand", product.str("brand"))
            addProperty("productNumber", product.str("product_number"))
            addProperty("categoryName", category?.str("name"))
            add("authorityPrice", product.get("authority_price"))
        }
    }

    private fun createProduct(json: JsonObject): Pair<Int, JsonElement> {
        val barcode = json.str("barcode")
        if (barcode.isNullOrBlank() || json.str("productName").isNullOrBlank() || json.get("price") == null) {
            return 422 to message("barcode, productName and price are required")
        }
        if (products.any { it.asJsonObject.str("barcode") == barcode }) return 409 to message("Barcode $barcode exists")
        val categoryName = json.str("categoryName")
        val category = if (categoryName.isNullOrBlank()) null else
            categories.map { it.asJsonObject }.firstOrNull { it.str("name").equals(categoryName, ignoreCase = true) }
                ?: JsonObject().apply {
                    addProperty("category_id", UUID.randomUUID().toString())
                    addProperty("name", categoryName)
                    categories.add(this)
                }
        val id = UUID.randomUUID().toString()
        products.add(JsonObject().apply {
            addProperty("product_id", id)
            addProperty("name", json.str("productName"))
            addProperty("price", json.get("price").asDouble)
            addProperty("barcode", barcode)
            addProperty("category_id", category?.str("category_id"))
            addProperty("description", json.str("description"))
            addProperty("brand", json.str("brand"))
            addProperty("product_number", json.str("productNumber"))
        })
        return 201 to message("Product created").apply { addProperty("product_id", id) }
    }

    private fun recordSale(json: JsonObject): Pair<Int, JsonElement> {
        val id = json.str("sales_receipt_id") ?: return 422 to message("sales_receipt_id is required")
        if (sales.any { it.asJsonObject.str("sales_receipt_id") == id }) return 200 to message("Receipt $id already recorded")
        val known = products.map { it.asJsonObject.str("product_id") }.toSet()
        val unknown = json.getAsJsonArray("line_items").map { it.asJsonObject.str("product_id") }.filter { it !in known }
        if (unknown.isNotEmpty()) return 422 to message("Unknown products: $unknown")
        sales.add(json)
        return 201 to message("Sale recorded").apply { addProperty("sales_receipt_id", id) }
    }

    private fun fiscalize(json: JsonObject): Pair<Int, JsonElement> {
        val items = json.getAsJsonArray("items")
        if (items == null || items.size() == 0) return 422 to message("An invoice needs items")
        val total = items.sumOf { it.asJsonObject.let { i -> i.get("quantity").asInt * i.get("unitPrice").asDouble } }
        val counter = ++invoiceCounter
        val number = "STUB-TC-%06d".format(counter)
        val dateTime = OffsetDateTime.now().toString()
        val digest = MessageDigest.getInstance("SHA-256").digest("$number|$dateTime|$total".toByteArray())
        return 200 to JsonObject().apply {
            add("taxcore", JsonObject().apply {
                addProperty("invoiceNumber", number)
                addProperty("verificationQRCode", digest.joinToString("") { "%02x".format(it) }.take(32))
                addProperty("sdcDateTime", dateTime)
                addProperty("invoiceCounter", "$counter/$counter")
                addProperty("totalAmount", Math.round(total * 100) / 100.0)
            })
        }
    }

    private fun message(text: String) = JsonObject().apply { addProperty("message", text) }

    private fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString
}
