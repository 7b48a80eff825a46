package com.talrotia.kustomiconpack.screen.saver

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.app.ae
import android.support.v4.e.j
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.transition.TransitionManager
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import butterknife.ButterKnife
import butterknife.OnClick
import com.a.a.a.c
import com.afollestad.materialdialogs.f
import com.talrotia.kustomiconpack.AppUtils
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.engine.model.Icon
import com.talrotia.kustomiconpack.screen.base.BarryAllenActivity
import com.talrotia.kustomiconpack.screen.brucewayne.BatmanActivity
import com.talrotia.kustomiconpack.screen.iconpicker.IconPickerActivity
import com.talrotia.kustomiconpack.screen.iconsearcher.IconSearcherActivity
import com.talrotia.kustomiconpack.screen.onboarding.OnboardingActivity
import com.talrotia.kustomiconpack.screen.saver.SavedIconsContract.SavedIconsPresenter
import com.talrotia.kustomiconpack.screen.saver.SavedIconsContract.SavedIconsView
import com.talrotia.kustomiconpack.screen.shared.IconPackPicker
import com.talrotia.kustomiconpack.screen.shorcutcreator.ShortcutCreatorActivity
import com.talrotia.kustomiconpack.screen.tips.TipsActivity
import com.talrotia.kustomiconpack.util.ClipboardUtils
import com.talrotia.kustomiconpack.util.FileHelper
import com.talrotia.kustomiconpack.util.GridItemFactory
import com.talrotia.kustomiconpack.util.image.ImageLoader
import com.c.a.b_2
import com.github.clans.fab.FloatingActionMenu
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.materialdrawer.c.i
import com.mikepenz.materialdrawer.c.l
import com.mikepenz.materialdrawer.c_2
import com.mikepenz.materialdrawer.d_2
import java.io.File
import java.util.concurrent.TimeUnit
import timber.log.Timber

class SavedIconsActivity : BarryAllenActivity(), SavedIconsView {

    /**
     * Built lazily on first use, which is after the layout is set in onCreate.
     */
    private val savedIconsAdapter: SavedIconsAdapter by lazy {
        SavedIconsAdapter(activity = this)
    }

    private val rxPermissions: b_2 by lazy {
        b_2(this)
    }
    private var errorSnackbar: Snackbar? = null
    private var permissionSnackbar: Snackbar? = null

    override fun createPresenter(): c = SavedIconsPresenter()

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate
        setTheme(R.style.AppTheme_NoActionBar)

        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar) as Toolbar)
        // The numbers at the end of each entry are the identifiers matched in the click handler
        // below; changing one means changing its branch too.
        val drawerItems = d_2()
                .a(this@SavedIconsActivity)
                .a(findViewById<Toolbar>(R.id.toolbar) as Toolbar?)
                .a(com.mikepenz.materialdrawer.b_2()
                        .a().a(this@SavedIconsActivity).a(resources.getString(R.string.app_name))
                        .b(resources.getString(R.string.app_tagline)).b().c().d())
                .a(i().a(R.string.app_introduction).a(GoogleMaterial.a_2.gmd_assignment)
                        .d(false).a(0),
                        i().a(R.string.tips).a(CommunityMaterial.a_2.cmd_help)
                                .d(false).a(9),
                        l().a(R.string.features),
                        i().a(R.string.icon_saver).a(GoogleMaterial.a_2.gmd_save)
                                .d(true).b(true).a(7),
                        i().a(R.string.shortcut_creator).a(GoogleMaterial.a_2.gmd_add)
                                .d(false).a(8),
                        l().a(R.string.purchase),
                        i().a(R.string.purchase_options).d(false)
                                .a(GoogleMaterial.a_2.gmd_attach_money)
                                .b(android.support.v4.content.a_2.c(this@SavedIconsActivity,
                                        R.color.money_color)).a(2),
                        l().a(R.string.more),
                        i().d(false).a(R.string.rate_play_store)
                                .a(GoogleMaterial.a_2.gmd_rate_review).a(3),
                        i().d(false).a(R.string.send_feedback)
                                .a(GoogleMaterial.a_2.gmd_feedback).a(4),
                        i().d(false).a(R.string.share_iconzy)
                                .a(GoogleMaterial.a_2.gmd_share).a(5),
                        i().d(false).a(R.string.more_apps)
                                .a(GoogleMaterial.a_2.gmd_account_box).a(6),
                        i().d(false).a(R.string.privacy_policy)
                                .a(GoogleMaterial.a_2.gmd_security).a(10))
                .a(object : c_2.a_2 {
                    // Identifiers with no branch here, such as 7, do nothing when tapped.
                    override fun a(view: View?, drawerItem: com.mikepenz.materialdrawer.c.a.a_2<Any, RecyclerView.w>): Boolean {
                        // Drawer items are told apart by the identifiers set above
                        when (drawerItem.c().toInt()) {
                            // Identifier 2 is the purchase_options entry.
                            2 -> startActivity(Intent(this@SavedIconsActivity, BatmanActivity::class.java))
                            0 -> {
                                startActivity(Intent(this@SavedIconsActivity, OnboardingActivity::class.java))
                                analytics.logEvent("tutorial_begin", null)
                            }
                            9 -> startActivity(Intent(this@SavedIconsActivity, TipsActivity::class.java))
                            3 -> ClipboardUtils.rateApp(this@SavedIconsActivity, packageName)
                            1 -> {
                                val dir = Uri.fromFile(File(ClipboardUtils.basePath + "/KustomIcons"))
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                intent.setDataAndType(dir, "image/*")
                                startActivity(Intent.createChooser(intent, getString(R.string.gallery_app_chooser_title)))
                            }
                            4 -> {
                                val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.my_email), null))
                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                                startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)))
                            }
                            10 -> startActivity(Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://app.example/privacy_policy.html")))
                            5 -> {
                                val shareIntent = Intent(Intent.ACTION_SEND)
                                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_iconzy_text))
                                shareIntent.type = "text/plain"
                                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)))
                            }
                            6 -> startActivity(Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")))
                            8 -> startActivity(Intent(this@SavedIconsActivity, ShortcutCreatorActivity::class.java))
                        }
                        return false
                    }
                })
                .a().f().g()
        val gridFactory = GridItemFactory(this, R.layout.grid_icon_template)
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout) as SwipeRefreshLayout
        refreshLayout.setColorSchemeColors(android.support.v4.content.a_2.c(this, R.color.colorPrimary), android.support.v4.content.a_2.c(this, R.color.colorAccent))
        // Pull-to-refresh reloads through loadSavedIcons, so it also checks the storage permission
        // first.
        refreshLayout.setOnRefreshListener { loadSavedIcons() }
        val iconRecyclerView = findViewById<RecyclerView>(R.id.savedIconRecyclerView) as RecyclerView
        iconRecyclerView.setLayoutManager(GridLayoutManager(gridFactory.spanCount()))
        iconRecyclerView.setAdapter(savedIconsAdapter)
        iconRecyclerView.a(object : RecyclerView.m() {
            // Hide the FAB menu while scrolling and show it again once scrolling stops
            override fun a(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                (findViewById<FloatingActionMenu>(R.id.fabMenu)).a(true)
                // && binds tighter than ||, so any downward scroll reaches the call below, while
                // an upward scroll reaches it only if the menu is currently shown.
                if (dy > 0 || dy < 0 && findViewById<FloatingActionMenu>(R.id.fabMenu).isShown)
                    (findViewById<FloatingActionMenu>(R.id.fabMenu)).c()
            }

            override fun a(newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    (findViewById<FloatingActionMenu>(R.id.fabMenu)).b()
            }
        })
        // The first load is requested at the end of view setup, so its result reaches an adapter
        // that is already attached.
        loadSavedIcons()
        subscriptions.a(savedIconsAdapter.clicks.c()
                .c(this::onGridItemClicked))
        subscriptions.a(savedIconsAdapter.contextMenuClicks.c()
                .c(this::onContextMenuItemSelected))
        // Presenter change events reload the saved icons with a 300 ms timing applied first. The
        // reload still goes through the permission check.
        subscriptions.a((presenter as SavedIconsPresenter).changeEvents.c()
                .a(300L, TimeUnit.MILLISECONDS)
                .a(rx.a.b.a_2.a())
                .b { Timber.d("Change Event") }
                .c { loadSavedIcons() })
        if (ClipboardUtils.shouldShowOnboarding(this@SavedIconsActivity))
            startActivity(Intent(this@SavedIconsActivity, OnboardingActivity::class.java))
    }

    override fun showAd() {
        // beginDelayedTransition records the container's current layout, so it has to run before
        // super.showAd changes it; the change is then animated. Calling it after super would leave
        // nothing to animate.
        TransitionManager.beginDelayedTransition(findViewById<RelativeLayout>(R.id.adFabContainer) as RelativeLayout)
        super.showAd()
    }

    override fun hideAd() {
        // Same ordering as in showAd: the transition is begun before super.hideAd changes the
        // container's layout.
        TransitionManager.beginDelayedTransition(findViewById<RelativeLayout>(R.id.adFabContainer) as RelativeLayout)
        super.hideAd()
    }

    /**
     * Every storage action goes through here: loading, refreshing, retrying, change-event reloads
     * and saving a picked icon. onGranted runs only when the result is true; granted!! requires a
     * non-null result.
     */
    private fun runWithStoragePermission(onGranted: () -> Unit) {
        subscriptions.a(rxPermissions.a(Manifest.permission.WRITE_EXTERNAL_STORAGE).c { granted ->
            if (granted!!) onGranted()
            else {
                // On denial the refresh indicator is stopped, because the load that would normally
                // stop it never starts.
                hideLoading()
                // Only the latest permission snackbar is kept in the field, so the earlier one is
                // acted on here before being replaced.
                permissionSnackbar?.c()
                val snackbar = Snackbar.a(
                        findViewById<CoordinatorLayout>(R.id.coordinator_layout) as CoordinatorLayout,
                        R.string.snackbar_storage_permission_message,
                        Snackbar.LENGTH_INDEFINITE)
                        .a(R.string.grant) { ClipboardUtils.openAppSettings(this) }
                snackbar.b()
                permissionSnackbar = snackbar
            }
        })
    }

    private fun loadSavedIcons() = runWithStoragePermission {
        (presenter as SavedIconsPresenter).loadIcons(applicationContext)
    }

    @OnClick
    fun onFabAppIconClick() {
        (findViewById<FloatingActionMenu>(R.id.fabMenu)).a(true)
        (findViewById<FloatingActionMenu>(R.id.fabMenu)).post {
            val intent = Intent(this@SavedIconsActivity, IconPickerActivity::class.java)
            // Choose type 1 marks the app-icon path; onFabIconPackClick passes 0 along with the
            // chosen icon pack.
            intent.putExtra("com.example.kustomiconpack.extra.EXTRA_KEY_ICON_CHOOSE_TYPE", 1)
            startActivityForResult(intent, 111)
        }
    }

    @OnClick
    fun onFabIconPackClick() {
        (findViewById<FloatingActionMenu>(R.id.fabMenu)).a(true)
        // Nothing starts until a pack is chosen in the picker dialog; its result comes back under
        // request code 111.
        IconPackPicker(this@SavedIconsActivity) { iconPack ->
            val intent = Intent(this@SavedIconsActivity, IconPickerActivity::class.java)
            intent.putExtra("com.example.kustomiconpack.extra.EXTRA_KEY_ICON_PACK", iconPack)
            intent.putExtra("com.example.kustomiconpack.extra.EXTRA_KEY_ICON_CHOOSE_TYPE", 0)
            startActivityForResult(intent, 111)
        }.show()
    }

    @OnClick
    fun onFabSearchClick() {
        (findViewById<FloatingActionMenu>(R.id.fabMenu)).a(true)
        // Search results come back under request code 113 and are handled separately from picker
        // results.
        startActivityForResult(Intent(this@SavedIconsActivity, IconSearcherActivity::class.java), 113)
    }

    override fun showLoading() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = true
    }

    /**
     * Also called on permission denial and before a load error, so the refresh indicator stops
     * whichever way a load ends.
     */
    override fun hideLoading() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        errorSnackbar?.c()
    }


    /**
     * hideLoading runs first, and it acts on errorSnackbar, so this happens before the field is
     * pointed at the new snackbar built here. Reversing the order would act on the new snackbar
     * instead of the old one.
     */
    override fun showLoadError() = hideLoading().also {
        val snackbar = Snackbar.a(
                findViewById<CoordinatorLayout>(R.id.coordinator_layout) as CoordinatorLayout,
                R.string.icons_loading_failed,
                Snackbar.LENGTH_INDEFINITE)
                .a(R.string.retry) { loadSavedIcons() }
        snackbar.b()
        errorSnackbar = snackbar
    }

    override fun showIcons(files: List<File>) {
        // View.post runs the block on the main thread, so the adapter's files and the refresh call
        // happen there wherever showIcons is called from.
        findViewById<RecyclerView>(R.id.savedIconRecyclerView).post {
            savedIconsAdapter.apply {
                this.files = files
                a_()
            }
        }
    }

    override fun shareIcon(iconUri: Uri) {
        ae.a_2.a(this)
                .a("image/png")
                .b(getString(R.string.app_name))
                .a(iconUri)
                .b()
                .a()
    }

    override fun showShareError() {
        Snackbar.a(findViewById<CoordinatorLayout>(R.id.coordinator_layout) as CoordinatorLayout,
                R.string.share_error, Snackbar.LENGTH_SHORT).b()
    }

    private fun showMessage(message: String) {
        Snackbar.a(findViewById<CoordinatorLayout>(R.id.coordinator_layout) as CoordinatorLayout,
                message, Snackbar.LENGTH_SHORT).b()
    }

    /**
     * run returns Unit, matching the view contract's return type.
     */
    override fun showSavingIcon(icon: Icon) = run {
        showMessage(getString(R.string.saving_icon, AppUtils.formatDrawableName(icon.drawableName)))
    }

    override fun showSaveFailed(icon: Icon) = run {
        showMessage(getString(R.string.saving_icon_failed, AppUtils.formatDrawableName(icon.drawableName)))
    }

    override fun showSaved(icon: Icon) = run {
        showMessage(getString(R.string.saved_icon, AppUtils.formatDrawableName(icon.drawableName)))
        analytics.logEvent("save_icon_success", null)
    }

    /**
     * 111 is the request code used by both icon-picker paths and 113 is used by icon search. Other
     * request codes and result codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            111 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // A successful result without an icon extra, or with no data at all, shows
                        // an error instead of saving.
                        val icon = data?.getParcelableExtra<Icon>("com.example.kustomiconpack.extra.EXTRA_KEY_ICON")
                        when (icon) {
                            null -> showMessage(getString(R.string.error_in_picking_icon))
                            else -> runWithStoragePermission {
                                (presenter as SavedIconsPresenter).saveIcon(applicationContext, icon)
                            }
                        }
                    }
                    Activity.RESULT_CANCELED ->
                        showMessage(getString(R.string.icon_picking_cancelled))
                }
            }
            113 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    val icon = data?.getParcelableExtra<Icon>("com.example.kustomiconpack.extra.EXTRA_KEY_ICON")
                    when (icon) {
                        null -> showMessage(getString(R.string.error_in_using_icon_after_search))
                        else -> runWithStoragePermission {
                            (presenter as SavedIconsPresenter).saveIcon(applicationContext, icon)
                        }
                    }
                }
                Activity.RESULT_CANCELED -> showMessage(getString(R.string.icon_search_cancelled))
            }
        }
    }

    private fun onGridItemClicked(file: File) {
        with(IconDialog(this,
                file,
                shouldShowKustomFormula = "org.kustom.intent.action.EDIT_KODE" == intent.action!!)) {
            materialDialog = f.a_2(this@with.activity!!)
                    .a(R.string.icon_details)
                    .a(R.layout.dialog_kustom_helper, true)
                    .a(this@with)
                    .c(R.string.dismiss)
                    .h()
            // ButterKnife binds the IconDialog fields against this view, so the dialog has to be
            // built before the binding below.
            dialogView = materialDialog?.e() as ViewGroup
            unbinder = ButterKnife.a(this@with,
                    dialogView)

            // The formula text, media scan and image load all use the iconFile of the IconDialog,
            // which is the clicked file passed in above.
            kustomFormula.text = FileHelper.formulaFor(iconFile)
            FileHelper.scanFile(this@with.activity!!.applicationContext, iconFile)
            ImageLoader.with(this@with.activity)
                    .load(iconFile)
                    .into(iconView)
        }
    }

    /**
     * The menu item must be non-null for every click. The file is dereferenced only inside the
     * copy, share and delete branches, and other item ids do nothing.
     */
    private fun onContextMenuItemSelected(pair: j<File, MenuItem>) {
        val file = pair.a
        val menuItem = pair.b!!
        when (menuItem.itemId) {
            R.id.menu_copy -> {
                ClipboardUtils.copyToClipboard(this, file!!)
                showMessage(getString(R.string.copied,
                        file.path))
            }
            R.id.menu_share -> (presenter as SavedIconsPresenter).shareIcon(this,
                    file!!)
            R.id.menu_delete -> (presenter as SavedIconsPresenter).deleteIcon(file!!)
        }
    }
}
