/*
 * Builds a plain-text tax invoice from cart items, payments and change, sized to one of three
 * fixed character widths chosen from the screen width in dp. The public entry point picks the
 * width once and passes it to every section builder, which each return lines that are joined with
 * newlines in a fixed order: business header, transaction details, items, payments, tax summary,
 * optional change and footer. All layout goes through shared padding, centring, key-value and
 * separator helpers, which truncate to the width or pad with spaces. Amounts and the timestamp are
 * formatted with the device's default locale.
 */
package com.tormetra.mobilepos.utils

import com.tormetra.mobilepos.data.api.Payment
import com.tormetra.mobilepos.data.db.entities.CartItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Receipt generator for fiscal invoices.
 * Lays the text out for small phones, large phones or thermal printer widths.
 */
class ReceiptGenerator {

    /**
     * Everything lives in the companion object, so callers use the class without an instance and
     * no state is kept between calls.
     */
    companion object {
        // Width variations for different device types
        private const val RECEIPT_WIDTH_MOBILE_SMALL = 39  // Small phones
        /**
         * All three widths are at least 39, so the 20-column floor in calculateOptimalWidth never
         * changes the result.
         */
        private const val RECEIPT_WIDTH_MOBILE_LARGE = 48  // Large phones/tablets
        private const val RECEIPT_WIDTH_THERMAL = 55       // Thermal printers

        /**
         * Always printed, unconditionally, between the optional registration number and the
         * address lines.
         */
        private const val BUSINESS_NAME = "Bluewater Trading Co"

        /**
         * Generate a complete fiscal invoice as plain text
         * @param screenWidthDp Screen width in dp, used to pick the receipt width
         */
        fun generateFiscalInvoice(
            cartItems: List<CartItem>,
            payments: List<Payment>,
            change: Double,
            cashierName: String,
            posNumber: String = "POS-01",
            businessInfo: BusinessInfo = BusinessInfo(),
            screenWidthDp: Int = 320
        ): String {
            // An empty cart returns this message alone, so no header, totals or tax lines are
            // produced.
            if (cartItems.isEmpty()) {
                return "No items in cart"
            }

            // Calculate optimal width based on screen size
            val receiptWidth = calculateOptimalWidth(screenWidthDp)

            // Generate the receipt sections
            val sections = mutableListOf<String>()

            // Header
            sections.add(centerText("============= TAX INVOICE ==============", receiptWidth))
            // The header literal above is 40 characters, so centerText cuts it to 39 on the small
            // width and pads it on the others.
            sections.addAll(generateBusinessInfo(businessInfo, receiptWidth))

            // Transaction info
            sections.addAll(generateTransactionInfo(cashierName, posNumber, Date(), receiptWidth))

            // Items section
            sections.addAll(generateItemsSection(cartItems, receiptWidth))

            // Payments section
            sections.addAll(generatePaymentsSection(payments, cartItems, receiptWidth))

            // Tax section
            sections.addAll(generateTaxSection(cartItems, receiptWidth))

            // Only show change when it is greater than zero (use small epsilon check)
            if (change > 0.01) {
                // Change of exactly 0.01 or less, including zero and negatives, produces no change
                // lines.
                sections.addAll(generateChangeSection(change, receiptWidth))
            }

            // Footer
            sections.add(createSeparator('=', "", receiptWidth))
            // Like the opening banner, this 40-character line is truncated on the 39-column
            // layout.
            sections.add(centerText("========= END OF TAX INVOICE ===========", receiptWidth))

            // Lines are joined without a trailing newline.
            return sections.joinToString("\n")
        }

        /**
         * Calculate optimal receipt width based on screen size in dp
         */
        private fun calculateOptimalWidth(screenWidthDp: Int): Int {
            // For example, 320 dp gives 39 columns, 400 dp gives 48, and 420 dp or more gives 55.
            val width = when {
                screenWidthDp < 360 -> RECEIPT_WIDTH_MOBILE_SMALL
                screenWidthDp < 420 -> RECEIPT_WIDTH_MOBILE_LARGE
                else -> RECEIPT_WIDTH_THERMAL // 420+ = thermal
            }
            return maxOf(20, width) // Ensure minimum width
        }

        private fun generateBusinessInfo(
            businessInfo: BusinessInfo,
            receiptWidth: Int = RECEIPT_WIDTH_THERMAL
        ): List<String> {
            val lines = mutableListOf<String>()

            // Empty fields are skipped, so the header shrinks instead of showing blank centred
            // lines.
            if (businessInfo.registrationNumber.isNotEmpty()) {
                lines.add(centerText(businessInfo.registrationNumber, receiptWidth))
            }

            lines.add(centerText(BUSINESS_NAME, receiptWidth))

            if (businessInfo.address1.isNotEmpty()) {
                lines.add(centerText(businessInfo.address1, receiptWidth))
            }
            if (businessInfo.address2.isNotEmpty()) {
                lines.add(centerText(businessInfo.address2, receiptWidth))
            }
            // The TIN line is always added, so an empty tin still prints "TIN: ".
            lines.add(centerText("TIN: ${businessInfo.tin}", receiptWidth))
            // The default phone value is suppressed together with an empty one.
            if (businessInfo.phone.isNotEmpty() && businessInfo.phone != "NOT APPLICABLE") {
                lines.add(centerText(businessInfo.phone, receiptWidth))
            }

            return lines
        }

        private fun generateTransactionInfo(
            cashierName: String,
            posNumber: String,
            timestamp: Date,
            receiptWidth: Int = RECEIPT_WIDTH_THERMAL
        ): List<String> {
            val lines = mutableListOf<String>()

            lines.add(formatKeyValue("Cashier:", cashierName, receiptWidth))
            lines.add(formatKeyValue("POS Number:", posNumber, receiptWidth))
            lines.add(formatKeyValue("POS Time:", formatDateTime(timestamp), receiptWidth))
            // On 39 columns this gives 11 dashes, "---NORMAL SALE---" and 11 more dashes,
            // totalling 39.
            lines.add(createSeparator('-', "NORMAL SALE", receiptWidth))

            return lines
        }

        private fun generateItemsSection(
            items: List<CartItem>,
            receiptWidth: Int = RECEIPT_WIDTH_THERMAL
        ): List<String> {
            val lines = mutableListOf<String>()

            lines.add("Items")
            lines.add(createSeparator('=', "", receiptWidth))
            lines.add(formatItemHeader(receiptWidth))
            lines.add(createSeparator('-', "", receiptWidth))

            items.forEach { item ->
                lines.addAll(formatItem(item, receiptWidth))
            }

            return lines
        }

        private fun formatItemHeader(receiptWidth: Int = RECEIPT_WIDTH_THERMAL): String {
            // Adjusted column widths for different screen sizes
            val nameWidth = maxOf(8, (receiptWidth * 0.5).toInt())  // Name takes most space
            val priceWidth = maxOf(6, (receiptWidth * 0.2).toInt())  // Price
            val qtyWidth = maxOf(4, (receiptWidth * 0.15).toInt())   // Qty
            // Because total absorbs the rounding loss, the four header columns add up to the full
            // width whenever none of the minimums applies.
            val totalWidth = maxOf(6, receiptWidth - nameWidth - priceWidth - qtyWidth) // Total gets remaining space

            return padText("Name", nameWidth) +
                   padText("Price", priceWidth) +
                   padText("Qty.", qtyWidth) +
                   padText("Total", totalWidth)
        }

        private fun formatItem(
            item: CartItem,
            receiptWidth: Int = RECEIPT_WIDTH_THERMAL
        ): List<String> {
            val lines = mutableListOf<String>()

            // Adjusted widths for different screen sizes
            val priceWidth = maxOf(6, (receiptWidth * 0.2).toInt())
            // These widths match the header for price and qty, but total is a fixed share, e.g.
            // max(6, 5) = 6 at 39 columns, instead of the header's remainder.
            val qtyWidth = maxOf(4, (receiptWidth * 0.15).toInt())
            val totalWidth = maxOf(6, (receiptWidth * 0.15).toInt())

            // Item name on its own line
            var itemName = item.product_name
            // Only a non-empty label is appended, e.g. "Milk (G)".
            if (!item.vat_label.isNullOrEmpty()) {
                itemName += " (${item.vat_label})"
            }
            lines.add(itemName)

            // Price details below with proper spacing
            val priceLine = padText("", 8) + // Indentation
                           formatCurrency(item.unit_price).padStart(priceWidth) +
                           padText(item.quantity.toString(), qtyWidth, "right") +
                           formatCurrency(item.total_price).padStart(totalWidth)

            lines.add(priceLine)

            return lines
        }

        private fun generatePaymentsSection(
            payments: List<Payment>,
            items: List<CartItem>,
            receiptWidth: Int = RECEIPT_WIDTH_THERMAL
        ): List<String> {
            val lines = mutableListOf<String>()

            // The total comes from item totals, not from the payments, so it is printed even when
            // the payment list is empty or the payments do not add up to it.
            val total = items.sumOf { it.total_price }
            lines.add(createSeparator('-', "", receiptWidth))
            lines.add(formatKeyValue("Total Purchase:", formatCurrency(total), receiptWidth))

            payments.forEach { payment ->
                val methodLabel = getPaymentMethodLabel(payment.method)
                // Each payment becomes its own line in the given order; repeated methods are not
                // merged.
                lines.add(formatKeyValue("$methodLabel:", formatCurrency(payment.amount), receiptWidth))
            }

            return lines
        }

        private fun generateTaxSection(
            items: List<CartItem>,
            receiptWidth: Int = RECEIPT_WIDTH_THERMAL
        ): List<String> {
            val lines = mutableListOf<String>()

            // Group taxes by label
            val taxGroups = mutableMapOf<String, TaxGroup>()

            items.forEach { item ->
                val label = item.vat_label ?: "B"
                val rate = item.vat_rate
                // Calculate tax from the item's total_price which already includes VAT
                val vatAmount = item.total_price - (item.total_price / (1 + rate))

                if (taxGroups.containsKey(label)) {
                    // Later items under an existing label only add their amount; the group keeps
                    // the rate of the first item seen with that label.
                    val group = taxGroups[label]!!
                    group.amount += vatAmount
                } else {
                    // mutableMapOf keeps insertion order, so groups print in the order their
                    // labels first appear in the cart.
                    taxGroups[label] = TaxGroup(
                        label = label,
                        name = when (label) {
                            "G" -> "VAT"
                            "B" -> "BASIC"
                            else -> "TAX"
                        },
                        rate = rate,
                        amount = vatAmount
                    )
                }
            }

            if (taxGroups.isNotEmpty()) {
                lines.add(createSeparator('=', "", receiptWidth))

                // Adjusted column widths for tax table
                val labelWidth = maxOf(3, (receiptWidth * 0.15).toInt())
                // At 39 columns: label 5, name 13, rate 9, and tax gets the remaining 12.
                val nameWidth = maxOf(5, (receiptWidth * 0.35).toInt())
                val rateWidth = maxOf(6, (receiptWidth * 0.25).toInt())
                val taxWidth = maxOf(4, receiptWidth - labelWidth - nameWidth - rateWidth)

                lines.add(
                    padText("Label", labelWidth) +
                    padText("Name", nameWidth) +
                    padText("Rate", rateWidth, "right") +
                    padText("Tax", taxWidth, "right")
                )

                var totalTax = 0.0
                taxGroups.values.forEach { tax ->
                    val rateStr = String.format("%.2f%%", tax.rate * 100)
                    lines.add(
                        padText(tax.label, labelWidth) +
                        padText(tax.name, nameWidth) +
                        padText(rateStr, rateWidth, "right") +
                        padText(formatCurrency(tax.amount), taxWidth, "right")
                    )
                    // The total is summed from the unrounded group amounts, so it can differ by a
                    // cent from the sum of the printed two-decimal values.
                    totalTax += tax.amount
                }

                lines.add(createSeparator('-', "", receiptWidth))
                lines.add(formatKeyValue("Total Tax:", formatCurrency(totalTax), receiptWidth))
            }

            return lines
        }

        private fun generateChangeSection(
            change: Double,
            receiptWidth: Int = RECEIPT_WIDTH_THERMAL
        ): List<String> {
            val lines = mutableListOf<String>()
            lines.add(createSeparator('=', "", receiptWidth))
            lines.add(formatKeyValue("Change Given:", formatCurrency(change), receiptWidth))
            return lines
        }

        private fun centerText(text: String, receiptWidth: Int = RECEIPT_WIDTH_THERMAL): String {
            // Text at or over the width is cut to the width, so nothing centred is ever wider than
            // the receipt.
            if (text.length >= receiptWidth) return text.substring(0, receiptWidth)
            val padding = maxOf(0, (receiptWidth - text.length) / 2)
            // Odd leftover space goes to the right: a 10-character text on 39 columns gets 14
            // spaces on the left and 15 on the right.
            val rightPadding = maxOf(0, receiptWidth - text.length - padding)
            return " ".repeat(padding) + text + " ".repeat(rightPadding)
        }

        private fun padText(text: String, width: Int, alignment: String = "left"): String {
            // Over-long text is truncated to the column width, which keeps table rows aligned at
            // the cost of cut names or amounts.
            if (text.length >= width) return text.substring(0, width)
            val padding = maxOf(0, width - text.length)
            return when (alignment) {
                "right" -> " ".repeat(padding) + text
                "center" -> {
                    val leftPadding = padding / 2
                    val rightPadding = maxOf(0, padding - leftPadding)
                    " ".repeat(leftPadding) + text + " ".repeat(rightPadding)
                }
                else -> text + " ".repeat(padding)
            }
        }

        /**
         * The value is right-aligned against the width, e.g. "Total Purchase:" (15) and "115.00"
         * (6) on 39 columns get 18 spaces between them.
         */
        private fun formatKeyValue(key: String, value: String, receiptWidth: Int = RECEIPT_WIDTH_THERMAL): String {
            if (key.length + value.length >= receiptWidth) {
                // When key and value together reach the width, they are joined with no space and
                // the line can be wider than the receipt.
                return key + value
            }
            val spacing = maxOf(0, receiptWidth - key.length - value.length)
            return key + " ".repeat(spacing) + value
        }

        private fun createSeparator(
            char: Char,
            centerText: String = "",
            receiptWidth: Int = RECEIPT_WIDTH_THERMAL
        ): String {
            return if (centerText.isEmpty()) {
                // An empty label gives a plain rule of the full width.
                char.toString().repeat(maxOf(1, receiptWidth))
            } else {
                // Create separator with centered text
                val textWithSpaces = "${char.toString().repeat(3)}$centerText${char.toString().repeat(3)}"
                if (textWithSpaces.length >= receiptWidth) {
                    return textWithSpaces.substring(0, receiptWidth)
                }
                val padding = maxOf(0, (receiptWidth - textWithSpaces.length) / 2)
                // Odd leftovers go to the right: "---NORMAL SALE---" (17) on 48 columns gets 15
                // fill characters on the left and 16 on the right.
                val remainingWidth = maxOf(0, receiptWidth - padding - textWithSpaces.length)
                char.toString().repeat(padding) + textWithSpaces + char.toString().repeat(remainingWidth)
            }
        }

        private fun formatCurrency(amount: Double): String {
            // String.format uses the default locale, so some locales print a comma as the decimal
            // separator.
            return String.format("%.2f", amount)
        }

        private fun formatDateTime(date: Date): String {
            // A new formatter is created per call, and the default locale only affects the digits,
            // not the field order.
            val formatter = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
            return formatter.format(date)
        }

        private fun getPaymentMethodLabel(method: String): String {
            // Matching ignores case, and unknown methods are printed exactly as supplied.
            return when (method.lowercase()) {
                "cash" -> "Cash"
                "eftpos" -> "EFTPOS"
                "cheque" -> "Cheque"
                "mycash" -> "MyCash"
                "credit" -> "Credit"
                "mpaisa" -> "MPaisa"
                "other" -> "Other"
                else -> method
            }
        }
    }

    /**
     * The header builder skips empty registration and address values and the "NOT APPLICABLE"
     * phone, but tin is always printed.
     */
    data class BusinessInfo(
        val registrationNumber: String = "",
        val address1: String = "123 Main Street",
        val address2: String = "City, State 12345",
        val tin: String = "",
        val phone: String = "NOT APPLICABLE"
    )

    /**
     * amount is mutable so the tax builder can add each item's tax to an existing group in place.
     */
    private data class TaxGroup(
        val label: String,
        val name: String,
        val rate: Double,
        var amount: Double
    )
}
