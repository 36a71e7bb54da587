/*
 * Inflates the fragment_product_entry layout and holds typed references to the ScrollView at its
 * root and twenty-five of its descendants. These are six Material buttons, seven text fields with
 * their seven TextInputLayout wrappers, three LinearLayout sections, a progress bar and a text
 * view. inflate builds the view tree from the layout and passes it to bind. bind finds each view
 * by ID in a fixed order, then either returns an instance with every field set or throws at the
 * first view it cannot find. No behaviour is attached here; listeners, visibility and field
 * contents are left to whoever holds the binding.
 */
package com.tormetra.mobilepos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.tormetra.mobilepos.R;

/**
 * Every field is final and set once in the constructor, so an instance refers to the same view
 * objects for its whole life.
 */
public final class FragmentProductEntryBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * If the layout declares a view class other than MaterialButton under any of the six button IDs,
   * the assignment in bind throws ClassCastException instead of binding it.
   */
  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnLookupBarcode;

  @NonNull
  public final MaterialButton btnManualBarcode;

  @NonNull
  public final MaterialButton btnRescan;

  @NonNull
  public final MaterialButton btnSaveProduct;

  @NonNull
  public final MaterialButton btnScanBarcode;

  /**
   * The et fields are the editable inputs themselves, and the matching til fields further down are
   * the Material containers around them. The container is where hint and error display live, so
   * text is read from the et view and errors are shown through the til view.
   */
  @NonNull
  public final TextInputEditText etBrand;

  @NonNull
  public final TextInputEditText etCategory;

  @NonNull
  public final TextInputEditText etDescription;

  @NonNull
  public final TextInputEditText etManualBarcode;

  @NonNull
  public final TextInputEditText etPrice;

  @NonNull
  public final TextInputEditText etProductName;

  @NonNull
  public final TextInputEditText etProductNumber;

  /**
   * The three LinearLayout sections are found whether or not they are visible, since lookup by ID
   * does not depend on visibility. Each section must therefore exist in the layout even when it
   * starts hidden.
   */
  @NonNull
  public final LinearLayout layoutManualBarcode;

  @NonNull
  public final LinearLayout layoutProductForm;

  @NonNull
  public final LinearLayout layoutScanInterface;

  /**
   * The same progressBar ID is used in the delivery list layout, but lookups are scoped to this
   * binding's root, so the two never collide.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * Each til field pairs with the et field of the same suffix; in bind all seven et lookups run
   * before any til lookup.
   */
  @NonNull
  public final TextInputLayout tilBrand;

  @NonNull
  public final TextInputLayout tilCategory;

  @NonNull
  public final TextInputLayout tilDescription;

  @NonNull
  public final TextInputLayout tilManualBarcode;

  @NonNull
  public final TextInputLayout tilPrice;

  @NonNull
  public final TextInputLayout tilProductName;

  @NonNull
  public final TextInputLayout tilProductNumber;

  /**
   * The only plain TextView here, used for display rather than input.
   */
  @NonNull
  public final TextView tvScannedBarcode;

  /**
   * Private; its twenty-six parameters follow the order of the field declarations, and bind passes
   * its locals in that same order. Adding a view therefore means editing the field list, this
   * signature, the assignments and the call in bind together.
   */
  private FragmentProductEntryBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnLookupBarcode,
      @NonNull MaterialButton btnManualBarcode, @NonNull MaterialButton btnRescan,
      @NonNull MaterialButton btnSaveProduct, @NonNull MaterialButton btnScanBarcode,
      @NonNull TextInputEditText etBrand, @NonNull TextInputEditText etCategory,
      @NonNull TextInputEditText etDescription, @NonNull TextInputEditText etManualBarcode,
      @NonNull TextInputEditText etPrice, @NonNull TextInputEditText etProductName,
      @NonNull TextInputEditText etProductNumber, @NonNull LinearLayout layoutManualBarcode,
      @NonNull LinearLayout layoutProductForm, @NonNull LinearLayout layoutScanInterface,
      @NonNull ProgressBar progressBar, @NonNull TextInputLayout tilBrand,
      @NonNull TextInputLayout tilCategory, @NonNull TextInputLayout tilDescription,
      @NonNull TextInputLayout tilManualBarcode, @NonNull TextInputLayout tilPrice,
      @NonNull TextInputLayout tilProductName, @NonNull TextInputLayout tilProductNumber,
      @NonNull TextView tvScannedBarcode) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnLookupBarcode = btnLookupBarcode;
    this.btnManualBarcode = btnManualBarcode;
    this.btnRescan = btnRescan;
    this.btnSaveProduct = btnSaveProduct;
    this.btnScanBarcode = btnScanBarcode;
    this.etBrand = etBrand;
    this.etCategory = etCategory;
    this.etDescription = etDescription;
    this.etManualBarcode = etManualBarcode;
    this.etPrice = etPrice;
    this.etProductName = etProductName;
    this.etProductNumber = etProductNumber;
    this.layoutManualBarcode = layoutManualBarcode;
    this.layoutProductForm = layoutProductForm;
    this.layoutScanInterface = layoutScanInterface;
    this.progressBar = progressBar;
    this.tilBrand = tilBrand;
    this.tilCategory = tilCategory;
    this.tilDescription = tilDescription;
    this.tilManualBarcode = tilManualBarcode;
    this.tilPrice = tilPrice;
    this.tilProductName = tilProductName;
    this.tilProductNumber = tilProductNumber;
    this.tvScannedBarcode = tvScannedBarcode;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the root gets no layout parameters from a
   * parent.
   */
  @NonNull
  public static FragmentProductEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null because addView is called on it. The
    // inflater itself is always told not to attach, so the root is added exactly once.
    View root = inflater.inflate(R.layout.fragment_product_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a ScrollView containing all twenty-five IDs, whether it
   * was just inflated or came from elsewhere. The IDs are checked in the order the fields are
   * declared.
   */
  @NonNull
  public static FragmentProductEntryBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its ID for the error message.
    int id;
    // The labelled block exits at the first null lookup. For example, if the six buttons and
    // etBrand are found but etCategory is absent, the break happens with id set to
    // R.id.etCategory, and the remaining seventeen lookups are skipped.
    missingId: {
      id = R.id.btnCancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnLookupBarcode;
      MaterialButton btnLookupBarcode = ViewBindings.findChildViewById(rootView, id);
      if (btnLookupBarcode == null) {
        break missingId;
      }

      id = R.id.btnManualBarcode;
      MaterialButton btnManualBarcode = ViewBindings.findChildViewById(rootView, id);
      if (btnManualBarcode == null) {
        break missingId;
      }

      id = R.id.btnRescan;
      MaterialButton btnRescan = ViewBindings.findChildViewById(rootView, id);
      if (btnRescan == null) {
        break missingId;
      }

      id = R.id.btnSaveProduct;
      MaterialButton btnSaveProduct = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveProduct == null) {
        break missingId;
      }

      id = R.id.btnScanBarcode;
      MaterialButton btnScanBarcode = ViewBindings.findChildViewById(rootView, id);
      if (btnScanBarcode == null) {
        break missingId;
      }

      id = R.id.etBrand;
      TextInputEditText etBrand = ViewBindings.findChildViewById(rootView, id);
      if (etBrand == null) {
        break missingId;
      }

      id = R.id.etCategory;
      TextInputEditText etCategory = ViewBindings.findChildViewById(rootView, id);
      if (etCategory == null) {
        break missingId;
      }

      id = R.id.etDescription;
      TextInputEditText etDescription = ViewBindings.findChildViewById(rootView, id);
      if (etDescription == null) {
        break missingId;
      }

      id = R.id.etManualBarcode;
      TextInputEditText etManualBarcode = ViewBindings.findChildViewById(rootView, id);
      if (etManualBarcode == null) {
        break missingId;
      }

      id = R.id.etPrice;
      TextInputEditText etPrice = ViewBindings.findChildViewById(rootView, id);
      if (etPrice == null) {
        break missingId;
      }

      id = R.id.etProductName;
      TextInputEditText etProductName = ViewBindings.findChildViewById(rootView, id);
      if (etProductName == null) {
        break missingId;
      }

      id = R.id.etProductNumber;
      TextInputEditText etProductNumber = ViewBindings.findChildViewById(rootView, id);
      if (etProductNumber == null) {
        break missingId;
      }

      id = R.id.layoutManualBarcode;
      LinearLayout layoutManualBarcode = ViewBindings.findChildViewById(rootView, id);
      if (layoutManualBarcode == null) {
        break missingId;
      }

      id = R.id.layoutProductForm;
      LinearLayout layoutProductForm = ViewBindings.findChildViewById(rootView, id);
      if (layoutProductForm == null) {
        break missingId;
      }

      id = R.id.layoutScanInterface;
      LinearLayout layoutScanInterface = ViewBindings.findChildViewById(rootView, id);
      if (layoutScanInterface == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tilBrand;
      TextInputLayout tilBrand = ViewBindings.findChildViewById(rootView, id);
      if (tilBrand == null) {
        break missingId;
      }

      id = R.id.tilCategory;
      TextInputLayout tilCategory = ViewBindings.findChildViewById(rootView, id);
      if (tilCategory == null) {
        break missingId;
      }

      id = R.id.tilDescription;
      TextInputLayout tilDescription = ViewBindings.findChildViewById(rootView, id);
      if (tilDescription == null) {
        break missingId;
      }

      id = R.id.tilManualBarcode;
      TextInputLayout tilManualBarcode = ViewBindings.findChildViewById(rootView, id);
      if (tilManualBarcode == null) {
        break missingId;
      }

      id = R.id.tilPrice;
      TextInputLayout tilPrice = ViewBindings.findChildViewById(rootView, id);
      if (tilPrice == null) {
        break missingId;
      }

      id = R.id.tilProductName;
      TextInputLayout tilProductName = ViewBindings.findChildViewById(rootView, id);
      if (tilProductName == null) {
        break missingId;
      }

      id = R.id.tilProductNumber;
      TextInputLayout tilProductNumber = ViewBindings.findChildViewById(rootView, id);
      if (tilProductNumber == null) {
        break missingId;
      }

      id = R.id.tvScannedBarcode;
      TextView tvScannedBarcode = ViewBindings.findChildViewById(rootView, id);
      if (tvScannedBarcode == null) {
        break missingId;
      }

      // Runs only when all twenty-five lookups returned non-null. The ScrollView cast comes last,
      // so a wrong root type is reported as ClassCastException, not as a missing view.
      return new FragmentProductEntryBinding((ScrollView) rootView, btnCancel, btnLookupBarcode,
          btnManualBarcode, btnRescan, btnSaveProduct, btnScanBarcode, etBrand, etCategory,
          etDescription, etManualBarcode, etPrice, etProductName, etProductNumber,
          layoutManualBarcode, layoutProductForm, layoutScanInterface, progressBar, tilBrand,
          tilCategory, tilDescription, tilManualBarcode, tilPrice, tilProductName, tilProductNumber,
          tvScannedBarcode);
    }
    // The resource name of the failing ID is looked up only on this error path, so a successful
    // bind never does the name lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps the NonNull contract of bind, so callers never
    // receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
