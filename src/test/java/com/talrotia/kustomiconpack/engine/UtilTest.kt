/*
 * Runs Util's bitmap, file and Kustom helpers in sequence on a fresh icons folder: converting
 * drawables, writing PNGs, toggling the .nomedia marker with the shareable preference and
 * broadcasting one variable per saved icon. Later steps depend on files earlier ones wrote.
 */
package com.talrotia.kustomiconpack.engine

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import com.talrotia.kustomiconpack.TestWorld
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UtilTest {

    @Test
    fun variablesNomediaAndPngs() {
        val app = TestWorld.app
        val dir = File(Util.PATH_TO_MY_SHIT)
        // Deleting the parent also removes the .nomedia beside the icons folder, so its later
        // checks start from nothing.
        dir.parentFile.deleteRecursively()
        val red = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFFFF0000.toInt()) }
        assertSame(red, Util.drawableToBitmap(BitmapDrawable(app.resources, red)))
        // ColorDrawable has no intrinsic size; the conversion still produces a bitmap 1 px wide.
        assertEquals(1, Util.drawableToBitmap(ColorDrawable(0)).width)
        Util.writeBitmapToFile(app, red, Util.PATH_TO_MY_SHIT + "org.sample.neonpack~moon.png")
        Util.writeBitmapToFile(app, red, Util.PATH_TO_MY_SHIT + "org.sample.mail~mail.png")
        // (2,1) is the last pixel of the 3×2 bitmap, checked after the PNG round trip.
        assertEquals(0xFFFF0000.toInt(), BitmapFactory.decodeFile(Util.PATH_TO_MY_SHIT + "org.sample.neonpack~moon.png").getPixel(2, 1))
        val nomedia = File(dir.parentFile, ".nomedia")
        assertTrue(nomedia.exists())
        Util.setShareablePreference(app, true)
        Util.deleteNoMediaAndUpdatePref(app)
        assertFalse(nomedia.exists())
        Util.setShareablePreference(app, false)
        Util.deleteNoMediaAndUpdatePref(app)
        assertTrue(nomedia.exists())
        // Expects exactly one SEND_VAR per PNG under EXT_NAME kustomicons, named by the file's
        // base name and valued with its full path.
        Util.forceUpdateVariables(app)
        val sent = shadowOf(app).broadcastIntents.map {
            listOf(it.action, it.getStringExtra("org.kustom.action.EXT_NAME"), it.getStringExtra("org.kustom.action.VAR_NAME"), it.getStringExtra("org.kustom.action.VAR_VALUE"))
        }
        assertEquals(setOf(listOf("org.kustom.action.SEND_VAR", "kustomicons", "org.sample.neonpack~moon", Util.PATH_TO_MY_SHIT + "org.sample.neonpack~moon.png"),
                listOf("org.kustom.action.SEND_VAR", "kustomicons", "org.sample.mail~mail", Util.PATH_TO_MY_SHIT + "org.sample.mail~mail.png")), sent.toSet())
        assertEquals(2, sent.size)
    }
}
