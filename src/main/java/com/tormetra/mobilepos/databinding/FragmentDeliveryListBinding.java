/*
 * Inflates the fragment_delivery_list layout and keeps typed references to its ConstraintLayout
 * root and four descendants: a progress bar, a RecyclerView, a TabLayout and a text view.
 * Instances come only from bind, called directly or through the inflate methods. bind either
 * returns an instance with every field set or throws.
 */
package com.tormetra.mobilepos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.tormetra.mobilepos.R;

public final class FragmentDeliveryListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound like the other children; showing or hiding it, along with tvEmptyDeliveries and
   * rvDeliveries, is left to the caller.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvDeliveries;

  /**
   * TabLayout comes from the Material components library; no tabs or listeners are added to it
   * here.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvEmptyDeliveries;

  private FragmentDeliveryListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvDeliveries,
      @NonNull TabLayout tabLayout, @NonNull TextView tvEmptyDeliveries) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.rvDeliveries = rvDeliveries;
    this.tabLayout = tabLayout;
    this.tvEmptyDeliveries = tvEmptyDeliveries;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeliveryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeliveryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for layout parameters and attaches separately below, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_delivery_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeliveryListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its ID for the error message.
    int id;
    // If progressBar and rvDeliveries are found but tabLayout is not, the break leaves id at
    // R.id.tabLayout, and tvEmptyDeliveries is never looked up.
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvDeliveries;
      RecyclerView rvDeliveries = ViewBindings.findChildViewById(rootView, id);
      if (rvDeliveries == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvEmptyDeliveries;
      TextView tvEmptyDeliveries = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDeliveries == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after all four lookups succeed, so a missing child
      // is reported before a wrong root type.
      return new FragmentDeliveryListBinding((ConstraintLayout) rootView, progressBar, rvDeliveries,
          tabLayout, tvEmptyDeliveries);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
