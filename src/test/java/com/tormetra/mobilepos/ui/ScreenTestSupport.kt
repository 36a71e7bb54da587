/*
 * Each view or drawer action is followed by settle, and any check on work done off the main thread
 * goes through waitFor, which retries it between settle rounds. Setup calls the repository
 * directly and blocks until it is done.
 */
package com.tormetra.mobilepos.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tormetra.mobilepos.PosApplication
import com.tormetra.mobilepos.R
import com.tormetra.mobilepos.ui.main.MainActivity
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

// Drives MainActivity as a cashier would: the main looper runs while Room and the network work on
// their own threads.

val repo get() = PosApplication.instance.repository

fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/**
 * Each round sleeps 10 ms for other threads, then advances the main looper 50 ms and runs what is
 * due.
 */
fun settle(rounds: Int = 4) = repeat(rounds) {
    Thread.sleep(10)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
}

fun waitFor(what: String, condition: () -> Boolean) {
    // At most 300 rounds, which is 3 s of real sleep. The final check asserts with the description
    // as its message.
    repeat(300) {
        if (condition()) return
        settle(1)
    }
    assertTrue(what, condition())
}

fun MainActivity.open(itemId: Int) {
    binding.navigationView.menu.performIdentifierAction(itemId, 0)
    settle()
}

val MainActivity.screen: Fragment get() = supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!

fun MainActivity.dialog(tag: String): View? =
    (supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view

fun <T : View> View.at(id: Int): T = findViewById(id)

fun View.text(id: Int) = at<TextView>(id).text.toString()

fun View.click(id: Int) {
    at<View>(id).performClick()
    settle()
}

/**
 * Matching is case-insensitive containment, so "Mineral Water" finds a "Mineral Water 1L" row.
 * Only laid-out children are searched, and first() throws when none match.
 */
fun RecyclerView.row(text: String): View = (0 until childCount).map { getChildAt(it) }.first { row ->
    ArrayList<View>().also { row.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()
}

fun syncAndAdd(vararg barcodes: String) = runBlocking {
    repo.syncData().getOrThrow()
    barcodes.forEach { repo.addToCart(repo.findProductByBarcode(it)!!) }
}

fun cart() = runBlocking { repo.getCartItems().first() }

const val WATER = "8600000000011"
const val BREAD = "8600000000035"
const val RICE = "8600000000066"
