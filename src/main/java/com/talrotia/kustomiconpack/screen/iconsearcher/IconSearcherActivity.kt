/*
 * Screen for searching icons, optionally narrowing the search to one icon pack, and picking an
 * icon to return to the caller. Text changes from the search field are handed to the presenter,
 * and the overridden view methods show the icon grid, the suggestion list and the loading state.
 * The suggestion list is cleared when the grid is touched, on back press, when a suggestion is
 * chosen, and when hideSuggestions is called. Confirming an icon in its dialog either exports it
 * on a background thread or returns the Icon itself as a result, depending on the launching
 * intent's action.
 */
package com.talrotia.kustomiconpack.screen.iconsearcher

import android.app.Activity
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.util.DiffUtil
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.transition.TransitionManager
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import butterknife.ButterKnife
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.talrotia.kustomiconpack.AppUtils
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.engine.Constants
import com.talrotia.kustomiconpack.engine.IconExporter
import com.talrotia.kustomiconpack.engine.model.Icon
import com.talrotia.kustomiconpack.screen.base.BarryAllenActivity
import com.talrotia.kustomiconpack.screen.iconsearcher.adapter.SearchResultsIconAdapter
import com.talrotia.kustomiconpack.screen.iconsearcher.adapter.SuggestionAdapter
import com.talrotia.kustomiconpack.screen.shared.IconPackPicker
import com.talrotia.kustomiconpack.util.GridItemFactory
import com.talrotia.kustomiconpack.util.glide.ImageLoader
import com.talrotia.kustomiconpack.util.glide.appicon.AppIconUri
import com.jakewharton.rxbinding.widget.RxTextView
import kotlinx.android.synthetic.main.activity_icon_searcher.*
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@SuppressLint("GoogleAppIndexingApiWarning")
class IconSearcherActivity : BarryAllenActivity<IconSearcherContract.IconSearchView, IconSearcherContract.IconSearchPresenter>(), IconSearcherContract.IconSearchView {

    override fun getLayoutId() = R.layout.activity_icon_searcher
    /**
     * Assigned in onCreate, so any access before onCreate runs throws for an uninitialized
     * lateinit.
     */
    private lateinit var iconsAdapter: SearchResultsIconAdapter
    private val suggestionAdapter = SuggestionAdapter()
    override fun createPresenter() = IconSearcherContract.IconSearchPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbar.setTitle(R.string.search_icons)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            show()
        }

        //ui
        val gridItemCount = GridItemFactory(this, R.layout.grid_icon_title_subtitle_template).spanCount()
        // The column count comes from GridItemFactory for the title/subtitle grid template.
        val gridLayoutManager: GridLayoutManager = GridLayoutManager(this, gridItemCount)

        savedIconRecyclerView.setHasFixedSize(true)
        savedIconRecyclerView.layoutManager = gridLayoutManager

        // Any touch on the grid dismisses the suggestions; returning false leaves the event
        // unconsumed so the grid still scrolls.
        savedIconRecyclerView.setOnTouchListener { _, _ ->
            suggestionAdapter.clearSuggestions()
            false
        }

        //icon adapter
        iconsAdapter = SearchResultsIconAdapter(this)
        iconsAdapter.clicks.asObservable().subscribe(this::onIconClicked)
        savedIconRecyclerView.adapter = iconsAdapter

        // Pulling to refresh immediately stops its own spinner, so the spinner is only driven by
        // showLoading and hideLoading.
        swipe_refresh_layout.setOnRefreshListener { swipe_refresh_layout.isRefreshing = false }

        // Starts idle and disabled, so the user cannot pull the spinner down until a load begins.
        hideLoading()

        //suggestion adapter
        search_suggestions.adapter = suggestionAdapter
        // No item animator, so diffed suggestion updates appear at once.
        search_suggestions.itemAnimator = null
        search_suggestions.layoutManager = LinearLayoutManager(this)
        // Choosing a suggestion closes the list and writes it into the field, which fires a
        // text-change event to the presenter. The cursor move is posted so it runs after the new
        // text is set, placing it at the end.
        suggestionAdapter.itemClicks.asObservable().subscribe {
            suggestionAdapter.clearSuggestions()
            icon_search_edit_text.setText(it)
            icon_search_edit_text.post { icon_search_edit_text.text?.let { text -> icon_search_edit_text.setSelection(text.length) } }
        }


        // Bound last, after both adapters exist, because the results the presenter produces are
        // shown through them.
        presenter.bindSearchInput(RxTextView.afterTextChangeEvents(icon_search_edit_text))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // The first back press only closes open suggestions; the activity finishes on a press made
        // while the list is empty.
        if (suggestionAdapter.itemCount != 0) {
            suggestionAdapter.clearSuggestions()
            return
        }
        super.onBackPressed()
    }

    override fun hideSuggestions() {
        suggestionAdapter.clearSuggestions()
    }

    override fun showIcons(icons: ArrayList<Icon>) {
        with(iconsAdapter) {
            this.icons.clear()
            this.icons = icons
            // A full rebind, then a posted scroll to the top so the new results start at the first
            // item after layout.
            iconsAdapter.notifyDataSetChanged()
            savedIconRecyclerView.post { savedIconRecyclerView.scrollToPosition(0) }
        }
    }

    override fun showSuggestions(list: List<String>) {
        // The diff must be computed against the old contents before they are cleared; clearing
        // first would compare against an empty list and lose the move and change information.
        val diffResult = DiffUtil.calculateDiff(suggestionAdapter.SuggestionDiffCallback(suggestionAdapter.suggestions, list))
        suggestionAdapter.suggestions.clear()
        suggestionAdapter.suggestions.addAll(list)
        diffResult.dispatchUpdatesTo(suggestionAdapter)
    }

    @OnClick(R.id.icon_search_all_text)
    fun onAllSearchClick() {
        // On a pack choice: log it, filter the presenter, animate the search bar, show the pack's
        // app icon and switch the bar into filtered mode.
        IconPackPicker(this) { iconPack ->
            logFilterIconPackName()
            presenter.filterByIconPack(iconPack)
            TransitionManager.beginDelayedTransition(search_bar)
            ImageLoader.with(this).load(AppIconUri.of(iconPack.packageName)).into(icon_search_icon_pack_img)
            setIconPackFilterActive(true)
        }.show()
    }

    @OnClick(R.id.icon_search_edit_text_clear)
    fun onClearIconPackFilter() {
        // Passing null removes the pack filter.
        presenter.filterByIconPack(null)
        setIconPackFilterActive(false)
    }

    private fun resetSearchText() {
        search_bar.post {
            // Setting the text to itself fires a new text-change event, so the presenter searches
            // the current query again under the new filter. It is posted so it runs after the
            // current changes, with the cursor then moved to the end.
            icon_search_edit_text.setText(icon_search_edit_text.text)
            icon_search_edit_text.post { icon_search_edit_text.text?.let { icon_search_edit_text.setSelection(it.length) } }
        }
    }

    /**
     * When active, the pack image and clear button replace the "all" label; when inactive, the
     * reverse. Both paths first re-run the search.
     */
    fun setIconPackFilterActive(active: Boolean) {
        resetSearchText()
        if (active) {
            icon_search_all_text.visibility = View.GONE
            icon_search_icon_pack_img.visibility = View.VISIBLE
            icon_search_edit_text_clear.visibility = View.VISIBLE
        } else {
            icon_search_all_text.visibility = View.VISIBLE
            icon_search_icon_pack_img.visibility = View.GONE
            icon_search_edit_text_clear.visibility = View.GONE

        }
    }

    override fun hideLoading() {
        with(swipe_refresh_layout) {
            isRefreshing = false
            // Disabling also blocks the pull gesture while idle.
            isEnabled = false
        }
    }

    override fun showLoading() {
        with(swipe_refresh_layout) {
            isRefreshing = true
            isEnabled = true
        }
    }

    private fun onIconClicked(icon: Icon) {
        val dialog = MaterialDialog.Builder(this)
                .title(AppUtils.formatName(icon.drawableName))
                .customView(R.layout.dialog_save_icon, false)
                .positiveText(R.string.pick)
                .negativeText(android.R.string.cancel)
                .onPositive { _, _ ->
                    logIconSearchSuccess()
                    //export icon
                    if (intent.action == Intent.ACTION_GET_CONTENT
                            || intent.action == Intent.ACTION_PICK
                            || intent.action in Constants.PICKABLE_ACTIONS.asList()) {
                        exportIcon(icon)
                    } else {
                        setResult(Activity.RESULT_OK, Intent().putExtra("com.example.kustomiconpack.extra.EXTRA_KEY_ICON", icon))
                        finish()
                    }

                }
                .show()

        // The icon image is loaded into the dialog's custom view only when that view exists.
        dialog.customView?.let { view -> ImageLoader.with(this).load(icon.uri).into(ButterKnife.findById<ImageView>(view, R.id.icon_view)) }


    }

    private fun logIconSearchSuccess() {
        analytics.logEvent("icon_search_success", null)
    }

    private fun exportIcon(icon: Icon) {
        // IconLoader and the URI mapping run on the io scheduler, and so does the following map,
        // because subscribeOn applies to the whole upstream chain.
        subscriptions.add(Single.fromCallable(IconExporter.IconLoader(this, icon))
                .map(IconExporter.createIconUri(this, icon.packageName + icon.drawableName))
                .subscribeOn(Schedulers.io())
                .map { uri ->
                    val iconResource = IconExporter.getShortcutIconResource(icon)
                    // The blocking Glide get() is allowed because this runs on the io thread; a
                    // failed bitmap load gives a null bitmap instead of failing the export.
                    val bitmap = try {
                        ImageLoader.with(this).asBitmap().load(icon.uri).submit().get()
                    } catch (e: Exception) {
                        null
                    }
                    IconExporter.IconExportResult(uri, bitmap, iconResource)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { (uri, bitmap, iconResource) ->
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra(Intent.EXTRA_STREAM, uri)
                        setDataAndType(uri, "image/png")
                        putExtra("icon", bitmap)
                        putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource)
                        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

                    })
                    finish()

                }
                .doOnError {
                    // On failure the result is canceled and a toast is shown; the activity stays
                    // open so another icon can be tried.
                    setResult(Activity.RESULT_CANCELED)
                    Toast.makeText(this, R.string.something_went_wrong_in_picking_this_icon, Toast.LENGTH_SHORT).show()
                }
                // results and errors are handled by the side effects above
                .subscribe({ }, { }))
    }

    private fun logFilterIconPackName() {
        analytics.logEvent("search_filter_icon_pack_name", null)
    }

}
