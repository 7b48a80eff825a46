/*
 * Hooks the saved icons screen's three floating buttons (app icon, icon pack and search) to the
 * activity's handler methods, after the base binding sets the ad view. The buttons are kept only
 * here, not on the activity, so that unbind can detach each listener before the base unbind clears
 * the ad view.
 */
package com.talrotia.kustomiconpack.screen.saver;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrotia.kustomiconpack.R;
import com.talrotia.kustomiconpack.screen.base.BarryAllenActivity_ViewBinding;

public final class SavedIconsActivity_ViewBinding extends BarryAllenActivity_ViewBinding {
  private SavedIconsActivity target;

  private View appIconFab;

  private View iconPackFab;

  private View searchIconFab;

  public SavedIconsActivity_ViewBinding(final SavedIconsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.app_icon_fab, "method 'onFabAppIconClick'");
    appIconFab = view;
    // The listener is debounced, so a quick double tap on this button starts onFabAppIconClick
    // once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onFabAppIconClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_pack_fab, "method 'onFabIconPackClick'");
    iconPackFab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onFabIconPackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_icon_fab, "method 'onFabSearchClick'");
    searchIconFab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onFabSearchClick();
      }
    });
  }

  @Override
  public final void unbind() {
    // Checks and clears this class's own target. The base target is a separate field, so
    // super.unbind below does its own check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    appIconFab.setOnClickListener(null);
    appIconFab = null;
    iconPackFab.setOnClickListener(null);
    iconPackFab = null;
    searchIconFab.setOnClickListener(null);
    searchIconFab = null;

    super.unbind();
  }
}
