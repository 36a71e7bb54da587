package com.tormetra.mobilepos.data.api

import com.google.gson.JsonObject

/**
 * Rows stay raw JSON objects until the repository maps them to entities.
 */
data class SyncTableData(
    val data: List<JsonObject>?
)
