package com.talrotia.kustomiconpack.engine

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.content.FileProvider
import com.talrotia.kustomiconpack.engine.model.Icon
import org.apache.commons.io.FilenameUtils
import rx.functions.Func1
import java.io.File
import java.util.concurrent.Callable

/**
 * Saved icons are named `<package>~<drawable name>.png`; this reads those names back, loads an
 * icon's bitmap and exports icons to other apps.
 */
object IconExporter {

    const val SHARE_AUTHORITY = "com.talrotia.kustomiconpack.shareprovider"

    fun getPackageName(file: File): String = file.name.substringBefore('~')

    /** The drawable name of a saved icon file, or null when the name has no `~`. */
    fun iconName(file: File): String? =
            if (file.name.contains('~')) FilenameUtils.getBaseName(file.name.substringAfter('~')) else null

    /** Loads the icon's bitmap: the app's activity icon, or the drawable of its icon pack. */
    class IconLoader(private val context: Context, private val icon: Icon) : Callable<Bitmap> {
        override fun call(): Bitmap {
            val component = icon.component
            val drawable = if (component != null) {
                context.packageManager.getActivityIcon(ComponentName.unflattenFromString(component)!!)
            } else {
                val resources = context.createPackageContext(icon.packageName, 0).resources
                val id = resources.getIdentifier(icon.drawableName, "drawable", icon.packageName)
                if (id == 0) throw Resources.NotFoundException("${icon.packageName}:drawable/${icon.drawableName}")
                resources.getDrawable(id, null)
            }
            return Util.drawableToBitmap(drawable)
        }
    }

    /** Writes the bitmap as `<name>.png` in the share folder and returns its FileProvider uri. */
    fun createIconUri(context: Context, name: String) = Func1<Bitmap, Uri> { bitmap ->
        val file = File(File(context.cacheDir, "export"), "$name.png")
        Util.writeBitmapToFile(context, bitmap, file.path)
        FileProvider.getUriForFile(context, SHARE_AUTHORITY, file)
    }

    fun getShortcutIconResource(icon: Icon): Intent.ShortcutIconResource = Intent.ShortcutIconResource().apply {
        packageName = icon.packageName
        resourceName = "${icon.packageName}:drawable/${icon.drawableName}"
    }

    data class IconExportResult(val uri: Uri, val bitmap: Bitmap?, val iconResource: Intent.ShortcutIconResource)
}
