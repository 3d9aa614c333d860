/*
 * Binds one playlist row layout: a LinearLayout root holding two TextViews found by id. inflate
 * reads R.layout.item_playlist, optionally adds the row to a parent, and passes it to bind. bind
 * either returns a binding with both views present or throws naming the missing id. Each binding
 * holds references only into the tree it was built from.
 */
package com.calnerix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calnerix.R;

public final class ItemPlaylistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView iconText;

  @NonNull
  public final TextView nameText;

  private ItemPlaylistBinding(@NonNull LinearLayout rootView, @NonNull TextView iconText,
      @NonNull TextView nameText) {
    this.rootView = rootView;
    this.iconText = iconText;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only shapes the row's layout params; the row is added separately
    // below, and only if attachToParent is true.
    View root = inflater.inflate(R.layout.item_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaylistBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, break out with its id.
    int id;
    missingId: {
      // iconText is checked before nameText, so a row missing both reports iconText.
      id = R.id.iconText;
      TextView iconText = ViewBindings.findChildViewById(rootView, id);
      if (iconText == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      return new ItemPlaylistBinding((LinearLayout) rootView, iconText, nameText);
    }
    // For example, a row without nameText yields "Missing required view with ID:
    // com.calnerix:id/nameText".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
