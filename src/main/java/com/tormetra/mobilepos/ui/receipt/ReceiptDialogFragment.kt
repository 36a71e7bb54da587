/*
 * Shows a finished sale as a dialog. newInstance packs the cart items, payments, change and
 * receipt id into the fragment's arguments. onViewCreated reads them back and fills two text
 * views, one of them from ReceiptGenerator.generateFiscalInvoice. Because the data lives in the
 * arguments Bundle, a recreated fragment shows the same content. The close button only dismisses
 * the dialog.
 */
package com.tormetra.mobilepos.ui.receipt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.tormetra.mobilepos.PosApplication
import com.tormetra.mobilepos.R
import com.tormetra.mobilepos.data.api.Payment
import com.tormetra.mobilepos.data.db.entities.CartItem
import com.tormetra.mobilepos.utils.ReceiptGenerator

/**
 * Shows the fiscal invoice of a completed sale and its receipt id.
 */
class ReceiptDialogFragment : DialogFragment() {

    /**
     * Argument keys shared by newInstance and onViewCreated. If a key changes on only one side,
     * that value is no longer read back.
     */
    companion object {
        private const val ARG_CART_ITEMS = "cart_items"
        private const val ARG_PAYMENTS = "payments"
        private const val ARG_CHANGE = "change_given"
        private const val ARG_RECEIPT_ID = "sales_receipt_id"

        /**
         * putParcelableArrayList requires an ArrayList of Parcelable values, so CartItem and
         * Payment must be Parcelable.
         */
        fun newInstance(
            cartItems: ArrayList<CartItem>,
            payments: ArrayList<Payment>,
            changeGiven: Double,
            salesReceiptId: String
        ): ReceiptDialogFragment {
            return ReceiptDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_CART_ITEMS, cartItems)
                    putParcelableArrayList(ARG_PAYMENTS, payments)
                    putDouble(ARG_CHANGE, changeGiven)
                    putString(ARG_RECEIPT_ID, salesReceiptId)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_receipt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws IllegalStateException if the fragment was created without arguments, as happens
        // when newInstance is bypassed.
        val args = requireArguments()
        view.findViewById<TextView>(R.id.tvReceiptId).text = "Receipt: ${args.getString(ARG_RECEIPT_ID)}"
        // Missing lists fall back to empty, the change to getDouble's default of 0.0, and a
        // missing cashier name to an empty string. The screen width in dp is passed on to the
        // generator.
        view.findViewById<TextView>(R.id.tvReceipt).text = ReceiptGenerator.generateFiscalInvoice(
            cartItems = args.getParcelableArrayList<CartItem>(ARG_CART_ITEMS) ?: emptyList(),
            payments = args.getParcelableArrayList<Payment>(ARG_PAYMENTS) ?: emptyList(),
            change = args.getDouble(ARG_CHANGE),
            cashierName = PosApplication.instance.authManager.getFullName() ?: "",
            screenWidthDp = resources.configuration.screenWidthDp
        )
        view.findViewById<View>(R.id.btnClose).setOnClickListener { dismiss() }
    }
}
