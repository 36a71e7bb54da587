/*
 * Runs the app's main screen, where a navigation drawer swaps fragments into one container and a
 * cart preview card follows the repository's cart items. onCreate must set the binding before the
 * three setup methods run, because all of them read it. The preview collects the cart flow in the
 * activity's lifecycle scope. On each emission it rebinds the quantity field and the remove button
 * to the newest item. Edits and removals write back through the repository, which then emits
 * again. Logout signs out, starts clearing the cart and finishes the activity.
 */
package com.tormetra.mobilepos.ui.main

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.lifecycle.lifecycleScope
import com.tormetra.mobilepos.PosApplication
import com.tormetra.mobilepos.R
import com.tormetra.mobilepos.databinding.ActivityMainBinding
import com.tormetra.mobilepos.ui.cart.CartFragment
import com.tormetra.mobilepos.ui.delivery.DeliveryListFragment
import com.tormetra.mobilepos.ui.products.ProductEntryFragment
import com.tormetra.mobilepos.ui.products.ProductListFragment
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding
    private lateinit var drawerToggle: ActionBarDrawerToggle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        setupDrawer()
        setupNavigationView()
        setupCartPreview()

        // Load default fragment
        if (savedInstanceState == null) {
            // Only on first creation, because after recreation the fragment manager restores the
            // previous fragment and loading here would replace it.
            loadFragment(ProductListFragment())
            binding.navigationView.setCheckedItem(R.id.nav_products)
        }
    }

    private fun setupDrawer() {
        drawerToggle = ActionBarDrawerToggle(
            this, binding.drawerLayout, binding.toolbar,
            R.string.app_name, R.string.app_name
        )
        binding.drawerLayout.addDrawerListener(drawerToggle)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        // After the up indicator is enabled, so the toolbar shows the drawer icon, not a back arrow.
        drawerToggle.syncState()
    }

    private fun setupNavigationView() {
        // Returning true marks the tapped item as selected. Settings changes no content but still
        // closes the drawer. Logout returns early and skips closing the drawer, because the
        // activity is finishing.
        binding.navigationView.setNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.nav_products -> {
                    loadFragment(ProductListFragment())
                    binding.toolbar.title = getString(R.string.products)
                }
                R.id.nav_cart -> {
                    loadFragment(CartFragment())
                    binding.toolbar.title = getString(R.string.cart)
                }
                R.id.nav_deliveries -> {
                    loadFragment(DeliveryListFragment())
                    binding.toolbar.title = getString(R.string.deliveries)
                }
                R.id.nav_add_product -> {
                    loadFragment(ProductEntryFragment())
                    binding.toolbar.title = "Add Product"
                }
                R.id.nav_settings -> {
                    // Settings placeholder
                }
                R.id.nav_logout -> {
                    logout()
                    return@setNavigationItemSelectedListener true
                }
            }
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            true
        }
    }

    private fun setupCartPreview() {
        lifecycleScope.launch {
            // Collection lasts as long as lifecycleScope is active. Each emission sets new
            // listeners, replacing the previous ones, so they always refer to the item last in the
            // current list.
            PosApplication.instance.repository.getCartItems().collect { items ->
                if (items.isEmpty()) {
                    binding.cartPreview.visibility = View.GONE
                } else {
                    binding.cartPreview.visibility = View.VISIBLE

                    // Show only last added item
                    val lastItem = items.lastOrNull()
                    if (lastItem != null) {
                        binding.tvLastItemName.text = lastItem.product_name
                        binding.etLastItemQty.setText(lastItem.quantity.toString())

                        // Quantity change
                        binding.etLastItemQty.setOnEditorActionListener { _, _, _ ->
                            val newQty = binding.etLastItemQty.text.toString().toIntOrNull() ?: 1
                            // Blank or non-numeric text falls back to 1, so clearing the field and
                            // pressing the action sets quantity 1. An entry of 0 or a negative
                            // number sends nothing.
                            if (newQty > 0) {
                                lifecycleScope.launch {
                                    PosApplication.instance.repository.updateCartItemQuantity(lastItem, newQty)
                                }
                            }
                            // Returning false leaves the action unconsumed, so the keyboard's
                            // default handling still runs.
                            false
                        }

                        binding.etLastItemQty.setOnFocusChangeListener { _, hasFocus ->
                            if (!hasFocus) {
                                val newQty = binding.etLastItemQty.text.toString().toIntOrNull() ?: 1
                                // Unlike the editor action, losing focus skips the write when the
                                // number matches the stored quantity, so "3" on an item with
                                // quantity 3 writes nothing.
                                if (newQty > 0 && newQty != lastItem.quantity) {
                                    lifecycleScope.launch {
                                        PosApplication.instance.repository.updateCartItemQuantity(lastItem, newQty)
                                    }
                                }
                            }
                        }

                        // Remove only last item
                        binding.btnRemoveLastItem.setOnClickListener {
                            lifecycleScope.launch {
                                // After removal the flow emits the shorter list, so the
                                // next-to-last item becomes the preview, or the card hides if the
                                // cart is now empty.
                                PosApplication.instance.repository.removeFromCart(lastItem)
                            }
                        }
                    }

                    // Total
                    val total = items.sumOf { it.total_price }
                    // For example, totals of 2.5 and 1.25 show "Total: 3.75". format uses the
                    // default locale, so the decimal separator can be a comma.
                    binding.tvCartTotal.text = "Total: %.2f".format(total)
                }
            }
        }

        // Preview card click → CartFragment
        binding.cartPreview.setOnClickListener {
            // Checking the cart item keeps the drawer's highlight in step with the screen shown.
            loadFragment(CartFragment())
            binding.navigationView.setCheckedItem(R.id.nav_cart)
            binding.toolbar.title = getString(R.string.cart)
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }

        // Pay button → CartFragment
        binding.btnPay.setOnClickListener {
            loadFragment(CartFragment())
            binding.navigationView.setCheckedItem(R.id.nav_cart)
            binding.toolbar.title = getString(R.string.cart)
        }
    }

    /**
     * With no back stack entry, Back leaves the activity instead of returning to the previous
     * fragment.
     */
    private fun loadFragment(fragment: androidx.fragment.app.Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .commit()
    }

    private fun logout() {
        PosApplication.instance.authManager.logout()
        lifecycleScope.launch {
            PosApplication.instance.repository.clearCart()
        }
        // clearCart runs in lifecycleScope, which is cancelled once the activity is destroyed
        // after finish().
        finish()
    }

    private fun formatCurrency(amount: Double): String {
        // Always uses US currency, so 1234.5 becomes "$1,234.50".
        val formatter = NumberFormat.getCurrencyInstance(Locale.US)
        return formatter.format(amount)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle consumes taps on the home button to open or close the drawer, and other items
        // go to the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is already closed does it fall
        // through to the default, which finishes the activity because fragments are never added to
        // the back stack.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }
}
