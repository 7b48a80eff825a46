/*
 * Looks up the optional ad banner in an activity's view tree and stores it on the activity, then
 * clears it again on unbind; each screen binding below extends this one, so they all share the ad
 * lookup.
 */
package com.talrotia.kustomiconpack.screen.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrotia.kustomiconpack.R;
import com.google.android.gms.ads.AdView;

public class BarryAllenActivity_ViewBinding implements Unbinder {
  private BarryAllenActivity target;

  public BarryAllenActivity_ViewBinding(BarryAllenActivity target, View source) {
    this.target = target;

    // This lookup is optional: if the layout has no adView id, the field is set to null instead of
    // failing, so the activity must null-check it.
    target.adView = Utils.findOptionalViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  @Override public void unbind() {
    BarryAllenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;
  }
}
