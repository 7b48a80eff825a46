package com.talrotia.kustomiconpack

import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object AppUtils {

    /** The label of an installed app, or the package name when it isn't installed. */
    fun getAppName(context: Context, packageName: String): String = try {
        val pm = context.packageManager
        pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString()
    } catch (e: PackageManager.NameNotFoundException) {
        packageName
    }

    /** A drawable name for people: "ic_clock_face" -> "Ic Clock Face". */
    fun formatName(name: String): String =
            name.split('_', '-', ' ').filter { it.isNotEmpty() }.joinToString(" ") { it.capitalize() }

    fun inflate(parent: ViewGroup, layoutId: Int): View =
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
}
