/*
 * Shows the cart screen: a list of cart items, an empty-state message, tax and total, and buttons
 * for checkout or returning to products. Three coroutines collect the view model's item, tax and
 * total flows. The item collector feeds the adapter, caches the list, switches between list and
 * empty message, and asks the view model to recalculate totals, whose results arrive through the
 * other two flows. The cached list and total are later read by the checkout click.
 */
package com.tormetra.mobilepos.ui.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.tormetra.mobilepos.R
import com.tormetra.mobilepos.data.db.entities.CartItem
import com.tormetra.mobilepos.ui.payment.PaymentDialogFragment
import com.tormetra.mobilepos.ui.products.ProductListFragment

import kotlinx.coroutines.launch

/**
 * Fragment that shows cart contents, totals, and checkout.
 */
class CartFragment : Fragment() {
    private lateinit var viewModel: CartViewModel
    private lateinit var adapter: CartAdapter
    private lateinit var rvCart: RecyclerView
    private lateinit var tvEmptyCart: TextView
    private lateinit var tvTax: TextView
    private lateinit var tvTotal: TextView
    private lateinit var btnCheckout: MaterialButton
    private lateinit var btnContinueShopping: MaterialButton
    /**
     * Last list emitted by the items flow, so the checkout click can read it without collecting.
     * It stays empty until the first emission, and until then checkout does nothing.
     */
    private var currentCartItems: List<CartItem> = emptyList()
    /**
     * Last value from the total flow; 0.0 until that flow first emits.
     */
    private var currentTotal: Double = 0.0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_cart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvCart = view.findViewById(R.id.rvCart)
        tvEmptyCart = view.findViewById(R.id.tvEmptyCart)
        tvTax = view.findViewById(R.id.tvTax)
        tvTotal = view.findViewById(R.id.tvTotal)
        btnCheckout = view.findViewById(R.id.btnCheckout)
        btnContinueShopping = view.findViewById(R.id.btnContinueShopping)

        // Scoped to this fragment, so the same view model instance is returned for as long as the
        // fragment's ViewModelStore lives.
        viewModel = ViewModelProvider(this)[CartViewModel::class.java]

        // The first lambda handles quantity edits and the second handles removals; both pass the
        // user's change straight to the view model.
        adapter = CartAdapter(
            { cartItem, newQty ->
                viewModel.updateQuantity(cartItem, newQty)
            },
            { cartItem ->
                viewModel.removeItem(cartItem)
            }
        )

        rvCart.layoutManager = LinearLayoutManager(requireContext())
        rvCart.adapter = adapter

        // Observe cart items
        viewLifecycleOwner.lifecycleScope.launch {
            // Launched in the view lifecycle scope, so collection is cancelled when the view is
            // destroyed.
            viewModel.cartItems.collect { items ->
                adapter.submitList(items)
                currentCartItems = items
                // Show/hide empty state
                if (items.isEmpty()) {
                    rvCart.visibility = View.GONE
                    tvEmptyCart.visibility = View.VISIBLE
                } else {
                    rvCart.visibility = View.VISIBLE
                    tvEmptyCart.visibility = View.GONE
                }

                // Recalculate totals
                viewModel.calculateTotals(items)
            }
        }

        // Observe tax
        viewLifecycleOwner.lifecycleScope.launch {
            // Formats with a literal dollar sign and two decimals, so 3.5 becomes "$3.50"; the
            // default locale decides the decimal separator.
            viewModel.tax.collect { tax ->
                tvTax.text = String.format("$%.2f", tax)
            }
        }

        // Observe total
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.total.collect { total ->
                tvTotal.text = String.format("$%.2f", total)
                currentTotal = total
            }
        }

        // Checkout button
        btnCheckout.setOnClickListener {
            if (currentCartItems.isEmpty()) return@setOnClickListener
            // Copies the cached items into a new ArrayList for the dialog and passes the last
            // total collected.
            val dialog = PaymentDialogFragment.newInstance(
                ArrayList(currentCartItems),
                currentTotal
            )
            dialog.show(parentFragmentManager, "PaymentDialog")
        }

        // Continue shopping
        btnContinueShopping.setOnClickListener {
            // Replaces the cart without adding to the back stack, so Back does not return here.
            parentFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, ProductListFragment())
                .commit()
        }
    }
}
