/*
 * Turns a product barcode into a saved product record through one screen that switches between
 * three panels: scan, manual barcode entry, and a product form. A barcode comes from the camera
 * scanner after a permission check, or from typed input. It is looked up through the application
 * repository, and the result either pre-fills the form or leaves it blank for a new product. The
 * fields authorityPrice and scannedBarcode carry that lookup into validation and saving. A price
 * that differs from the authority rate is flagged on the field, confirmed in a dialog, and sent as
 * an override flag in the create request.
 */
package com.tormetra.mobilepos.ui.products

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.tormetra.mobilepos.PosApplication
import com.tormetra.mobilepos.data.api.CreateProductRequest
import com.tormetra.mobilepos.data.api.ProductLookupResponse
import com.tormetra.mobilepos.databinding.FragmentProductEntryBinding
import kotlinx.coroutines.launch

class ProductEntryFragment : Fragment() {
    
    private var _binding: FragmentProductEntryBinding? = null
    /**
     * Throws once _binding is null, so it is only usable between onCreateView and onDestroyView.
     * The coroutine catch blocks check _binding before touching views for that reason.
     */
    private val binding get() = _binding!!
    
    /**
     * The rate returned by the last lookup, or null for a new product or after a reset. It drives
     * the helper text, the override warning, the save dialog and the hasPriceOverride flag.
     */
    private var authorityPrice: Double? = null
    private var isManualBarcodeEntry = false
    /**
     * Set by handleBarcodeResult for both camera and typed barcodes, so saveProduct normally finds
     * the barcode here rather than in the manual field.
     */
    private var scannedBarcode: String? = null
    
    /**
     * Registered as a property initializer, as the Activity Result API requires registration
     * before the fragment starts. A denial falls back to manual entry instead of asking again.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                startBarcodeScanning()
            } else {
                showManualBarcodeEntry()
            }
        }
    
    private val barcodeLauncher = registerForActivityResult(ScanContract()) { result ->
        if (result.contents != null) {
            handleBarcodeResult(result.contents)
        } else {
            Toast.makeText(requireContext(), "Scan cancelled", Toast.LENGTH_SHORT).show()
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProductEntryBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // This order matters: setupUI installs price validation first, and setupClickListeners
        // then overrides the price focus listener.
        setupUI()
        setupClickListeners()
    }
    
    private fun setupUI() {
        // Initially show scan interface
        showScanInterface()
        
        // Setup form validation
        setupFormValidation()
    }
    
    private fun setupClickListeners() {
        binding.btnScanBarcode.setOnClickListener {
            checkCameraPermissionAndScan()
        }
        
        binding.btnManualBarcode.setOnClickListener {
            showManualBarcodeEntry()
        }
        
        binding.btnLookupBarcode.setOnClickListener {
            // Input is trimmed, so a field holding only spaces counts as empty and shows the
            // error.
            val barcode = binding.etManualBarcode.text?.toString()?.trim()
            if (barcode.isNullOrEmpty()) {
                binding.tilManualBarcode.error = "Please enter a barcode"
                return@setOnClickListener
            }
            binding.tilManualBarcode.error = null
            // Typed barcodes join the same lookup path as scanned ones.
            handleBarcodeResult(barcode)
        }
        
        binding.btnSaveProduct.setOnClickListener {
            saveProduct()
        }
        
        binding.btnCancel.setOnClickListener {
            // Cancel and Rescan both discard everything entered and return to the scan panel.
            resetForm()
        }
        
        binding.btnRescan.setOnClickListener {
            resetForm()
        }
        
        // Validate the price, and warn about authority price overrides, when the price field loses
        // focus on the shown form. This listener replaces the one set in setupFormValidation.
        binding.etPrice.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && binding.layoutProductForm.isShown && validatePrice() && authorityPrice != null) {
                checkPriceOverride()
            }
        }
    }
    
    private fun showScanInterface() {
        // Each show method makes exactly one of the three panels visible and hides the other two.
        binding.layoutScanInterface.visibility = View.VISIBLE
        binding.layoutManualBarcode.visibility = View.GONE
        binding.layoutProductForm.visibility = View.GONE
    }
    
    private fun showManualBarcodeEntry() {
        isManualBarcodeEntry = true
        binding.layoutScanInterface.visibility = View.GONE
        binding.layoutManualBarcode.visibility = View.VISIBLE
        binding.layoutProductForm.visibility = View.GONE
        binding.etManualBarcode.requestFocus()
    }
    
    private fun showProductForm() {
        binding.layoutScanInterface.visibility = View.GONE
        binding.layoutManualBarcode.visibility = View.GONE
        binding.layoutProductForm.visibility = View.VISIBLE
    }
    
    private fun checkCameraPermissionAndScan() {
        when {
            // Checks run in order: an existing grant scans at once, a rationale case explains
            // first and offers manual entry, and otherwise the system prompt is shown directly.
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED -> {
                startBarcodeScanning()
            }
            shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) -> {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle("Camera Permission Required")
                    .setMessage("Camera permission is needed to scan barcodes. You can also enter barcodes manually.")
                    .setPositiveButton("Grant Permission") { _, _ ->
                        requestPermissionLauncher.launch(Manifest.permission.CAMERA)
                    }
                    .setNegativeButton("Manual Entry") { _, _ ->
                        showManualBarcodeEntry()
                    }
                    .show()
            }
            else -> {
                requestPermissionLauncher.launch(Manifest.permission.CAMERA)
            }
        }
    }
    
    private fun startBarcodeScanning() {
        val options = ScanOptions().apply {
            setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES)
            setPrompt("Scan product barcode")
            setCameraId(0)
            setBeepEnabled(true)
            setOrientationLocked(false)
            setBarcodeImageEnabled(false)
            // The value is in milliseconds.
            setTimeout(30000) // 30 seconds timeout
        }
        barcodeLauncher.launch(options)
    }
    
    private fun handleBarcodeResult(barcode: String) {
        // Stored before the lookup, so saving still has the barcode when the lookup fails and the
        // empty form is shown.
        scannedBarcode = barcode
        binding.tvScannedBarcode.text = "Barcode: $barcode"
        
        // Show loading state
        showLoading(true)
        
        // Lookup product information
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                lookupProductByBarcode(barcode)
            } catch (e: Exception) {
                showLoading(false)
                Toast.makeText(requireContext(), "Error looking up product: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }
    
    private suspend fun lookupProductByBarcode(barcode: String) {
        try {
            val result = PosApplication.instance.repository.lookupProductByBarcode(barcode)
            
            showLoading(false)
            // A successful result holding null means no product exists for this barcode.
            result.fold(
                onSuccess = { productData ->
                    if (productData != null) {
                        // Product found - populate form with existing data
                        populateFormFromLookup(productData)
                    } else {
                        // Product not found - show empty form for new product
                        showEmptyForm()
                    }
                },
                onFailure = { exception ->
                    // Product not found or error - show empty form for new product
                    showEmptyForm()
                }
            )
        } catch (e: Exception) {
            // Leaving the screen cancels the lookup; there is no form left to show then.
            if (_binding == null) return
            showLoading(false)
            showEmptyForm()
        }
    }
    
    private fun populateFormFromLookup(productData: ProductLookupResponse) {
        showProductForm()
        
        binding.etProductName.setText(productData.name ?: "")
        binding.etDescription.setText(productData.description ?: "")
        binding.etBrand.setText(productData.brand ?: "")
        binding.etProductNumber.setText(productData.productNumber ?: "")
        
        // Handle authority price
        authorityPrice = productData.authorityPrice
        if (authorityPrice != null) {
            binding.etPrice.setText(authorityPrice.toString())
            showAuthorityPriceIndicator(true)
        } else {
            binding.etPrice.setText(productData.price?.toString() ?: "")
            showAuthorityPriceIndicator(false)
        }
        
        binding.etCategory.setText(productData.categoryName ?: "")
        
        // Show success message
        Toast.makeText(requireContext(), "Product information loaded", Toast.LENGTH_SHORT).show()
    }
    
    private fun showEmptyForm() {
        showProductForm()
        
        // Clear all fields for new product
        binding.etProductName.setText("")
        binding.etDescription.setText("")
        binding.etBrand.setText("")
        binding.etProductNumber.setText("")
        binding.etPrice.setText("")
        binding.etCategory.setText("")
        
        // Cleared so a rate from an earlier lookup cannot trigger warnings for the new product.
        authorityPrice = null
        showAuthorityPriceIndicator(false)
        
        // Focus on product name field
        binding.etProductName.requestFocus()
        
        Toast.makeText(requireContext(), "Product not found. Enter details for new product.", Toast.LENGTH_LONG).show()
    }
    
    private fun showAuthorityPriceIndicator(show: Boolean) {
        if (show) {
            // Only the helper text is used here; override warnings go through the error text in
            // checkPriceOverride.
            binding.tilPrice.helperText = "⚠️ Authority controlled price"
            binding.tilPrice.setHelperTextColor(ContextCompat.getColorStateList(requireContext(), android.R.color.holo_orange_dark))
        } else {
            binding.tilPrice.helperText = null
        }
    }
    
    private fun checkPriceOverride() {
        val enteredPrice = binding.etPrice.text?.toString()?.toDoubleOrNull()
        // The doubles are compared exactly. With an authority price of 2.5, an input of "2.50"
        // parses to 2.5 and clears the error, while "3" shows the warning with "(2.5)".
        if (authorityPrice != null && enteredPrice != null && enteredPrice != authorityPrice) {
            binding.tilPrice.error = "⚠️ Price differs from authority rate ($authorityPrice)"
            binding.tilPrice.setErrorTextColor(ContextCompat.getColorStateList(requireContext(), android.R.color.holo_orange_dark))
        } else {
            binding.tilPrice.error = null
        }
    }
    
    private fun setupFormValidation() {
        binding.etProductName.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                validateProductName()
            }
        }
        
        binding.etPrice.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                validatePrice()
                checkPriceOverride()
            }
        }
    }
    
    private fun validateProductName(): Boolean {
        val name = binding.etProductName.text?.toString()?.trim()
        // The name is trimmed first, so whitespace alone fails.
        return if (name.isNullOrEmpty()) {
            binding.tilProductName.error = "Product name is required"
            false
        } else {
            binding.tilProductName.error = null
            true
        }
    }
    
    private fun validatePrice(): Boolean {
        val priceText = binding.etPrice.text?.toString()?.trim()
        // Examples: "" gives "Price is required", while "abc" (parses to null) and "0" (not above
        // zero) give "Please enter a valid price". "1.99" passes.
        return if (priceText.isNullOrEmpty()) {
            binding.tilPrice.error = "Price is required"
            false
        } else {
            val price = priceText.toDoubleOrNull()
            if (price == null || price <= 0) {
                binding.tilPrice.error = "Please enter a valid price"
                false
            } else {
                // Clear price errors unless an authority price is set
                if (authorityPrice == null) {
                    binding.tilPrice.error = null
                }
                true
            }
        }
    }
    
    private fun saveProduct() {
        val isNameValid = validateProductName()
        // Both validators run before either result is checked, so both fields show their errors at
        // the same time.
        val isPriceValid = validatePrice()
        
        if (!isNameValid || !isPriceValid) {
            Toast.makeText(requireContext(), "Please fix the errors above", Toast.LENGTH_SHORT).show()
            return
        }
        
        // Get barcode from scanned result or manual entry
        val barcode = scannedBarcode ?: binding.etManualBarcode.text?.toString()?.trim() ?: ""
        if (barcode.isEmpty()) {
            Toast.makeText(requireContext(), "Barcode is required", Toast.LENGTH_SHORT).show()
            return
        }
        
        // Check for authority price override
        val enteredPrice = binding.etPrice.text.toString().toDouble()
        // Cancelling the dialog leaves the form and the entered price untouched.
        if (authorityPrice != null && enteredPrice != authorityPrice) {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle("Price Override Warning")
                .setMessage("You are setting a price ($enteredPrice) different from the authority controlled price ($authorityPrice). Do you want to continue?")
                .setPositiveButton("Save Anyway") { _, _ ->
                    performSave(barcode)
                }
                .setNegativeButton("Cancel", null)
                .show()
        } else {
            performSave(barcode)
        }
    }
    
    private fun performSave(barcode: String) {
        // Disables Save and Cancel, so the form cannot be submitted again or cleared while the
        // request runs.
        showLoading(true)
        
        val productData = CreateProductRequest(
            barcode = barcode,
            productName = binding.etProductName.text.toString().trim(),
            description = binding.etDescription.text?.toString()?.trim(),
            price = binding.etPrice.text.toString().toDouble(),
            brand = binding.etBrand.text?.toString()?.trim(),
            productNumber = binding.etProductNumber.text?.toString()?.trim(),
            categoryName = binding.etCategory.text?.toString()?.trim(),
            hasPriceOverride = authorityPrice != null && binding.etPrice.text.toString().toDouble() != authorityPrice
        )
        
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val result = PosApplication.instance.repository.createProduct(productData)
                showLoading(false)
                
                result.fold(
                    onSuccess = { createdProduct ->
                        Toast.makeText(requireContext(), "Product saved successfully!", Toast.LENGTH_LONG).show()
                        resetForm()
                    },
                    onFailure = { exception ->
                        Toast.makeText(requireContext(), "Failed to save product: ${exception.message ?: "Unknown error"}", Toast.LENGTH_LONG).show()
                    }
                )
            } catch (e: Exception) {
                // The view may be gone by the time the request fails; showing the spinner change
                // or toast would then touch a null binding.
                if (_binding == null) return@launch
                showLoading(false)
                Toast.makeText(requireContext(), "Error saving product: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }
    
    private fun resetForm() {
        // Clears the lookup state together with the fields, so no earlier barcode or authority
        // price carries over into the next entry.
        scannedBarcode = null
        authorityPrice = null
        isManualBarcodeEntry = false
        
        // Clear all fields
        binding.etManualBarcode.setText("")
        binding.etProductName.setText("")
        binding.etDescription.setText("")
        binding.etBrand.setText("")
        binding.etProductNumber.setText("")
        binding.etPrice.setText("")
        binding.etCategory.setText("")
        
        // Clear errors
        binding.tilManualBarcode.error = null
        binding.tilProductName.error = null
        binding.tilPrice.error = null
        
        showScanInterface()
    }
    
    private fun showLoading(show: Boolean) {
        // Also used around the barcode lookup, so Save and Cancel stay disabled until the form is
        // shown.
        binding.progressBar.visibility = if (show) View.VISIBLE else View.GONE
        binding.btnSaveProduct.isEnabled = !show
        binding.btnCancel.isEnabled = !show
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding; any later access through binding throws.
        _binding = null
    }
}
