/*
 * Delivery completion time as a Long, with optional latitude and longitude.
 */
package com.tormetra.mobilepos.data.api

data class DeliveryCompletion(
    val delivered_at: Long,
    val latitude: Double?,
    val longitude: Double?
)
