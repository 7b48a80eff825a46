/*
 * Puts the add-shortcut dialog's guide text, icon image, name field and that field's input-layout
 * wrapper onto the dialog, and clears them again on unbind. No listeners are added, so unbind only
 * has fields to null.
 */
package com.talrotia.kustomiconpack.screen.shorcutcreator;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrotia.kustomiconpack.R;

public final class AddShortcutDialog_ViewBinding implements Unbinder {
  private AddShortcutDialog target;

  public AddShortcutDialog_ViewBinding(AddShortcutDialog target, View source) {
    this.target = target;

    target.shortcutGuide = Utils.findRequiredViewAsType(source, R.id.shortcut_guide, "field 'shortcutGuide'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon_view, "field 'iconView'", ImageView.class);
    target.shortcutName = Utils.findRequiredViewAsType(source, R.id.shortcut_name, "field 'shortcutName'", EditText.class);
    // The wrapper is bound separately from the EditText inside it. The dialog can then set hints
    // or errors on the wrapper while reading text from shortcutName.
    target.shortcutNameWrapper = Utils.findRequiredViewAsType(source, R.id.shortcut_name_wrapper, "field 'shortcutNameWrapper'", TextInputLayout.class);
  }

  @Override
  public final void unbind() {
    AddShortcutDialog target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shortcutGuide = null;
    target.iconView = null;
    target.shortcutName = null;
    target.shortcutNameWrapper = null;
  }
}
