/*
 * Shows the icons already saved to storage in a swipe-to-refresh grid, and opens the icon picker,
 * icon-pack picker and searcher, then saves whatever icon they return. Loading, saving, sharing
 * and deleting go through the presenter, which reports back through the view methods here such as
 * showLoading, showIcons and showSaved. Every load and every save first passes through the
 * storage-permission request. Adapter clicks, context-menu choices and the presenter's change
 * events arrive as Rx streams held in the inherited subscriptions, and each burst of change events
 * triggers one reload. A navigation drawer routes to other screens and external intents by item
 * identifier.
 */
package com.talrotia.kustomiconpack.screen.saver

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.app.ShareCompat
import android.support.v4.content.ContextCompat
import android.support.v4.util.Pair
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
import com.afollestad.materialdialogs.MaterialDialog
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
import com.talrotia.kustomiconpack.util.glide.ImageLoader
import com.tbruyelle.rxpermissions.RxPermissions
import com.github.clans.fab.FloatingActionMenu
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.materialdrawer.AccountHeaderBuilder
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.SectionDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import java.io.File
import java.util.concurrent.TimeUnit
import timber.log.Timber

class SavedIconsActivity : BarryAllenActivity<SavedIconsView, SavedIconsPresenter>(), SavedIconsView {

    /**
     * Created on first access, which is when onCreate attaches it to the grid; the same instance
     * later supplies the click and context-menu streams, so all of them refer to one adapter.
     */
    private val savedIconsAdapter: SavedIconsAdapter by lazy {
        SavedIconsAdapter(activity = this)
    }

    /**
     * Lazy, so the permission helper is only built once the activity exists and the first
     * permission request is made.
     */
    private val rxPermissions: RxPermissions by lazy {
        RxPermissions(this)
    }
    /**
     * Kept so the next hideLoading can dismiss an indefinite error snackbar, and so a retry
     * failure replaces the old one instead of stacking on it.
     */
    private var errorSnackbar: Snackbar? = null
    /**
     * Kept so a repeated denial dismisses the previous indefinite permission snackbar before
     * showing a new one.
     */
    private var permissionSnackbar: Snackbar? = null

    override fun createPresenter(): SavedIconsPresenter = SavedIconsPresenter()

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate
        setTheme(R.style.AppTheme_NoActionBar)

        super.onCreate(savedInstanceState)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The identifiers given to the items here are the only link to the click handler below;
        // changing one means changing the matching branch. Item 7 is the only one that is
        // selectable, and it starts selected, marking this screen.
        val drawerItems = DrawerBuilder()
                .withActivity(this@SavedIconsActivity)
                .withToolbar(findViewById<Toolbar>(R.id.toolbar))
                .withAccountHeader(AccountHeaderBuilder()
                        .withHeaderBackground(R.color.colorPrimaryDark).withActivity(this@SavedIconsActivity).withSelectionFirstLine(resources.getString(R.string.app_name))
                        .withSelectionSecondLine(resources.getString(R.string.app_tagline)).build())
                .addDrawerItems(PrimaryDrawerItem().withName(R.string.app_introduction).withIcon(GoogleMaterial.Icon.gmd_assignment)
                        .withSelectable(false).withIdentifier(0),
                        PrimaryDrawerItem().withName(R.string.tips).withIcon(CommunityMaterial.Icon.cmd_help)
                                .withSelectable(false).withIdentifier(9),
                        SectionDrawerItem().withName(R.string.features),
                        PrimaryDrawerItem().withName(R.string.icon_saver).withIcon(GoogleMaterial.Icon.gmd_save)
                                .withSelectable(true).withSetSelected(true).withIdentifier(7),
                        PrimaryDrawerItem().withName(R.string.shortcut_creator).withIcon(GoogleMaterial.Icon.gmd_add)
                                .withSelectable(false).withIdentifier(8),
                        SectionDrawerItem().withName(R.string.purchase),
                        PrimaryDrawerItem().withName(R.string.purchase_options).withSelectable(false)
                                .withIcon(GoogleMaterial.Icon.gmd_attach_money)
                                .withIconColor(ContextCompat.getColor(this@SavedIconsActivity,
                                        R.color.money_color)).withIdentifier(2),
                        SectionDrawerItem().withName(R.string.more),
                        PrimaryDrawerItem().withSelectable(false).withName(R.string.rate_play_store)
                                .withIcon(GoogleMaterial.Icon.gmd_rate_review).withIdentifier(3),
                        PrimaryDrawerItem().withSelectable(false).withName(R.string.send_feedback)
                                .withIcon(GoogleMaterial.Icon.gmd_feedback).withIdentifier(4),
                        PrimaryDrawerItem().withSelectable(false).withName(R.string.share_iconzy)
                                .withIcon(GoogleMaterial.Icon.gmd_share).withIdentifier(5),
                        PrimaryDrawerItem().withSelectable(false).withName(R.string.more_apps)
                                .withIcon(GoogleMaterial.Icon.gmd_account_box).withIdentifier(6),
                        PrimaryDrawerItem().withSelectable(false).withName(R.string.privacy_policy)
                                .withIcon(GoogleMaterial.Icon.gmd_security).withIdentifier(10))
                .withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                    // Identifiers with no branch fall through doing nothing, and section headers
                    // carry no identifier of their own.
                    override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<*, *>): Boolean {
                        // Drawer items are told apart by the identifiers set above
                        when (drawerItem.identifier.toInt()) {
                            2 -> startActivity(Intent(this@SavedIconsActivity, BatmanActivity::class.java))
                            0 -> {
                                startActivity(Intent(this@SavedIconsActivity, OnboardingActivity::class.java))
                                // Only the drawer path logs this event; the automatic onboarding
                                // at the end of onCreate does not.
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
                        // Returning false means the click is not reported as consumed, so the
                        // drawer library goes on with its own default handling.
                        return false
                    }
                })
                .build()
        // Only the span count is used, and it decides how many columns the grid has.
        val gridFactory = GridItemFactory(this, R.layout.grid_icon_template)
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.colorAccent))
        // A pull-to-refresh goes through the same permission-gated load as every other reload.
        refreshLayout.setOnRefreshListener { loadSavedIcons() }
        val iconRecyclerView = findViewById<RecyclerView>(R.id.savedIconRecyclerView)
        iconRecyclerView.setLayoutManager(GridLayoutManager(this, gridFactory.spanCount()))
        iconRecyclerView.setAdapter(savedIconsAdapter)
        iconRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Hide the FAB menu while scrolling and show it again once scrolling stops
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                (findViewById<FloatingActionMenu>(R.id.fabMenu)).close(true)
                // The && binds tighter than ||, so any downward scroll hides the menu, while an
                // upward scroll hides it only when it is currently shown.
                if (dy > 0 || dy < 0 && findViewById<FloatingActionMenu>(R.id.fabMenu).isShown)
                    (findViewById<FloatingActionMenu>(R.id.fabMenu)).hideMenu(true)
            }

            // Shows the menu again once scrolling stops. Every onScrolled call has already closed
            // any expanded menu, so it returns in its collapsed state.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    (findViewById<FloatingActionMenu>(R.id.fabMenu)).showMenu(true)
            }
        })
        // The first load runs before the subscriptions below exist. Change events sent before then
        // are not seen, and the load asks for the storage permission straight away.
        loadSavedIcons()
        // Taps on a grid cell open the details dialog for that file.
        subscriptions.add(savedIconsAdapter.clicks.asObservable()
                .subscribe(this::onGridItemClicked))
        subscriptions.add(savedIconsAdapter.contextMenuClicks.asObservable()
                .subscribe(this::onContextMenuItemSelected))
        // A burst of change events is collapsed to a single reload: for example, three events 100
        // ms apart cause one load about 300 ms after the last one. The debounce emits on a timer
        // thread, so observeOn moves the reload back to the main thread, where it can touch the
        // refresh layout and snackbars.
        subscriptions.add(presenter.changeEvents.asObservable()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext { Timber.d("Change Event") }
                .subscribe { loadSavedIcons() })
        // Runs after the whole screen is set up, so onboarding opens on top of a working screen.
        if (ClipboardUtils.shouldShowOnboarding(this@SavedIconsActivity))
            startActivity(Intent(this@SavedIconsActivity, OnboardingActivity::class.java))
    }

    override fun showAd() {
        // Starting the delayed transition before super changes the layout makes the ad's
        // appearance animate the container.
        TransitionManager.beginDelayedTransition(findViewById<RelativeLayout>(R.id.adFabContainer))
        super.showAd()
    }

    override fun hideAd() {
        // Same as showAd: the transition is started first so that the layout change made by super
        // is animated.
        TransitionManager.beginDelayedTransition(findViewById<RelativeLayout>(R.id.adFabContainer))
        super.hideAd()
    }

    /**
     * Runs onGranted only once WRITE_EXTERNAL_STORAGE is granted. On denial it stops the refresh
     * spinner, because the load never starts, and shows a persistent snackbar whose Grant action
     * opens the app's system settings. The request subscription is kept in the shared
     * subscriptions.
     */
    private fun runWithStoragePermission(onGranted: () -> Unit) {
        subscriptions.add(rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
            if (granted!!) onGranted()
            else {
                hideLoading()
                permissionSnackbar?.dismiss()
                val snackbar = Snackbar.make(
                        findViewById<CoordinatorLayout>(R.id.coordinator_layout),
                        R.string.snackbar_storage_permission_message,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.grant) { ClipboardUtils.openAppSettings(this) }
                snackbar.show()
                permissionSnackbar = snackbar
            }
        })
    }

    /**
     * Used by onCreate, pull-to-refresh, the error snackbar's Retry action and the debounced
     * change events. The application context is passed, so the presenter's work does not hold this
     * activity.
     */
    private fun loadSavedIcons() = runWithStoragePermission {
        presenter.loadIcons(applicationContext)
    }

    @OnClick(R.id.app_icon_fab)
    fun onFabAppIconClick() {
        (findViewById<FloatingActionMenu>(R.id.fabMenu)).close(true)
        (findViewById<FloatingActionMenu>(R.id.fabMenu)).post {
            // The launch is queued with post, so it runs after the close call made in this click
            // handler.
            val intent = Intent(this@SavedIconsActivity, IconPickerActivity::class.java)
            intent.putExtra("com.example.kustomiconpack.extra.EXTRA_KEY_ICON_CHOOSE_TYPE", 1)
            // Both picker buttons use request code 111, so their results share a single branch in
            // onActivityResult.
            startActivityForResult(intent, 111)
        }
    }

    @OnClick(R.id.icon_pack_fab)
    fun onFabIconPackClick() {
        (findViewById<FloatingActionMenu>(R.id.fabMenu)).close(true)
        // The picker is opened only after an icon pack has been chosen in the dialog; if no pack
        // is chosen, nothing starts.
        IconPackPicker(this@SavedIconsActivity) { iconPack ->
            val intent = Intent(this@SavedIconsActivity, IconPickerActivity::class.java)
            intent.putExtra("com.example.kustomiconpack.extra.EXTRA_KEY_ICON_PACK", iconPack)
            intent.putExtra("com.example.kustomiconpack.extra.EXTRA_KEY_ICON_CHOOSE_TYPE", 0)
            startActivityForResult(intent, 111)
        }.show()
    }

    @OnClick(R.id.search_icon_fab)
    fun onFabSearchClick() {
        (findViewById<FloatingActionMenu>(R.id.fabMenu)).close(true)
        // Search results come back under request code 113, which has its own error and cancel
        // messages.
        startActivityForResult(Intent(this@SavedIconsActivity, IconSearcherActivity::class.java), 113)
    }

    override fun showLoading() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = true
    }

    /**
     * Also dismisses any load-error snackbar, so starting a new load or failing a permission check
     * clears an old error.
     */
    override fun hideLoading() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        errorSnackbar?.dismiss()
    }


    /**
     * hideLoading runs first, which dismisses the previous error snackbar. The new snackbar is
     * then stored so the next hideLoading can remove it. Retry goes back through the permission
     * check.
     */
    override fun showLoadError() = hideLoading().also {
        val snackbar = Snackbar.make(
                findViewById<CoordinatorLayout>(R.id.coordinator_layout),
                R.string.icons_loading_failed,
                Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry) { loadSavedIcons() }
        snackbar.show()
        errorSnackbar = snackbar
    }

    override fun showIcons(files: List<File>) {
        // The list swap and notify are posted to the view's queue, so they run on the UI thread
        // wherever the presenter calls this from. They also run as one step, so the adapter never
        // sees new files without a refresh.
        findViewById<RecyclerView>(R.id.savedIconRecyclerView).post {
            savedIconsAdapter.apply {
                this.files = files
                notifyDataSetChanged()
            }
        }
    }

    /**
     * The presenter supplies the URI. The chooser lets the user pick the receiving app, and the
     * stream is typed as PNG.
     */
    override fun shareIcon(iconUri: Uri) {
        ShareCompat.IntentBuilder.from(this)
                .setType("image/png")
                .setSubject(getString(R.string.app_name))
                .setStream(iconUri)
                .setChooserTitle(R.string.share_via)
                .startChooser()
    }

    override fun showShareError() {
        Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinator_layout),
                R.string.share_error, Snackbar.LENGTH_SHORT).show()
    }

    private fun showMessage(message: String) {
        Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinator_layout),
                message, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * These three messages format the icon's drawable name with AppUtils.formatName. Only a
     * successful save is logged to analytics.
     */
    override fun showSavingIcon(icon: Icon) = run {
        showMessage(getString(R.string.saving_icon, AppUtils.formatName(icon.drawableName)))
    }

    override fun showSaveFailed(icon: Icon) = run {
        showMessage(getString(R.string.saving_icon_failed, AppUtils.formatName(icon.drawableName)))
    }

    override fun showSaved(icon: Icon) = run {
        showMessage(getString(R.string.saved_icon, AppUtils.formatName(icon.drawableName)))
        analytics.logEvent("save_icon_success", null)
    }

    /**
     * Results with any other request code, or with result codes other than OK and CANCELED, are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            111 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // A missing extra, a missing Intent or a wrong type all give null here,
                        // and that shows an error message instead of trying to save.
                        val icon = data?.getParcelableExtra<Icon>("com.example.kustomiconpack.extra.EXTRA_KEY_ICON")
                        when (icon) {
                            null -> showMessage(getString(R.string.error_in_picking_icon))
                            else -> runWithStoragePermission {
                                presenter.saveIcon(applicationContext, icon)
                            }
                        }
                    }
                    Activity.RESULT_CANCELED ->
                        showMessage(getString(R.string.icon_picking_cancelled))
                }
            }
            // Same as the 111 branch, but with messages specific to search.
            113 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    val icon = data?.getParcelableExtra<Icon>("com.example.kustomiconpack.extra.EXTRA_KEY_ICON")
                    when (icon) {
                        null -> showMessage(getString(R.string.error_in_using_icon_after_search))
                        else -> runWithStoragePermission {
                            presenter.saveIcon(applicationContext, icon)
                        }
                    }
                }
                Activity.RESULT_CANCELED -> showMessage(getString(R.string.icon_search_cancelled))
            }
        }
    }

    private fun onGridItemClicked(file: File) {
        // pickMode is true only when this activity was started with that edit action. The
        // IconDialog instance is the receiver for the block below, so dialog, dialogView, unBinder
        // and the bound views are its fields.
        with(IconDialog(this,
                file,
                pickMode = "org.kustom.intent.action.EDIT_KODE" == intent.action!!)) {
            // The IconDialog itself is the dismiss listener, so it receives the dismissal of this
            // dialog.
            dialog = MaterialDialog.Builder(this@with.activity!!)
                    .title(R.string.icon_details)
                    .customView(R.layout.dialog_kustom_helper, true)
                    .dismissListener(this@with)
                    .positiveText(R.string.dismiss)
                    .show()
            dialogView = dialog?.customView as ViewGroup
            // Binding must come after show(), because the custom view exists only once the dialog
            // is built. It fills the IconDialog's view fields used below, and unBinder keeps the
            // binding for later release.
            unBinder = ButterKnife.bind(this@with,
                    dialogView)

            // The formula text comes from FileHelper.formulaFor for this file, and the file is
            // scanned before the preview image is loaded into the dialog.
            kustomFormula.text = FileHelper.formulaFor(iconFile)
            FileHelper.scanFile(this@with.activity!!.applicationContext, iconFile)
            ImageLoader.with(this@with.activity!!)
                    .load(iconFile)
                    .into(iconView)
        }
    }

    /**
     * Receives the file and the chosen menu item from the adapter, and dispatches on the item's
     * id.
     */
    private fun onContextMenuItemSelected(pair: Pair<File, MenuItem>) {
        val file = pair.first
        val menuItem = pair.second!!
        when (menuItem.itemId) {
            R.id.menu_copy -> {
                // Copies the file to the clipboard with ClipboardUtils, then shows the file's path
                // in the confirmation message.
                ClipboardUtils.copyToClipboard(this, file!!)
                showMessage(getString(R.string.copied,
                        file.path))
            }
            // The presenter replies through shareIcon with a URI, or through showShareError.
            R.id.menu_share -> presenter.shareIcon(this,
                    file!!)
            // Deletes go to the presenter directly, without the storage-permission request that
            // loads and saves go through.
            R.id.menu_delete -> presenter.deleteIcon(file!!)
        }
    }
}
