package com.tormetra.mobilepos.data.api

/**
 * The address is not checked for format.
 */
data class UserEmailDto(
    val email: String
)
