/*
 * Branch id and name, with a latitude and longitude that may each be null.
 */
package com.tormetra.mobilepos.data.api

data class BranchDto(
    val branch_id: String,
    val name: String,
    val latitude: Double?,
    val longitude: Double?
)
