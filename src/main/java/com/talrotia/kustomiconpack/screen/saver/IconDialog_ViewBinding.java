/*
 * Binds the icon dialog. The two action texts, open-with-gallery and use-with, each get both a
 * field on the dialog and a click listener. The icon image, the formula text and its container are
 * bound as plain fields. Both listeners call the same dialog method and pass the clicked view, so
 * the dialog tells the two actions apart by that view.
 */
package com.talrotia.kustomiconpack.screen.saver;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrotia.kustomiconpack.R;

public final class IconDialog_ViewBinding implements Unbinder {
  private IconDialog target;

  private View openWithGalleryView;

  private View useWithKustomView;

  public IconDialog_ViewBinding(final IconDialog target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener. The view is found once, then cast to
    // TextView for the field; the cast fails if the layout declares a different view type.
    view = Utils.findRequiredView(source, R.id.open_with_gallery, "field 'openWithGallery' and method 'onViewClicked$app_release'");
    target.openWithGallery = Utils.castView(view, R.id.open_with_gallery, "field 'openWithGallery'", TextView.class);
    openWithGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        // p0 is the tapped view, here the openWithGallery view, which the handler can compare
        // against its fields.
        target.onViewClicked$app_release(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.use_with_kustom, "field 'useWithKustom' and method 'onViewClicked$app_release'");
    target.useWithKustom = Utils.castView(view, R.id.use_with_kustom, "field 'useWithKustom'", TextView.class);
    useWithKustomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.onViewClicked$app_release(p0);
      }
    });
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon_view, "field 'iconView'", ImageView.class);
    target.kustomFormula = Utils.findRequiredViewAsType(source, R.id.kustom_formula_text_view, "field 'kustomFormula'", TextView.class);
    target.kustomStuffLayout = Utils.findRequiredViewAsType(source, R.id.kustom_stuff_layout, "field 'kustomStuffLayout'", LinearLayout.class);
  }

  @Override
  public final void unbind() {
    IconDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled before the listeners are removed. The kept views stay reachable through
    // openWithGalleryView and useWithKustomView until the lines below.
    target.openWithGallery = null;
    target.useWithKustom = null;
    target.iconView = null;
    target.kustomFormula = null;
    target.kustomStuffLayout = null;

    openWithGalleryView.setOnClickListener(null);
    openWithGalleryView = null;
    useWithKustomView.setOnClickListener(null);
    useWithKustomView = null;
  }
}
