/*
 * Lets the user browse icons and return one chosen icon to the calling activity as its result. An
 * int extra picks the mode. Mode 0 shows the icons of a parcelled icon pack, loaded here and
 * grouped by first letter, with a card that describes the pack. Mode 1 asks the presenter to load
 * installed app icons, and any other value shows a toast and finishes. In both modes, clicking an
 * icon in the adapter opens a preview dialog, and picking there sets RESULT_OK with the icon and
 * finishes. The swipe-refresh control serves only as a loading indicator, switched by showRefresh
 * and hideRefresh.
 */
package com.talrotia.kustomiconpack.screen.iconpicker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.transition.TransitionManager
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView

import com.afollestad.materialdialogs.MaterialDialog
import com.talrotia.kustomiconpack.AppUtils
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.engine.model.Icon
import com.talrotia.kustomiconpack.engine.model.IconPack
import com.talrotia.kustomiconpack.screen.base.BarryAllenActivity
import com.talrotia.kustomiconpack.screen.iconpicker.adapter.AppIconsLoader
import com.talrotia.kustomiconpack.screen.shared.IconsAdapter
import com.talrotia.kustomiconpack.util.GridItemFactory
import com.talrotia.kustomiconpack.util.RxUtils
import com.talrotia.kustomiconpack.util.glide.ImageLoader
import com.talrotia.kustomiconpack.util.glide.appicon.AppIconUri

import java.util.ArrayList
import java.util.TreeMap

import rx.schedulers.Schedulers

class IconPickerActivity : BarryAllenActivity<IconPickerContract.IconPickerView, IconPickerContract.IconPickerPresenter>(), IconPickerContract.IconPickerView {

    @BindView(R.id.toolbar) lateinit var toolbar: Toolbar
    @BindView(R.id.icons_rv) lateinit var iconsRecyclerView: RecyclerView
    @BindView(R.id.swipe_refresh) lateinit var swipeRefresh: SwipeRefreshLayout
    @BindView(R.id.coordinator) lateinit var coordinator: CoordinatorLayout

    /**
     * Set only in mode 0; a null value there finishes the activity.
     */
    private var iconPack: IconPack? = null
    /**
     * Assigned in both supported modes; the unsupported branch returns before the setup that reads
     * it.
     */
    private lateinit var iconsAdapter: IconsAdapter

    override fun getLayoutId() = R.layout.activity_icon_picker

    override fun createPresenter(): IconPickerContract.IconPickerPresenter {
        return IconPickerContract.IconPickerPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbar.setTitle(R.string.icon_picker)
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
            ab.show()
        }

        val layoutManager: GridLayoutManager
        // When the extra is missing, it defaults to 0, the icon pack mode.
        when (intent.getIntExtra("com.example.kustomiconpack.extra.EXTRA_KEY_ICON_CHOOSE_TYPE", 0)) {
            0 -> {
                layoutManager = GridLayoutManager(this, GridItemFactory(this, R.layout.grid_icon_template).spanCount())
                iconsAdapter = IconsAdapter(this)

                iconPack = intent.getParcelableExtra<IconPack>("com.example.kustomiconpack.extra.EXTRA_KEY_ICON_PACK")
                // In the chain below, icons named alarm and Apple both end up under key A, and the
                // TreeMap orders keys so A comes before B. Icons with a null drawable name are
                // dropped. The refresh indicator is shown on subscribe and hidden once the single
                // succeeds or fails.
                if (iconPack != null) {
                    // load the pack's icons off the main thread and show them grouped by the first letter of their name
                    subscriptions.add(iconPack!!.loadIcons(this)
                            .observeOn(Schedulers.computation())
                            .filter { icon -> icon.drawableName != null }
                            .toMultimap { icon -> icon.drawableName.take(1).toUpperCase() }
                            .map { map ->
                                TreeMap(map.mapValues { ArrayList(it.value) })
                            }
                            .compose(RxUtils.applySchedulers())
                            .toSingle()
                            .doOnSubscribe { showRefresh() }
                            .doAfterTerminate { hideRefresh() }
                            .subscribe { showIcons(it) })
                    // Animates the layout changes that follow, here the info card becoming
                    // visible.
                    TransitionManager.beginDelayedTransition(coordinator)
                    // show and configure card
                    val packInfoCard = findViewById<CardView>(R.id.icon_pack_info_card)
                    packInfoCard.visibility = View.VISIBLE
                    ImageLoader.with(this).load(AppIconUri.of(iconPack!!.packageName)).into(findViewById<ImageView>(R.id.icon_pack_icon))
                    findViewById<TextView>(R.id.icon_pack_name).text = iconPack!!.name
                    findViewById<TextView>(R.id.icon_pack_details).text = iconPack!!.packageName
                } else {
                    // finish() only schedules closing the activity, so the list setup after the
                    // when block still runs.
                    finish()
                }

            }
            1 -> {
                layoutManager = GridLayoutManager(this, GridItemFactory(this, R.layout.grid_icon_title_subtitle_template).spanCount())
                // AppIconsLoader is assigned as the IconsAdapter for this mode, and the presenter
                // is asked to load the app icons.
                iconsAdapter = AppIconsLoader(this)

                presenter.loadAppIcons(this)
            }
            else -> {
                Toast.makeText(this, R.string.unsupported_action, Toast.LENGTH_SHORT).show()
                finish()
                // Returns so that none of the list setup below runs with an unassigned adapter.
                return
            }
        }

        // A fixed size lets the RecyclerView skip measuring itself again when item contents
        // change.
        iconsRecyclerView.setHasFixedSize(true)
        iconsRecyclerView.setLayoutManager(layoutManager)

        // When an icon is clicked, show a preview with an option to pick it
        iconsAdapter.iconClicks().subscribe { icon -> showSaveDialog(this, icon) }

        iconsAdapter.setLayoutManager(layoutManager)
        iconsAdapter.shouldShowFooters(false)
        iconsRecyclerView.setAdapter(iconsAdapter)

        // A manual pull only clears the spinner and never reloads anything.
        swipeRefresh.setOnRefreshListener { swipeRefresh.setRefreshing(false) }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Also disables the layout, so the user cannot pull to refresh while nothing is loading.
     */
    override fun hideRefresh() {
        swipeRefresh.setRefreshing(false)
        swipeRefresh.setEnabled(false)
    }

    override fun showRefresh() {
        swipeRefresh.setRefreshing(true)
        swipeRefresh.setEnabled(true)
    }

    /**
     * The adapter receives the groups in the TreeMap's key order.
     */
    override fun showIcons(iconsMap: TreeMap<String, ArrayList<Icon>>) {
        iconsAdapter.setIcons(iconsMap)

    }

    companion object {

        /**
         * Titles the dialog with the formatted drawable name and shows a preview. Pick puts the
         * icon under the icon extra, sets RESULT_OK and closes the picker. Cancel has no callback
         * of its own.
         */
        fun showSaveDialog(activity: IconPickerActivity, icon: Icon) {
            val dialog = MaterialDialog.Builder(activity)
                .title(AppUtils.formatName(icon.drawableName)).customView(R.layout.dialog_save_icon, false)
                .positiveText(R.string.pick)
                .negativeText(android.R.string.cancel)
                .onPositive { _, _ -> activity.setResult(Activity.RESULT_OK, Intent().putExtra("com.example.kustomiconpack.extra.EXTRA_KEY_ICON", icon)); activity.finish() }
                .show()
            // customView is nullable, so the preview image is loaded only when the dialog has its
            // custom layout.
            dialog.customView?.let { view ->
                val iconView = view.findViewById<ImageView>(R.id.icon_view)
                ImageLoader.with(activity).load(icon.uri).into(iconView)
            }

        }
    }
}
