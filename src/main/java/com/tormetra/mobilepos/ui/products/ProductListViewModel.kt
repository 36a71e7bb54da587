/*
 * Holds the product screen's state as read-only StateFlows: products wrapped as ProductWithCart
 * with quantity 0, the category list and a sync flag. Products come from one repository flow at a
 * time, held in productsJob, and loadProducts, filterByCategory and searchProducts each cancel
 * that job before starting a new collector, so the latest call decides the list. Categories are
 * collected once from init for the model's lifetime. Cart additions go straight to the repository
 * and do not change these flows.
 */
package com.tormetra.mobilepos.ui.products

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tormetra.mobilepos.PosApplication
import com.tormetra.mobilepos.data.db.entities.Product
import com.tormetra.mobilepos.data.db.entities.ProductCategory
import com.tormetra.mobilepos.data.repository.PosRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ProductListViewModel : ViewModel() {
    /**
     * Built from the application singleton, so PosApplication.instance must be set before this
     * ViewModel is created.
     */
    private val repository = PosRepository(PosApplication.instance)

    private val _products = MutableStateFlow<List<ProductWithCart>>(emptyList())
    val products: StateFlow<List<ProductWithCart>> = _products

    private val _categories = MutableStateFlow<List<ProductCategory>>(emptyList())
    val categories: StateFlow<List<ProductCategory>> = _categories

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private var currentSearchQuery = ""
    private var currentCategoryId: String? = null
    // The one collector that fills the product list; a new list, filter or search cancels the old one.
    private var productsJob: Job? = null

    /**
     * Both collectors start here, so the lists begin filling as soon as the model exists, without
     * a call from the screen.
     */
    init {
        loadProducts()
        loadCategories()
    }

    private fun loadProducts() {
        productsJob?.cancel()
        productsJob = viewModelScope.launch {
            // collect suspends for as long as the flow keeps emitting, so this list keeps updating
            // until another list, filter or search replaces it or viewModelScope is cleared.
            repository.getAllProducts().collect { productList ->
                _products.value = productList.map { ProductWithCart(it, 0) }
            }
        }
    }

    private fun loadCategories() {
        viewModelScope.launch {
            repository.getAllCategories().collect { categoryList ->
                _categories.value = categoryList
            }
        }
    }

    fun filterByCategory(categoryId: String?) {
        currentCategoryId = categoryId
        // A category clears the search text, and searchProducts clears the category, so only one
        // filter is active at a time.
        currentSearchQuery = ""

        productsJob?.cancel()
        productsJob = viewModelScope.launch {
            // A null category means all products, the same flow that loadProducts collects.
            if (categoryId == null) {
                repository.getAllProducts().collect { productList ->
                    _products.value = productList.map { ProductWithCart(it, 0) }
                }
            } else {
                repository.getProductsByCategory(categoryId).collect { productList ->
                    _products.value = productList.map { ProductWithCart(it, 0) }
                }
            }
        }
    }

    fun searchProducts(query: String) {
        currentSearchQuery = query
        currentCategoryId = null

        // A query of only spaces, such as "  ", shows the full list instead of searching with "%
        // %".
        if (query.isBlank()) {
            loadProducts()
            return
        }

        productsJob?.cancel()
        productsJob = viewModelScope.launch {
            // Wrapped in wildcards for a substring match
            repository.searchProductsByName("%$query%").collect { productList ->
                _products.value = productList.map { ProductWithCart(it, 0) }
            }
        }
    }

    fun findProductByBarcode(barcode: String) {
        viewModelScope.launch {
            // An unknown barcode returns null and adds nothing; a match always adds exactly one
            // unit.
            val product = repository.findProductByBarcode(barcode)
            if (product != null) {
                repository.addToCart(product, 1)
            }
        }
    }

    fun addProductToCart(product: Product, quantity: Int = 1) {
        viewModelScope.launch {
            repository.addToCart(product, quantity)
        }
    }

    fun syncProducts() {
        viewModelScope.launch {
            // The flag stays true for as long as syncData suspends.
            _isLoading.value = true
            repository.syncData()
            _isLoading.value = false
        }
    }
}
