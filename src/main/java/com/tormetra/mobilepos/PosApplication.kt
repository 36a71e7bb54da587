/*
 * Holds app-wide objects that are each built on first access and reused afterwards, and makes the
 * Application object reachable through instance once onCreate runs.
 */
package com.tormetra.mobilepos

import android.app.Application
import com.tormetra.mobilepos.data.db.PosDatabase
import com.tormetra.mobilepos.data.repository.PosRepository
import com.tormetra.mobilepos.utils.AuthManager

class PosApplication : Application() {
    val database by lazy { PosDatabase.getDatabase(this) }
    val authManager by lazy { AuthManager(this) }
    val repository by lazy { PosRepository(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        /**
         * Reading this before onCreate has run throws UninitializedPropertyAccessException.
         */
        lateinit var instance: PosApplication
            private set
    }
}
