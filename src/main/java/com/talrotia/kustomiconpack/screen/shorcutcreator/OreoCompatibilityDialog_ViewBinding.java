/*
 * Assigns three step images of the compatibility dialog to its step1, step2 and step3 fields, and
 * nulls them on unbind; no click handling is attached.
 */
package com.talrotia.kustomiconpack.screen.shorcutcreator;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrotia.kustomiconpack.R;

public final class OreoCompatibilityDialog_ViewBinding implements Unbinder {
  private OreoCompatibilityDialog target;

  public OreoCompatibilityDialog_ViewBinding(OreoCompatibilityDialog target, View source) {
    this.target = target;

    // Ids and field names line up one to one: step_1 goes to step1, step_2 to step2 and step_3 to
    // step3.
    target.step1 = Utils.b(source, R.id.oreo_compatibility_step_1, "field 'step1'", AppCompatImageView.class);
    target.step2 = Utils.b(source, R.id.oreo_compatibility_step_2, "field 'step2'", AppCompatImageView.class);
    target.step3 = Utils.b(source, R.id.oreo_compatibility_step_3, "field 'step3'", AppCompatImageView.class);
  }

  @Override
  public final void unbind() {
    OreoCompatibilityDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw rather than run twice.
    this.target = null;

    target.step1 = null;
    target.step2 = null;
    target.step3 = null;
  }
}
