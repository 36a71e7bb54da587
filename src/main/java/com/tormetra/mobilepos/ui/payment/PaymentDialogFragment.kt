/*
 * Collects payment amounts for a cart across a fixed list of payment methods, shows the running
 * total and the change, and completes the sale through the application's repository. newInstance
 * packs the cart items and the total into the fragment arguments, and onViewCreated reads them
 * back before building one input row per method. Each input's text watcher calls
 * updateRunningTotal, which refreshes the totals and enables the complete button once the payments
 * reach the total less one cent. completeSale reads the same inputs again and checks them, then
 * runs the repository sale in a coroutine, clears the cart, shows the receipt dialog and closes
 * this dialog.
 */
package com.tormetra.mobilepos.ui.payment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.tormetra.mobilepos.PosApplication
import com.tormetra.mobilepos.R
import com.tormetra.mobilepos.data.api.Payment
import com.tormetra.mobilepos.data.db.entities.CartItem
import com.tormetra.mobilepos.ui.receipt.ReceiptDialogFragment
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.abs

/**
 * Payment dialog that allows multiple payment methods
 */
class PaymentDialogFragment : DialogFragment() {
    
    /**
     * Set from the arguments in onViewCreated and passed unchanged to the repository and to the
     * receipt dialog.
     */
    private var cartItems: List<CartItem> = emptyList()
    
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            // The dialog fills the screen width and 90% of its height, so a 2000 px tall screen
            // gives 1800 px.
            val height = (resources.displayMetrics.heightPixels * 0.9).toInt()
            window.setLayout(width, height)
        }
    }
    
    /**
     * The amount that must be covered. It stays 0.0 if no arguments were supplied.
     */
    private var totalAmount: Double = 0.0
    
    private lateinit var tvPaymentTotal: TextView
    private lateinit var tvPaymentRunning: TextView
    private lateinit var tvChangeAmount: TextView
    private lateinit var llPaymentMethods: LinearLayout
    private lateinit var btnCancel: MaterialButton
    private lateinit var btnCompleteSale: MaterialButton
    
    /**
     * Sets the order of the rows. Each name becomes the key in methodInputs and the method string
     * of each Payment, and "Cash" must match the literal checked in createPaymentMethodInputs for
     * the prefill to happen.
     */
    private val paymentMethods = listOf("Cash", "MPaisa", "MyCash", "EFTPOS", "Credit", "Cheque", "Other")
    /**
     * Filled once by createPaymentMethodInputs and read by both updateRunningTotal and
     * completeSale. mutableMapOf keeps insertion order, so collected payments follow the order of
     * paymentMethods.
     */
    private val methodInputs = mutableMapOf<String, TextInputEditText>()
    
    companion object {
        private const val ARG_CART_ITEMS = "cart_items"
        private const val ARG_TOTAL = "total"
        
        // Passes the values through the arguments Bundle rather than fields, so they are still
        // there when the framework recreates the fragment.
        fun newInstance(cartItems: ArrayList<CartItem>, total: Double): PaymentDialogFragment {
            return PaymentDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_CART_ITEMS, cartItems)
                    putDouble(ARG_TOTAL, total)
                }
            }
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_payment, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Get arguments
        cartItems = arguments?.getParcelableArrayList(ARG_CART_ITEMS) ?: emptyList()
        // getDouble already returns 0.0 for a missing key, so the elvis fallback only matters when
        // there are no arguments at all.
        totalAmount = arguments?.getDouble(ARG_TOTAL) ?: 0.0
        
        // Initialize views
        tvPaymentTotal = view.findViewById(R.id.tvPaymentTotal)
        tvPaymentRunning = view.findViewById(R.id.tvPaymentRunning)
        tvChangeAmount = view.findViewById(R.id.tvChangeAmount)
        llPaymentMethods = view.findViewById(R.id.llPaymentMethods)
        btnCancel = view.findViewById(R.id.btnCancel)
        btnCompleteSale = view.findViewById(R.id.btnCompleteSale)
        
        // Set total
        tvPaymentTotal.text = "%.2f".format(totalAmount)
        tvPaymentRunning.text = "0.00"
        tvChangeAmount.text = "0.00"
        
        // Create payment method inputs
        createPaymentMethodInputs()
        // Runs once after every input exists, so the Cash prefill counts. With Cash equal to the
        // total, the running total equals the total, the change shows 0.00 in green and the button
        // is enabled.
        updateRunningTotal()
        
        // Button listeners
        btnCancel.setOnClickListener {
            dismiss()
        }
        
        btnCompleteSale.setOnClickListener {
            completeSale()
        }
    }
    
    private fun createPaymentMethodInputs() {
        paymentMethods.forEach { methodName ->
            // Create a row for each payment method
            val methodView = layoutInflater.inflate(R.layout.item_payment_method, llPaymentMethods, false)
            val tvMethodName = methodView.findViewById<TextView>(R.id.tvMethodName)
            val etMethodAmount = methodView.findViewById<TextInputEditText>(R.id.etMethodAmount)
            
            tvMethodName.text = methodName
            // Rows are looked up by method name, so two equal names would leave only the last
            // input in the map.
            methodInputs[methodName] = etMethodAmount
            
            // Pre-fill Cash with exact total
            if (methodName == "Cash") {
                // The TextWatcher is attached further down, so this prefill does not run
                // updateRunningTotal; onViewCreated runs it once all inputs exist. The amount is
                // written with a point whatever the locale, as toDouble reads it.
                etMethodAmount.setText("%.2f".format(Locale.US, totalAmount))
            }
            
            // Add text change listener
            etMethodAmount.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    updateRunningTotal()
                }
            })
            
            // Each row is inflated without being attached and is added here only after its input
            // and watcher are set up.
            llPaymentMethods.addView(methodView)
        }
    }
    
    private fun updateRunningTotal() {
        var runningTotal = 0.0
        
        // Every edit sums all inputs again rather than adjusting by the changed field alone.
        methodInputs.values.forEach { input ->
            val amountText = input.text.toString()
            if (amountText.isNotEmpty()) {
                try {
                    // Text such as "." or "-" throws and counts as zero. As in completeSale, only
                    // positive amounts count.
                    val amount = amountText.toDouble()
                    if (amount > 0) runningTotal += amount
                } catch (e: NumberFormatException) {
                    // Ignore invalid input
                }
            }
        }
        
        // Uses the default locale, unlike the Cash prefill, so the decimal mark shown may differ
        // from the one typed.
        tvPaymentRunning.text = "%.2f".format(runningTotal)
        
        // Calculate change
        val change = runningTotal - totalAmount
        // With a total of 12.50, entering 20 shows 7.50 in green as change. Entering 10 shows 2.50
        // in red, the amount still owed.
        if (change >= 0) {
            tvChangeAmount.text = "%.2f".format(change)
            tvChangeAmount.setTextColor(resources.getColor(android.R.color.holo_green_dark, null))
        } else {
            tvChangeAmount.text = "%.2f".format(abs(change))
            tvChangeAmount.setTextColor(resources.getColor(android.R.color.holo_red_dark, null))
        }
        
        // Enable/disable complete button based on whether total is met
        btnCompleteSale.isEnabled = runningTotal >= (totalAmount - 0.01) // Allow 1 cent rounding
    }
    
    /**
     * Reads the inputs again instead of using the displayed total, and applies the same one-cent
     * tolerance as the button check.
     */
    private fun completeSale() {
        // Collect payments
        val payments = mutableListOf<Payment>()
        
        methodInputs.forEach { (methodName, input) ->
            val amountText = input.text?.toString() ?: ""
            // Text that is not a valid number becomes null and is skipped, matching how
            // updateRunningTotal treats it.
            val amount = amountText.toDoubleOrNull()
            if (amount != null && amount > 0) {
                payments.add(Payment(methodName, amount))
            }
        }
        
        // Validate
        if (payments.isEmpty()) {
            Toast.makeText(
                requireContext(),
                "Please enter at least one payment amount",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        
        val totalPayment = payments.sumOf { it.amount }
        // With a total of 10.00, a payment of 9.995 is accepted, while 9.98 is below 9.99 and is
        // rejected.
        if (totalPayment < (totalAmount - 0.01)) {
            Toast.makeText(
                requireContext(),
                "Payment total must be at least ${"%.2f".format(totalAmount)}",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        
        // This uses only the collected positive payments, as the running total shown on screen does.
        val change = totalPayment - totalAmount
        
        // Complete sale via repository
        lifecycleScope.launch {
            try {
                // Returns a Result. A failure is reported in the else branch, while an exception
                // thrown here is caught below. No customer is attached to the sale.
                val result = PosApplication.instance.repository.completeSale(
                    cartItems = cartItems,
                    payments = payments,
                    customerId = null
                )
                
                // clearCart runs before the isAdded check, so the cart is cleared even if the
                // dialog has already been detached.
                if (result.isSuccess) {
                    // Clear cart after successful sale
                    PosApplication.instance.repository.clearCart()
                    
                    // requireContext would throw once the fragment is detached, so the toast and
                    // the receipt are skipped.
                    if (!isAdded) return@launch
                    
                    Toast.makeText(
                        requireContext(),
                        "Sale completed successfully!",
                        Toast.LENGTH_SHORT
                    ).show()
                    
                    // Get salesReceiptId from response
                    val salesReceiptId = result.getOrNull()?.sales_receipt_id ?: generateReceiptNumber()
                    
                    // Show receipt
                    val receiptDialog = ReceiptDialogFragment.newInstance(
                        cartItems = ArrayList(cartItems),
                        payments = ArrayList(payments),
                        changeGiven = change,
                        salesReceiptId = salesReceiptId
                    )
                    
                    // Check if fragment is still added before showing dialog
                    if (isAdded) {
                        // The receipt is shown through the parent manager, so it outlives this
                        // dialog.
                        receiptDialog.show(parentFragmentManager, "receipt_dialog")
                        
                        // Close payment dialog after a short delay
                        view?.postDelayed({
                            // After 100 ms the dialog checks again that it is still added, then
                            // dismisses itself and pops the parent back stack.
                            if (isAdded) {
                                dismiss()
                                parentFragmentManager.popBackStack()
                            }
                        }, 100)
                    }
                } else {
                    // A failure that arrives after detaching is dropped without a message.
                    if (!isAdded) return@launch
                    
                    Toast.makeText(
                        requireContext(),
                        "Sale failed: ${result.exceptionOrNull()?.message}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e: Exception) {
                // Any exception from the repository calls ends here. If the dialog is already
                // gone, it is not reported.
                if (!isAdded) return@launch
                
                Toast.makeText(
                    requireContext(),
                    "Error: ${e.message}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
    
    /**
     * Used only when the sale result has no sales_receipt_id.
     */
    private fun generateReceiptNumber(): String {
        // Generate receipt number: timestamp + random
        val timestamp = System.currentTimeMillis()
        // A value from 0 to 999 padded to three digits, so 7 becomes "007" and the result is
        // "RCP", then the millisecond timestamp, then those three digits.
        val random = (0..999).random().toString().padStart(3, '0')
        return "RCP$timestamp$random"
    }
}
