/*
 * Connects the product list screen to ProductListViewModel. The search text, category spinner,
 * barcode field and sync button each call one view model method. Three coroutines on the view's
 * lifecycle collect products, categories and the loading flag into the list, the spinner and the
 * progress bar. The categories collector rebuilds the spinner adapter from each new list and
 * stores that list in categories. The spinner listener reads categories to turn a position back
 * into a category_id.
 */
package com.tormetra.mobilepos.ui.products

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormetra.mobilepos.R
import com.tormetra.mobilepos.data.db.entities.ProductCategory
import kotlinx.coroutines.launch

/**
 * Product list: search by name, category filter, barcode entry, tap to add, and sync.
 */
class ProductListFragment : Fragment() {
    /**
     * Set in onViewCreated. ViewModelProvider(this) scopes it to the fragment, not to the view.
     */
    private lateinit var viewModel: ProductListViewModel
    /**
     * Mirrors the latest categories emission. Spinner positions are one higher than the matching
     * indices in this list.
     */
    private var categories: List<ProductCategory> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_product_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[ProductListViewModel::class.java]

        val adapter = ProductAdapter { product -> viewModel.addProductToCart(product) }
        val rvProducts = view.findViewById<RecyclerView>(R.id.rvProducts)
        rvProducts.layoutManager = LinearLayoutManager(requireContext())
        rvProducts.adapter = adapter

        view.findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, including each single keystroke.
                viewModel.searchProducts(s.toString())
            }
        })

        // Position 0 is "All categories"; the others follow the category list.
        val spinner = view.findViewById<Spinner>(R.id.spinnerCategory)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                // Position 0 gives getOrNull(-1), which is null and means no category filter.
                // Position 3 gives categories[2].
                viewModel.filterByCategory(categories.getOrNull(position - 1)?.category_id)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        val etBarcode = view.findViewById<EditText>(R.id.etBarcode)
        view.findViewById<View>(R.id.btnAddBarcode).setOnClickListener {
            // Surrounding spaces are trimmed before the lookup. The field is cleared as soon as
            // the call returns, whatever its outcome.
            viewModel.findProductByBarcode(etBarcode.text.toString().trim())
            etBarcode.setText("")
        }

        view.findViewById<View>(R.id.btnSync).setOnClickListener { viewModel.syncProducts() }
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)

        // Uses viewLifecycleOwner, not the fragment, so collection stops when the view is
        // destroyed and never writes to views that are gone.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.products.collect { adapter.submitList(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.categories.collect { list ->
                categories = list
                // The first entry is a fixed label, so the adapter's list is one item longer than
                // categories.
                spinner.adapter = ArrayAdapter(
                    requireContext(), android.R.layout.simple_spinner_dropdown_item,
                    listOf("All categories") + list.map { it.name }
                )
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isLoading.collect { loading ->
                progressBar.visibility = if (loading) View.VISIBLE else View.GONE
            }
        }
    }
}
