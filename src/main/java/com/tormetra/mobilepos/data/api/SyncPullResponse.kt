package com.tormetra.mobilepos.data.api

/**
 * A table the request did not name comes back null.
 */
data class SyncPullResponse(
    val products: SyncTableData?,
    val product_categories: SyncTableData?
)
