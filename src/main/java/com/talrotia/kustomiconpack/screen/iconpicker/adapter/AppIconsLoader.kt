/*
 * The companion turns every activity with a MAIN/LAUNCHER filter into an Icon whose component is
 * the flattened activity name, sorted by label ignoring case. The class itself is an IconsAdapter
 * whose cells show a title and subtitle.
 */
package com.talrotia.kustomiconpack.screen.iconpicker.adapter

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.engine.model.Icon
import com.talrotia.kustomiconpack.screen.shared.IconsAdapter

/** The installed launchable apps' own icons, with label and package. */
class AppIconsLoader(activity: Activity) : IconsAdapter(activity, R.layout.grid_icon_title_subtitle_template) {

    companion object {
        fun loadApps(context: Context): List<Icon> {
            val pm = context.packageManager
            return pm.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0).map {
                val info = it.activityInfo
                val label = it.loadLabel(pm).toString()
                // The drawable name is the lowercased label with each run of other characters
                // turned into '_', so "My App!" gives "my_app". A label with no a-z or 0-9 falls
                // back to the activity's simple class name.
                Icon(info.packageName, label.toLowerCase().replace(Regex("[^a-z0-9]+"), "_").trim('_')
                        .ifEmpty { info.name.substringAfterLast('.').toLowerCase() },
                        "android.resource://${info.packageName}/${it.iconResource}", label, info.packageName,
                        ComponentName(info.packageName, info.name).flattenToString())
            }.sortedBy { it.title.toLowerCase() }
        }
    }
}
