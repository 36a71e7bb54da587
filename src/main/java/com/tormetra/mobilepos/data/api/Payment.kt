package com.tormetra.mobilepos.data.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Method is an unchecked label such as "Cash", and amount is never checked against the sale total.
 */
@Parcelize
data class Payment(
    val method: String,
    val amount: Double
) : Parcelable
