/*
 * Copies a top-song row's views into its ViewHolder's fields and routes taps on the menu icon to
 * showMenu. unbind undoes that work. The constructor looks up each view in the inflated row.
 * unbind clears the fields and the click listener, and it may run only once, because clearing the
 * target makes a second call throw.
 */
package com.elvator.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvator.R;

public class TopSongRecyclerViewAdapter$ViewHolder_ViewBinding<T extends TopSongRecyclerViewAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View viewImgMenu;

  @UiThread
  public TopSongRecyclerViewAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Optional lookups leave a field null when the inflated layout has no view with that id,
    // instead of failing.
    target.mProgressBar = Utils.findOptionalViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.imgThumbnail = Utils.findOptionalViewAsType(source, R.id.imgThumbnail, "field 'imgThumbnail'", ImageView.class);
    target.tvName = Utils.findOptionalViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDuration = Utils.findOptionalViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.tvViews = Utils.findOptionalViewAsType(source, R.id.tvViews, "field 'tvViews'", TextView.class);
    // The menu icon is fetched as a plain view so the same reference can also take the debounced
    // click listener below.
    view = source.findViewById(R.id.imgMenu);
    target.imgMenu = Utils.castView(view, R.id.imgMenu, "field 'imgMenu'", ImageView.class);
    // The click handler is attached only when the layout includes the icon, and the view is kept
    // so unbind can detach it.
    if (view != null) {
      viewImgMenu = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showMenu(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means bindings were already cleared, so a repeated unbind fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgressBar = null;
    target.imgThumbnail = null;
    target.tvName = null;
    target.tvDuration = null;
    target.tvViews = null;
    target.imgMenu = null;

    if (viewImgMenu != null) {
      viewImgMenu.setOnClickListener(null);
      viewImgMenu = null;
    }

    // Cleared last, after every field and listener is released.
    this.target = null;
  }
}
