package com.tormetra.mobilepos

import com.tormetra.mobilepos.data.db.PosDatabase
import com.tormetra.mobilepos.stubs.PosStubServer
import com.tormetra.mobilepos.utils.ApiClient
import org.junit.rules.ExternalResource

/**
 * Gives each test a fresh stub server, with ApiClient pointed at it, and a fresh database: the
 * PosDatabase singleton outlives the application that Robolectric builds anew for every test.
 */
class PosTestRule : ExternalResource() {
    lateinit var server: PosStubServer

    override fun before() {
        resetDatabase()
        server = PosStubServer().start()
        ApiClient.baseUrl = server.baseUrl
    }

    override fun after() {
        server.stop()
        resetDatabase()
    }

    private fun resetDatabase() {
        val field = PosDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as PosDatabase?)?.close()
        field.set(null, null)
    }
}
