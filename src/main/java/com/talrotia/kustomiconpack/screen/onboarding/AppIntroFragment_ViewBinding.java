/*
 * Finds the onboarding page's title, image, description and root layout in the inflated view and
 * assigns them to the fragment's fields. unbind nulls those fields so the fragment no longer holds
 * on to the view tree.
 */
package com.talrotia.kustomiconpack.screen.onboarding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrotia.kustomiconpack.R;

public class AppIntroFragment_ViewBinding implements Unbinder {
  private AppIntroFragment target;

  /**
   * Every lookup is required, so a layout missing any of the four ids stops the binding with an
   * exception instead of leaving a field null.
   */
  public AppIntroFragment_ViewBinding(AppIntroFragment target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTv'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTv'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
  }

  @Override public final void unbind() {
    AppIntroFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.image = null;
    target.descriptionTv = null;
    target.root = null;
  }
}
