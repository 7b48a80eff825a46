/*
 * Builds the dialog from IconPack.installed each time it is shown. With no packs, it shows a
 * message and a dismiss button, and onPicked is never called.
 */
package com.talrotia.kustomiconpack.screen.shared

import android.app.Activity
import com.afollestad.materialdialogs.MaterialDialog
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.engine.model.IconPack

/** A dialog listing the installed icon packs; choosing one calls back with it. */
class IconPackPicker(private val activity: Activity, private val onPicked: (IconPack) -> Unit) {

    fun show(): MaterialDialog {
        val packs = IconPack.installed(activity)
        val builder = MaterialDialog.Builder(activity).title(R.string.choose_icon_pack)
        if (packs.isEmpty()) return builder.content(R.string.no_icon_packs).positiveText(R.string.dismiss).show()
        // which indexes packs directly, because the item labels are mapped from that list in the
        // same order.
        return builder.items(packs.map { it.name })
                .itemsCallback { _, _, which, _ -> onPicked(packs[which]) }
                .show()
    }
}
