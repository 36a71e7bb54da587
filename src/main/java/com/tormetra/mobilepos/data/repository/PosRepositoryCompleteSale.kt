package com.tormetra.mobilepos.data.repository

import com.tormetra.mobilepos.data.api.LineItem
import com.tormetra.mobilepos.data.api.Payment
import com.tormetra.mobilepos.data.api.SaleRequest
import com.tormetra.mobilepos.data.api.TaxCoreItem
import com.tormetra.mobilepos.data.api.TaxCorePayment
import com.tormetra.mobilepos.data.api.TaxCoreRequest
import com.tormetra.mobilepos.data.db.entities.CartItem
import com.tormetra.mobilepos.data.db.entities.SalesReceipt
import java.util.UUID

/**
 * Fails only if building or storing the local receipt throws; server errors still yield success.
 */
internal suspend fun PosRepository.completeSale(
    cartItems: List<CartItem>,
    customerId: String,
    payments: List<Payment>
): Result<SalesReceipt> {
    return try {
        val receiptId = UUID.randomUUID().toString()
        // Prices include VAT: with vat_rate 0.2, a total_price of 120 splits into 100 net and 20
        // VAT.
        val totalVat = cartItems.sumOf { item ->
            val beforeVat = item.total_price / (1 + item.vat_rate)
            item.total_price - beforeVat
        }
        val totalAmount = cartItems.sumOf { it.total_price }

        val itemsPayload = cartItems.map {
            LineItem(it.product_id, it.quantity, it.unit_price, it.product_name)
        }

        val salesReceipt = SalesReceipt(
            id = receiptId,
            org_id = authManager.getOrgId() ?: "",
            business_owner_id = authManager.getUserId() ?: "",
            customer_id = customerId,
            total_amount = totalAmount,
            total_before_vat = totalAmount,
            total_vat = totalVat,
            items_summary = gson.toJson(itemsPayload),
            payment_method = gson.toJson(payments),
            is_synced = true
        )

        salesReceiptDao.insert(salesReceipt)

        // Once stored locally the sale counts as completed, even if the server calls fail
        try {
            val response = posApi.recordSale(
                SaleRequest(
                    items = itemsPayload,
                    payment = payments,
                    total_amount = totalAmount,
                    receipt_id = receiptId,
                    customer_id = customerId
                )
            )

            // Tax submission is attempted only after the server accepts the sale.
            if (response.isSuccessful) {
                val tcItems = itemsPayload.map { TaxCoreItem(it.name, it.qty, it.price) }
                // Only the first payment's method is sent; Cash is used when payments is empty.
                val tcPayment = TaxCorePayment(totalAmount, payments.firstOrNull()?.method ?: "Cash")
                val tcResponse = posApi.submitToTaxCore(
                    TaxCoreRequest(
                        items = tcItems,
                        payment = tcPayment,
                        cashier = authManager.getFullName() ?: (authManager.getEmail() ?: ""),
                        tin = null
                    )
                )

                // A missing body leaves the stored receipt unchanged.
                if (tcResponse.isSuccessful && tcResponse.body() != null) {
                    val updatedReceipt = salesReceipt.copy(
                        verifactu_submitted_json = gson.toJson(tcResponse.body()!!.taxcore),
                        is_synced = false,
                        synced_at = System.currentTimeMillis()
                    )
                    salesReceiptDao.update(updatedReceipt)
                    return Result.success(updatedReceipt)
                }
            }

            Result.success(salesReceipt)
        } catch (e: Exception) {
            // Network errors are swallowed and the locally stored receipt is returned as-is.
            Result.success(salesReceipt)
        }
    } catch (e: Exception) {
        Result.failure(e)
    }
}
