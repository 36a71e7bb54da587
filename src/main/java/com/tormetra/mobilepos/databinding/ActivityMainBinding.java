/*
 * Binds the activity_main layout's views to typed fields so callers can reach them without their
 * own lookups. inflate builds the view tree from R.layout.activity_main, adds it to the parent
 * when asked, and then hands the root to bind. bind looks up each child by its ID, casts the root
 * itself for drawerLayout, and passes all ten references to the private constructor. If any ID
 * finds no view, bind ends with a NullPointerException that names that resource, so no partly
 * filled binding is ever returned.
 */
package com.tormetra.mobilepos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;
import com.tormetra.mobilepos.R;

/**
 * Holds references to the views of activity_main, rooted at a DrawerLayout. The root carries the
 * drawerLayout ID, so drawerLayout and getRoot() are the same view. All fields are non-null on any
 * instance bind returns.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Private, so getRoot is the only way to reach it. It is typed as DrawerLayout so that getRoot
   * can return the narrower type instead of View.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final MaterialButton btnPay;

  @NonNull
  public final MaterialButton btnRemoveLastItem;

  @NonNull
  public final MaterialCardView cartPreview;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final EditText etLastItemQty;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvCartTotal;

  @NonNull
  public final TextView tvLastItemName;

  /**
   * Private: only bind creates instances, and only after every lookup has succeeded, so each
   * argument here is non-null.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull MaterialButton btnPay,
      @NonNull MaterialButton btnRemoveLastItem, @NonNull MaterialCardView cartPreview,
      @NonNull DrawerLayout drawerLayout, @NonNull EditText etLastItemQty,
      @NonNull NavigationView navigationView, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvCartTotal, @NonNull TextView tvLastItemName) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.btnRemoveLastItem = btnRemoveLastItem;
    this.cartPreview = cartPreview;
    this.drawerLayout = drawerLayout;
    this.etLastItemQty = etLastItemQty;
    this.navigationView = navigationView;
    this.toolbar = toolbar;
    this.tvCartTotal = tvCartTotal;
    this.tvLastItemName = tvLastItemName;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the caller must add the returned root to a window or
    // view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root, not the parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // parent must be non-null when attachToParent is true. With a null parent, this addView call
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's DrawerLayout root; it is bound as drawerLayout without a lookup.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its ID for the error message.
    int id;
    // A labeled block. Each break jumps past the return to the error path, and id still holds the
    // ID that failed. The code after the block runs only after a break, because the block
    // otherwise ends in the return.
    missingId: {
      id = R.id.btnPay;
      MaterialButton btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.btnRemoveLastItem;
      MaterialButton btnRemoveLastItem = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveLastItem == null) {
        break missingId;
      }

      id = R.id.cartPreview;
      MaterialCardView cartPreview = ViewBindings.findChildViewById(rootView, id);
      if (cartPreview == null) {
        break missingId;
      }

      // The root is cast, not looked up. findChildViewById searches only the root's children, so
      // the root's own ID would not be found there. A root of any other type throws
      // ClassCastException here instead of the missing-view error.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.etLastItemQty;
      EditText etLastItemQty = ViewBindings.findChildViewById(rootView, id);
      if (etLastItemQty == null) {
        break missingId;
      }

      id = R.id.navigationView;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvCartTotal;
      TextView tvCartTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvCartTotal == null) {
        break missingId;
      }

      id = R.id.tvLastItemName;
      TextView tvLastItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvLastItemName == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, btnPay, btnRemoveLastItem,
          cartPreview, drawerLayout, etLastItemQty, navigationView, toolbar, tvCartTotal,
          tvLastItemName);
    }
    // getResourceName turns the int ID into its full package:type/entry name, so the message says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
