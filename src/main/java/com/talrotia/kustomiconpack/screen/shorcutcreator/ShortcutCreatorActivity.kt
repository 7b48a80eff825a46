/*
 * Drives shortcut creation through activity results. On a fresh start it opens IconPickerActivity
 * with choose type 1 under CHOOSE_APP, and it finishes if no app comes back. Once an app is
 * chosen, it lists exact appfilter matches from each pack, and the partial-match button can
 * replace them. The pack picker and search screens each return one icon under CHOOSE_ICON. Tapping
 * a listed icon, or receiving one, opens AddShortcutDialog for the chosen app.
 */
package com.talrotia.kustomiconpack.screen.shorcutcreator

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.engine.model.Icon
import com.talrotia.kustomiconpack.engine.model.IconPack
import com.talrotia.kustomiconpack.screen.base.BarryAllenActivity
import com.talrotia.kustomiconpack.screen.base.MvpContract
import com.talrotia.kustomiconpack.screen.iconpicker.IconPickerActivity
import com.talrotia.kustomiconpack.screen.iconsearcher.IconSearcherActivity
import com.talrotia.kustomiconpack.screen.shared.IconPackPicker
import com.talrotia.kustomiconpack.screen.shorcutcreator.adapter.ExactIconsAdapter
import com.talrotia.kustomiconpack.util.GridItemFactory
import com.talrotia.kustomiconpack.util.RxUtils
import rx.Observable
import java.util.ArrayList

/**
 * Creates a home-screen shortcut for an app with an icon of the user's choice: first the app,
 * then its icon (exact appfilter matches, partial matches, an icon pack or a search), then a name.
 */
class ShortcutCreatorActivity : BarryAllenActivity<MvpContract.View2, MvpContract.Presenter<MvpContract.View2>>(), MvpContract.View2 {

    private lateinit var iconsAdapter: ExactIconsAdapter
    /**
     * Set from the CHOOSE_APP result, and not kept in the saved instance state. The click and
     * CHOOSE_ICON paths assert it is non-null.
     */
    private var app: Icon? = null

    override fun getLayoutId() = R.layout.activity_shortcut_creator

    override fun createPresenter() = object : MvpContract.Presenter<MvpContract.View2>() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        iconsAdapter = ExactIconsAdapter(this)
        findViewById<RecyclerView>(R.id.exact_icons_list).apply {
            layoutManager = GridLayoutManager(this@ShortcutCreatorActivity,
                    GridItemFactory(this@ShortcutCreatorActivity, R.layout.grid_icon_title_template).spanCount())
            adapter = iconsAdapter
        }
        // Goes into the base class's subscriptions, which it unsubscribes in onDestroy.
        subscriptions.add(iconsAdapter.getClicks().subscribe { AddShortcutDialog(this, app!!, it).show() })
        // A recreated activity doesn't open the app picker again.
        if (savedInstanceState == null) {
            startActivityForResult(Intent(this, IconPickerActivity::class.java)
                    .putExtra("com.example.kustomiconpack.extra.EXTRA_KEY_ICON_CHOOSE_TYPE", 1), CHOOSE_APP)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val icon = data?.getParcelableExtra<Icon>("com.example.kustomiconpack.extra.EXTRA_KEY_ICON")
        when {
            // A cancelled or empty app choice leaves nothing to make a shortcut for.
            requestCode == CHOOSE_APP && icon == null -> finish()
            requestCode == CHOOSE_APP -> {
                app = icon
                title = icon!!.title
                // An exact match is a pack's appfilter entry for the app's flattened component,
                // such as "com.foo/com.foo.Main", which gives one icon. Packs without that entry
                // add nothing.
                showIcons { pack -> pack.loadAppFilter(this)[icon.component]?.let { listOf(pack.icon(it)) } ?: emptyList() }
            }
            // A CHOOSE_ICON result without an icon is ignored and the list stays as it is.
            requestCode == CHOOSE_ICON && icon != null -> AddShortcutDialog(this, app!!, icon).show()
        }
    }

    /** Icons whose drawable name holds a word of the app's label or package. */
    fun onPartialMatchesButtonClick() {
        val app = app ?: return
        // Keeps only words longer than three characters. For example, "Night Clock" and
        // "com.example.nightclock" give night, clock, example and nightclock, and "com" is
        // dropped.
        val words = "${app.title} ${app.packageName}".toLowerCase().split(Regex("[^a-z0-9]+")).filter { it.length > 3 }
        showIcons { pack ->
            pack.loadIcons(this).filter { icon -> words.any { icon.drawableName.contains(it, true) } }.toList().toBlocking().single()
        }
    }

    fun onPickManuallyClicked() {
        // The chosen pack goes to IconPickerActivity with choose type 0, and the icon comes back
        // under CHOOSE_ICON.
        IconPackPicker(this) { iconPack ->
            startActivityForResult(Intent(this, IconPickerActivity::class.java)
                    .putExtra("com.example.kustomiconpack.extra.EXTRA_KEY_ICON_PACK", iconPack)
                    .putExtra("com.example.kustomiconpack.extra.EXTRA_KEY_ICON_CHOOSE_TYPE", 0), CHOOSE_ICON)
        }.show()
    }

    fun onSearchClicked() {
        startActivityForResult(Intent(this, IconSearcherActivity::class.java), CHOOSE_ICON)
    }

    /** Lists the icons that [match] finds in every installed icon pack. */
    private fun showIcons(match: (IconPack) -> List<Icon>) {
        // Collects matches from all installed packs in pack order. A failure in any pack shows an
        // empty list instead.
        subscriptions.add(Observable.fromCallable { ArrayList(IconPack.installed(this).flatMap(match)) }
                .compose(RxUtils.applySchedulers())
                .subscribe({ iconsAdapter.updateIcons(it) }, { iconsAdapter.updateIcons(ArrayList()) }))
    }

    companion object {
        private const val CHOOSE_APP = 1
        private const val CHOOSE_ICON = 2
    }
}
