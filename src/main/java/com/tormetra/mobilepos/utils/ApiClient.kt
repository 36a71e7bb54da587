package com.tormetra.mobilepos.utils

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the API services; baseUrl defaults to this machine, or to the pos.api.url system property when set.
 */
object ApiClient {
    var baseUrl: String = System.getProperty("pos.api.url") ?: "http://localhost:8080/"

    // A new Retrofit on each call, so a service takes the baseUrl set at the time it is created.
    fun <T> createService(service: Class<T>): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(service)
}
