/*
 * Wraps the about dialog layout, whose only bound view is its LinearLayout root; no children are
 * looked up. inflate reads R.layout.dialog_about and hands the view to bind, which only checks for
 * null and casts.
 */
package com.calnerix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calnerix.R;

public final class DialogAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DialogAboutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the dialog's own root even when a parent is given.
    View root = inflater.inflate(R.layout.dialog_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAboutBinding bind(@NonNull View rootView) {
    // Without this check, casting null would succeed and the binding would hold a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogAboutBinding((LinearLayout) rootView);
  }
}
