package com.talrotia.kustomiconpack.util

import android.content.Context
import android.media.MediaScannerConnection
import com.talrotia.kustomiconpack.engine.Util
import org.apache.commons.io.FilenameUtils
import java.io.File

object FileHelper {

    /** The Kustom variable that holds the path of a saved icon. */
    private fun keyOf(file: File): String = FilenameUtils.getBaseName(file.name)

    /** The Kustom formula that shows the icon of the file. */
    fun formulaFor(file: File): String = Util.KUSTOM_PREFIX + keyOf(file) + Util.KUSTOM_SUFFIX

    /** Hands the file on to Kustom: its variable now holds the file's path. */
    fun copyFile(context: Context, file: File) = Util.sendVariable(context, keyOf(file), file.path)

    fun formulaExtra() = "org.kustom.extra.KODE"

    fun resultExtra() = "org.kustom.extra.RESULT"

    fun scanFile(context: Context, file: File) =
            MediaScannerConnection.scanFile(context, arrayOf(file.path), arrayOf("image/png"), null)
}
