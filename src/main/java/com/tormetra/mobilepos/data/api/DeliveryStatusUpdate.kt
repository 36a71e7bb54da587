/*
 * A status string paired with a Long timestamp and optional coordinates.
 */
package com.tormetra.mobilepos.data.api

data class DeliveryStatusUpdate(
    val status: String,
    val latitude: Double?,
    val longitude: Double?,
    val timestamp: Long
)
