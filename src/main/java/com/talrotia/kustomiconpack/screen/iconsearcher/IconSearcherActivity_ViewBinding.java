/*
 * Attaches click handlers to the search-all text and the clear-filter button of the icon searcher
 * screen, and keeps both views so the handlers can be detached later. Apart from the inherited ad
 * view, no views are stored on the activity itself.
 */
package com.talrotia.kustomiconpack.screen.iconsearcher;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrotia.kustomiconpack.R;
import com.talrotia.kustomiconpack.screen.base.BarryAllenActivity_ViewBinding;

public final class IconSearcherActivity_ViewBinding extends BarryAllenActivity_ViewBinding {
  private IconSearcherActivity target;

  /**
   * Kept only so unbind can remove the listener; the activity never receives this view.
   */
  private View allSearchView;

  private View clearFilterView;

  public IconSearcherActivity_ViewBinding(final IconSearcherActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.icon_search_all_text, "method 'onAllSearchClick'");
    allSearchView = view;
    // The debouncing listener drops taps that arrive while an earlier tap is still being handled,
    // so a quick double tap runs onAllSearchClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onAllSearchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_search_edit_text_clear, "method 'onClearIconPackFilter'");
    clearFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onClearIconPackFilter();
      }
    });
  }

  @Override
  public final void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This clears only this subclass's own target field. The base class keeps a separate one,
    // which super.unbind checks and clears.
    target = null;

    allSearchView.setOnClickListener(null);
    allSearchView = null;
    clearFilterView.setOnClickListener(null);
    clearFilterView = null;

    super.unbind();
  }
}
