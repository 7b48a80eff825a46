package com.talrotia.kustomiconpack.engine

object Constants {

    /** In-app products offered on the purchase screen; owning any one of them removes the ads. */
    @JvmField
    val SKUS = listOf("coffee", "lunch", "premium_support")

    /** Launcher actions asking for an icon; the manifest's intent filters name the same. */
    @JvmField
    val PICKABLE_ACTIONS = arrayOf("org.adw.launcher.icons.ACTION_PICK_ICON")

    /** Launcher theme actions that icon packs answer. */
    @JvmField
    val ICON_PACK_ACTIONS = arrayOf("org.adw.launcher.THEMES", "com.gau.go.launcherex.theme",
            "com.novalauncher.THEME", "com.anddoes.launcher.THEME", "com.teslacoilsw.launcher.THEME")
}
