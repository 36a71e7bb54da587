package com.tormetra.mobilepos.data.api

/**
 * The branch and expiry may be absent, and an offline login passes null for both.
 */
data class LoginResponse(
    val message: String,
    val token: String,
    val user: UserDto,
    val branch: BranchDto?,
    val expires_at: Long?
)
