/*
 * User record with a required user_id; the name, org and email list may each be null.
 */
package com.tormetra.mobilepos.data.api

data class UserDto(
    val user_id: String,
    val full_name: String?,
    val org_id: String?,
    val user_emails: List<UserEmailDto>?
)
