/*
 * Gives typed access to the main screen layout: its LinearLayout root and seven child views found
 * by id. Either inflate method reads R.layout.activity_main and passes the new view to bind, and
 * bind can also wrap a view inflated elsewhere. bind checks the children in a fixed order and
 * either returns a binding whose fields are all set or throws, so a half-filled binding is never
 * built. Every field is final and set once in the private constructor.
 */
package com.calnerix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.calnerix.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton aboutBtn;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView permissionText;

  @NonNull
  public final MaterialCardView selectFileCard;

  @NonNull
  public final MaterialCardView selectFolderCard;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton aboutBtn,
      @NonNull ImageView logoImage, @NonNull TextView permissionText,
      @NonNull MaterialCardView selectFileCard, @NonNull MaterialCardView selectFolderCard,
      @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.aboutBtn = aboutBtn;
    this.logoImage = logoImage;
    this.permissionText = permissionText;
    this.selectFileCard = selectFileCard;
    this.selectFolderCard = selectFolderCard;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the layout attributes on the root are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because with true LayoutInflater would return
    // the parent instead of the new root; the parent only supplies layout params here, and the add
    // is done separately below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // attachToParent true with a null parent throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, break out with its id.
    int id;
    // When several views are missing, only the first in this order reaches the message, so this
    // order decides which id is reported.
    missingId: {
      id = R.id.aboutBtn;
      MaterialButton aboutBtn = ViewBindings.findChildViewById(rootView, id);
      if (aboutBtn == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.permissionText;
      TextView permissionText = ViewBindings.findChildViewById(rootView, id);
      if (permissionText == null) {
        break missingId;
      }

      id = R.id.selectFileCard;
      MaterialCardView selectFileCard = ViewBindings.findChildViewById(rootView, id);
      if (selectFileCard == null) {
        break missingId;
      }

      id = R.id.selectFolderCard;
      MaterialCardView selectFolderCard = ViewBindings.findChildViewById(rootView, id);
      if (selectFolderCard == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Runs only after all seven views were found; the cast throws ClassCastException if the
      // given root is not a LinearLayout.
      return new ActivityMainBinding((LinearLayout) rootView, aboutBtn, logoImage, permissionText,
          selectFileCard, selectFolderCard, subtitleText, titleText);
    }
    // Gives a readable name for the message, e.g. "com.calnerix:id/aboutBtn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
