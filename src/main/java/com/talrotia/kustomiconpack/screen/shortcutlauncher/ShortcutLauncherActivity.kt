/*
 * Starts the activity named by a flattened component string in the launching intent, then always
 * finishes itself, even when nothing was started.
 */
package com.talrotia.kustomiconpack.screen.shortcutlauncher

import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class ShortcutLauncherActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val str = intent?.getStringExtra("com.example.kustomiconpack.extra.EXTRA_ICONZY_COMPONENT_NAME")
        str?.let {
            val selected = ComponentName.unflattenFromString(it)
            // unflattenFromString gives null for a malformed string; only exported activities are
            // started.
            if (selected != null && isExportedActivity(selected)) {
                val pm = packageManager
                // The package's launch intent is reused but retargeted at the chosen component, so
                // nothing starts if the package has no launch entry.
                val launchIntent = pm.getLaunchIntentForPackage(selected.packageName)

                if (launchIntent != null) {
                    launchIntent.component = selected
                    startActivity(launchIntent)
                }
            }
        }
        finish()
    }

    private fun isExportedActivity(component: ComponentName): Boolean {
        return try {
            packageManager.getActivityInfo(component, 0).exported
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
