/*
 * Lets the user name a shortcut, pre-filled with the app's label, next to the chosen icon.
 * autoDismiss is off, so Create closes the dialog only when pinShortcut accepts the name;
 * otherwise the dialog stays open and shows an error. The pinned shortcut's intent opens
 * ShortcutLauncherActivity with the app's component as an extra, and its icon is the chosen icon's
 * bitmap.
 */
package com.talrotia.kustomiconpack.screen.shorcutcreator

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TextInputLayout
import android.support.v4.content.pm.ShortcutInfoCompat
import android.support.v4.content.pm.ShortcutManagerCompat
import android.support.v4.graphics.drawable.IconCompat
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import butterknife.ButterKnife
import com.afollestad.materialdialogs.MaterialDialog
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.engine.IconExporter
import com.talrotia.kustomiconpack.engine.model.Icon
import com.talrotia.kustomiconpack.screen.shortcutlauncher.ShortcutLauncherActivity
import com.talrotia.kustomiconpack.util.glide.ImageLoader

/**
 * Names the shortcut that opens [app] with [icon], then asks the launcher to pin it.
 */
class AddShortcutDialog(private val activity: Activity, private val app: Icon, private val icon: Icon) {

    /**
     * Bound by ButterKnife from the custom view inside show; reading them before show throws.
     */
    lateinit var shortcutGuide: TextView
    lateinit var iconView: ImageView
    lateinit var shortcutName: EditText
    lateinit var shortcutNameWrapper: TextInputLayout

    fun show(): MaterialDialog {
        val dialog = MaterialDialog.Builder(activity)
                .title(R.string.shortcut_creator)
                .customView(R.layout.dialog_add_shortcut, true)
                .positiveText(R.string.create_shortcut)
                .negativeText(android.R.string.cancel)
                .autoDismiss(false)
                .onPositive { d, _ -> if (pinShortcut()) d.dismiss() }
                .onNegative { d, _ -> d.dismiss() }
                .build()
        // Binding must come after build, because the custom view exists only then. Unbinding on
        // dismiss drops the view references.
        val unbinder = ButterKnife.bind(this, dialog.customView!!)
        dialog.setOnDismissListener { unbinder.unbind() }
        shortcutGuide.text = activity.getString(R.string.shortcut_guide, app.title)
        shortcutName.setText(app.title)
        ImageLoader.with(activity).load(icon.uri).into(iconView)
        dialog.show()
        return dialog
    }

    /** False, with the field's error shown, while the name is empty. */
    private fun pinShortcut(): Boolean {
        val name = shortcutName.text.toString().trim()
        if (name.isEmpty()) {
            shortcutNameWrapper.error = activity.getString(R.string.shortcut_name_empty)
            return false
        }
        val intent = Intent(activity, ShortcutLauncherActivity::class.java).setAction(Intent.ACTION_MAIN)
                .putExtra("com.example.kustomiconpack.extra.EXTRA_ICONZY_COMPONENT_NAME", app.component)
        // The id joins the app component, icon package and drawable name with '~', so picking the
        // same app and icon again gives the same id.
        val shortcut = ShortcutInfoCompat.Builder(activity, "${app.component}~${icon.packageName}~${icon.drawableName}")
                .setShortLabel(name)
                .setIcon(IconCompat.createWithBitmap(IconExporter.IconLoader(activity, icon).call()))
                .setIntent(intent)
                .build()
        // The null callback means no result comes back. The method returns true whether or not the
        // launcher accepts the pin.
        ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null)
        return true
    }
}
