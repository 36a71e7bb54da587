/*
 * Lookup result marked by found; every other field is nullable, so each needs a null check even
 * when found is true.
 */
package com.tormetra.mobilepos.data.api

data class ProductLookupResponse(
    val found: Boolean,
    val name: String?,
    val description: String?,
    val price: Double?,
    val brand: String?,
    val productNumber: String?,
    val categoryName: String?,
    val authorityPrice: Double?
)
