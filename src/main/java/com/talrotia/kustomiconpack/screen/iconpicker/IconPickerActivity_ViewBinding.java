/*
 * Wires the icon picker screen's toolbar, icon list, coordinator and pull-to-refresh layout onto
 * the activity, after the base binding has filled in the ad view. Unbinding runs in the reverse
 * order: this class clears its fields first, then the base binding clears the ad view.
 */
package com.talrotia.kustomiconpack.screen.iconpicker;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.talrotia.kustomiconpack.R;
import com.talrotia.kustomiconpack.screen.base.BarryAllenActivity_ViewBinding;

public final class IconPickerActivity_ViewBinding extends BarryAllenActivity_ViewBinding {
  private IconPickerActivity target;

  public IconPickerActivity_ViewBinding(IconPickerActivity target, View source) {
    // Runs first so adView is set before this screen's own fields. If the layout lacks any of the
    // four required ids below, construction fails with an exception.
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The field name differs from the view id here: the list is found under savedIconRecyclerView.
    target.iconsRecyclerView = Utils.findRequiredViewAsType(source, R.id.savedIconRecyclerView, "field 'iconsRecyclerView'", RecyclerView.class);
    target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinator'", CoordinatorLayout.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override public final void unbind() {
    IconPickerActivity target = this.target;
    // A second unbind throws instead of silently passing, so a double teardown shows up at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.iconsRecyclerView = null;
    target.coordinator = null;
    target.swipeRefresh = null;

    super.unbind();
  }
}
