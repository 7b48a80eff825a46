/*
 * Connects the shortcut creator screen's partial-matches, pick-icon-pack and search buttons to
 * their activity handlers, on top of the base binding's ad view. Construction runs the base first,
 * then finds each required button and gives it a debounced listener. Unbind reverses the order: it
 * removes the three listeners first, then the base clears the ad view.
 */
package com.talrotia.kustomiconpack.screen.shorcutcreator;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrotia.kustomiconpack.R;
import com.talrotia.kustomiconpack.screen.base.BarryAllenActivity_ViewBinding;

public final class ShortcutCreatorActivity_ViewBinding extends BarryAllenActivity_ViewBinding {
  private ShortcutCreatorActivity target;

  /**
   * The button references live here rather than on the activity, only so that unbind can reach
   * them.
   */
  private View partialMatchesButtonView;

  private View pickIconPackButtonView;

  private View searchIconsButtonView;

  public ShortcutCreatorActivity_ViewBinding(final ShortcutCreatorActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.partialMatchesButton, "method 'onPartialMatchesButtonClick'");
    partialMatchesButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onPartialMatchesButtonClick();
      }
    });
    // The field is named after the button id, but the click goes to onPickManuallyClicked, not to
    // a method named for the icon pack.
    view = Utils.findRequiredView(source, R.id.pickIconPackButton, "method 'onPickManuallyClicked'");
    pickIconPackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onPickManuallyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.searchIconsButton, "method 'onSearchClicked'");
    searchIconsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onSearchClicked();
      }
    });
  }

  @Override
  public final void unbind() {
    // Guards against a second unbind. This target is separate from the base class's, which
    // super.unbind checks on its own.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    partialMatchesButtonView.setOnClickListener(null);
    partialMatchesButtonView = null;
    pickIconPackButtonView.setOnClickListener(null);
    pickIconPackButtonView = null;
    searchIconsButtonView.setOnClickListener(null);
    searchIconsButtonView = null;

    super.unbind();
  }
}
