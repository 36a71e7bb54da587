/*
 * Declares the HTTP calls the app makes to its server: login with a credentials map, a sync pull
 * whose query map picks the tables wanted, recording a sale, sending a fiscal invoice, looking up
 * a product by barcode and creating a product. Every call is a suspend function whose body is
 * wrapped in a Response.
 */
package com.tormetra.mobilepos.data.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Calls to the POS server and the TaxCore fiscal service; a non-2xx answer is a Response, not an exception.
 */
interface PosApiService {
    @POST("api/auth/login")
    suspend fun login(@Body credentials: Map<String, String>): Response<LoginResponse>

    @GET("api/sync/pull")
    suspend fun syncPull(@QueryMap tables: Map<String, String>): Response<SyncPullResponse>

    @POST("api/sales")
    suspend fun recordSale(@Body sale: SaleRequest): Response<Unit>

    @POST("api/taxcore/invoices")
    suspend fun submitToTaxCore(@Body request: TaxCoreRequest): Response<TaxCoreResponse>

    /**
     * Retrofit places the barcode into the path segment and URL-encodes it.
     */
    @GET("api/products/barcode/{barcode}")
    suspend fun lookupProductByBarcode(@Path("barcode") barcode: String): Response<ProductLookupResponse>

    @POST("api/products")
    suspend fun createProduct(@Body request: CreateProductRequest): Response<CreateProductResponse>
}
