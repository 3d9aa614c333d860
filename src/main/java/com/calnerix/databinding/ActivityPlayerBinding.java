/*
 * Gives typed access to the player screen layout: a FrameLayout root and twenty child views found
 * by id, covering the top and bottom bars, the player surface, seek and time views, gesture
 * feedback views and the playlist drawer. Either inflate method reads R.layout.activity_player and
 * passes the new view to bind, which can also wrap a view inflated elsewhere. bind looks the
 * children up in declaration order and stops at the first one missing, throwing with its resource
 * name, so a returned binding has every field set. All fields are final and assigned once in the
 * private constructor, so a binding stays tied to the one view tree it was built from.
 */
package com.calnerix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calnerix.R;

public final class ActivityPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ImageView centerPlayPauseIndicator;

  @NonNull
  public final TextView currentTimeText;

  @NonNull
  public final LinearLayout gestureFeedbackLayout;

  @NonNull
  public final ImageView gestureIcon;

  @NonNull
  public final ProgressBar gestureProgressBar;

  @NonNull
  public final TextView gestureTypeText;

  @NonNull
  public final TextView gestureValueText;

  @NonNull
  public final ImageButton nextBtn;

  @NonNull
  public final ImageButton playPauseBtn;

  /**
   * This type comes from the media3 UI library, so this binding needs that library present along
   * with RecyclerView.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ImageButton playlistBtn;

  @NonNull
  public final LinearLayout playlistDrawer;

  @NonNull
  public final RecyclerView playlistRecyclerView;

  @NonNull
  public final ImageButton previousBtn;

  /**
   * Same object as rootView: bind casts the root once and passes it for both, so this field and
   * getRoot() return one view.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView totalTimeText;

  /**
   * The root arrives twice, as rootView and rootLayout; the only caller, bind, passes the same
   * view for both.
   */
  private ActivityPlayerBinding(@NonNull FrameLayout rootView, @NonNull ImageButton backBtn,
      @NonNull LinearLayout bottomBar, @NonNull ImageView centerPlayPauseIndicator,
      @NonNull TextView currentTimeText, @NonNull LinearLayout gestureFeedbackLayout,
      @NonNull ImageView gestureIcon, @NonNull ProgressBar gestureProgressBar,
      @NonNull TextView gestureTypeText, @NonNull TextView gestureValueText,
      @NonNull ImageButton nextBtn, @NonNull ImageButton playPauseBtn,
      @NonNull PlayerView playerView, @NonNull ImageButton playlistBtn,
      @NonNull LinearLayout playlistDrawer, @NonNull RecyclerView playlistRecyclerView,
      @NonNull ImageButton previousBtn, @NonNull FrameLayout rootLayout, @NonNull SeekBar seekBar,
      @NonNull TextView titleText, @NonNull LinearLayout topBar, @NonNull TextView totalTimeText) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.bottomBar = bottomBar;
    this.centerPlayPauseIndicator = centerPlayPauseIndicator;
    this.currentTimeText = currentTimeText;
    this.gestureFeedbackLayout = gestureFeedbackLayout;
    this.gestureIcon = gestureIcon;
    this.gestureProgressBar = gestureProgressBar;
    this.gestureTypeText = gestureTypeText;
    this.gestureValueText = gestureValueText;
    this.nextBtn = nextBtn;
    this.playPauseBtn = playPauseBtn;
    this.playerView = playerView;
    this.playlistBtn = playlistBtn;
    this.playlistDrawer = playlistDrawer;
    this.playlistRecyclerView = playlistRecyclerView;
    this.previousBtn = previousBtn;
    this.rootLayout = rootLayout;
    this.seekBar = seekBar;
    this.titleText = titleText;
    this.topBar = topBar;
    this.totalTimeText = totalTimeText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout attributes do not become layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root, not the parent;
    // that root is what bind needs, and the parent only shapes its layout params.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    // attachToParent true with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // Look up each required child; on the first missing one, break out with its id.
    int id;
    // id is set before each lookup and never after a success, so when several views are missing
    // only the first in this order is reported.
    missingId: {
      // If rootView is not a ViewGroup, findChildViewById finds nothing, so bind reports backBtn
      // as missing instead of failing on a cast.
      id = R.id.backBtn;
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.centerPlayPauseIndicator;
      ImageView centerPlayPauseIndicator = ViewBindings.findChildViewById(rootView, id);
      if (centerPlayPauseIndicator == null) {
        break missingId;
      }

      id = R.id.currentTimeText;
      TextView currentTimeText = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeText == null) {
        break missingId;
      }

      id = R.id.gestureFeedbackLayout;
      LinearLayout gestureFeedbackLayout = ViewBindings.findChildViewById(rootView, id);
      if (gestureFeedbackLayout == null) {
        break missingId;
      }

      id = R.id.gestureIcon;
      ImageView gestureIcon = ViewBindings.findChildViewById(rootView, id);
      if (gestureIcon == null) {
        break missingId;
      }

      id = R.id.gestureProgressBar;
      ProgressBar gestureProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (gestureProgressBar == null) {
        break missingId;
      }

      id = R.id.gestureTypeText;
      TextView gestureTypeText = ViewBindings.findChildViewById(rootView, id);
      if (gestureTypeText == null) {
        break missingId;
      }

      id = R.id.gestureValueText;
      TextView gestureValueText = ViewBindings.findChildViewById(rootView, id);
      if (gestureValueText == null) {
        break missingId;
      }

      id = R.id.nextBtn;
      ImageButton nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.playPauseBtn;
      ImageButton playPauseBtn = ViewBindings.findChildViewById(rootView, id);
      if (playPauseBtn == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.playlistBtn;
      ImageButton playlistBtn = ViewBindings.findChildViewById(rootView, id);
      if (playlistBtn == null) {
        break missingId;
      }

      id = R.id.playlistDrawer;
      LinearLayout playlistDrawer = ViewBindings.findChildViewById(rootView, id);
      if (playlistDrawer == null) {
        break missingId;
      }

      id = R.id.playlistRecyclerView;
      RecyclerView playlistRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (playlistRecyclerView == null) {
        break missingId;
      }

      id = R.id.previousBtn;
      ImageButton previousBtn = ViewBindings.findChildViewById(rootView, id);
      if (previousBtn == null) {
        break missingId;
      }

      // rootLayout is not looked up, since findChildViewById searches only below the view it is
      // given; the root is taken by cast instead, and a root that is not a FrameLayout fails here
      // with ClassCastException. id still names previousBtn at this point, which does no harm
      // because no break can follow this step.
      FrameLayout rootLayout = (FrameLayout) rootView;

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.totalTimeText;
      TextView totalTimeText = ViewBindings.findChildViewById(rootView, id);
      if (totalTimeText == null) {
        break missingId;
      }

      // Reached only with all twenty lookups done; rootView and rootLayout receive the same
      // object.
      return new ActivityPlayerBinding((FrameLayout) rootView, backBtn, bottomBar,
          centerPlayPauseIndicator, currentTimeText, gestureFeedbackLayout, gestureIcon,
          gestureProgressBar, gestureTypeText, gestureValueText, nextBtn, playPauseBtn, playerView,
          playlistBtn, playlistDrawer, playlistRecyclerView, previousBtn, rootLayout, seekBar,
          titleText, topBar, totalTimeText);
    }
    // A missing seek bar, for example, yields "Missing required view with ID:
    // com.calnerix:id/seekBar".
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null or a partial binding; a layout lacking any one of these ids always
    // ends here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
