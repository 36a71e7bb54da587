/*
 * Inflates the fragment_delivery_detail layout and holds typed references to fifteen of its
 * descendant views plus the ScrollView at its root, so callers need no findViewById calls of their
 * own. Callers get an instance through one of the static inflate methods, which build the view
 * tree and pass it to bind, or by calling bind on a view tree that already exists. bind looks up
 * every view in a fixed order. It either returns an instance with every public field set or
 * throws. An instance keeps no state beyond these final references.
 */
package com.tormetra.mobilepos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.tormetra.mobilepos.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot without knowing this
 * concrete type.
 */
public final class FragmentDeliveryDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the view it receives to ScrollView,
   * so a root of another type fails at that cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnMarkComplete;

  @NonNull
  public final Button btnStartDelivery;

  @NonNull
  public final MaterialCardView cardDeliveryInfo;

  /**
   * Only the RecyclerView itself is bound here; its adapter and layout manager are left for the
   * caller to attach.
   */
  @NonNull
  public final RecyclerView rvDeliveryItems;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvAddressLabel;

  @NonNull
  public final TextView tvCustomerLabel;

  @NonNull
  public final TextView tvCustomerName;

  @NonNull
  public final TextView tvDeliveryNumber;

  @NonNull
  public final TextView tvDeliveryNumberLabel;

  @NonNull
  public final TextView tvItemsHeader;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvLocationLabel;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvPhoneLabel;

  /**
   * Private so that instances only come out of bind, which has already checked that none of these
   * arguments is null; the constructor just stores them in parameter order.
   */
  private FragmentDeliveryDetailBinding(@NonNull ScrollView rootView, @NonNull Button btnMarkComplete,
      @NonNull Button btnStartDelivery, @NonNull MaterialCardView cardDeliveryInfo,
      @NonNull RecyclerView rvDeliveryItems, @NonNull TextView tvAddress,
      @NonNull TextView tvAddressLabel, @NonNull TextView tvCustomerLabel,
      @NonNull TextView tvCustomerName, @NonNull TextView tvDeliveryNumber,
      @NonNull TextView tvDeliveryNumberLabel, @NonNull TextView tvItemsHeader,
      @NonNull TextView tvLocation, @NonNull TextView tvLocationLabel, @NonNull TextView tvPhone,
      @NonNull TextView tvPhoneLabel) {
    this.rootView = rootView;
    this.btnMarkComplete = btnMarkComplete;
    this.btnStartDelivery = btnStartDelivery;
    this.cardDeliveryInfo = cardDeliveryInfo;
    this.rvDeliveryItems = rvDeliveryItems;
    this.tvAddress = tvAddress;
    this.tvAddressLabel = tvAddressLabel;
    this.tvCustomerLabel = tvCustomerLabel;
    this.tvCustomerName = tvCustomerName;
    this.tvDeliveryNumber = tvDeliveryNumber;
    this.tvDeliveryNumberLabel = tvDeliveryNumberLabel;
    this.tvItemsHeader = tvItemsHeader;
    this.tvLocation = tvLocation;
    this.tvLocationLabel = tvLocationLabel;
    this.tvPhone = tvPhone;
    this.tvPhoneLabel = tvPhoneLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent and no attaching, so no parent's layout parameters are applied
   * to the root.
   */
  @NonNull
  public static FragmentDeliveryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent is dereferenced to add the root, so a non-null parent is
   * needed in that case.
   */
  @NonNull
  public static FragmentDeliveryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach but still gets parent, which lets it build layout
    // parameters for the root from it. The explicit addView below does the attaching, so the root
    // is added at most once.
    View root = inflater.inflate(R.layout.fragment_delivery_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup first stores its ID in id, so when a lookup returns null and breaks out, id still
   * names the view that failed. Views are checked in the order shown, so the first missing one is
   * the one reported.
   */
  @NonNull
  public static FragmentDeliveryDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its ID for the error message.
    int id;
    missingId: {
      id = R.id.btnMarkComplete;
      Button btnMarkComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnMarkComplete == null) {
        break missingId;
      }

      id = R.id.btnStartDelivery;
      Button btnStartDelivery = ViewBindings.findChildViewById(rootView, id);
      if (btnStartDelivery == null) {
        break missingId;
      }

      id = R.id.cardDeliveryInfo;
      MaterialCardView cardDeliveryInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardDeliveryInfo == null) {
        break missingId;
      }

      id = R.id.rvDeliveryItems;
      RecyclerView rvDeliveryItems = ViewBindings.findChildViewById(rootView, id);
      if (rvDeliveryItems == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvAddressLabel;
      TextView tvAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressLabel == null) {
        break missingId;
      }

      id = R.id.tvCustomerLabel;
      TextView tvCustomerLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerLabel == null) {
        break missingId;
      }

      id = R.id.tvCustomerName;
      TextView tvCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerName == null) {
        break missingId;
      }

      id = R.id.tvDeliveryNumber;
      TextView tvDeliveryNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryNumber == null) {
        break missingId;
      }

      id = R.id.tvDeliveryNumberLabel;
      TextView tvDeliveryNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryNumberLabel == null) {
        break missingId;
      }

      id = R.id.tvItemsHeader;
      TextView tvItemsHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvItemsHeader == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvLocationLabel;
      TextView tvLocationLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationLabel == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tvPhoneLabel;
      TextView tvPhoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneLabel == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The ScrollView cast runs after them, so a
      // root of the wrong type that has every child present fails with ClassCastException rather
      // than with the missing-view error.
      return new FragmentDeliveryDetailBinding((ScrollView) rootView, btnMarkComplete,
          btnStartDelivery, cardDeliveryInfo, rvDeliveryItems, tvAddress, tvAddressLabel,
          tvCustomerLabel, tvCustomerName, tvDeliveryNumber, tvDeliveryNumberLabel, tvItemsHeader,
          tvLocation, tvLocationLabel, tvPhone, tvPhoneLabel);
    }
    // getResourceName turns the numeric ID into its package:type/entry name. If tvPhone were the
    // first absent view, the message would end in id/tvPhone rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
