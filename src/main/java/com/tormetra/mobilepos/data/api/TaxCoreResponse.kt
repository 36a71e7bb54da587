package com.tormetra.mobilepos.data.api

/**
 * The fiscal invoice may be missing from the answer.
 */
data class TaxCoreResponse(
    val taxcore: TaxCoreData?
)
