package com.tormetra.mobilepos.utils

import android.content.Context

/**
 * The last login kept in SharedPreferences; its email and password allow a later login without the server.
 */
class AuthManager(context: Context) {
    private val prefs = context.getSharedPreferences("pos_auth", Context.MODE_PRIVATE)

    fun saveLoginData(
        token: String,
        userId: String,
        email: String,
        fullName: String?,
        orgId: String,
        branchId: String?,
        password: String
    ) {
        prefs.edit()
            .putString("token", token)
            .putString("user_id", userId)
            .putString("email", email)
            .putString("full_name", fullName)
            .putString("org_id", orgId)
            .putString("branch_id", branchId)
            .putString("password", password)
            .apply()
    }

    fun getToken(): String? = prefs.getString("token", null)

    fun getUserId(): String? = prefs.getString("user_id", null)

    fun getEmail(): String? = prefs.getString("email", null)

    fun getFullName(): String? = prefs.getString("full_name", null)

    fun getOrgId(): String? = prefs.getString("org_id", null)

    // True only when both match the last online login; nothing saved means no offline login.
    fun verifyOfflineLogin(email: String, password: String): Boolean {
        val savedEmail = getEmail() ?: return false
        return savedEmail == email && prefs.getString("password", null) == password
    }

    fun logout() {
        prefs.edit().clear().apply()
    }
}
