/*
 * The search presenter turns text-change events into icon lists. Each debounced query is searched
 * on the IO scheduler across the installed packs, or only the pack set by filterByIconPack, and
 * results return to the view on the main thread. Each pack's icons are loaded once and kept for
 * the presenter's life. detachView ends the input subscription.
 */
package com.talrotia.kustomiconpack.screen.iconsearcher

import android.content.Context
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent
import com.talrotia.kustomiconpack.AppUtils
import com.talrotia.kustomiconpack.engine.model.Icon
import com.talrotia.kustomiconpack.engine.model.IconPack
import com.talrotia.kustomiconpack.screen.base.MvpContract
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit

interface IconSearcherContract {

    interface IconSearchView : MvpContract.View2 {
        fun showIcons(icons: ArrayList<Icon>)
        fun showSuggestions(list: List<String>)
        fun hideSuggestions()
        fun showLoading()
        fun hideLoading()
    }

    class IconSearchPresenter : MvpContract.Presenter<IconSearchView>() {

        /**
         * Written by filterByIconPack and read by search on the IO thread; a change applies from
         * the next query onward.
         */
        private var filter: IconPack? = null
        /**
         * Keyed by package name. A pack whose icons fail to load is stored as an empty list and
         * never reloaded.
         */
        private val iconsByPack = HashMap<String, List<Icon>>()
        private var subscription: Subscription? = null

        /** Searches the icons of every installed pack (or the filter's) as the text changes. */
        fun bindSearchInput(events: Observable<TextViewAfterTextChangeEvent>) {
            // Runs only after 300 ms without a change, so quickly typing "clock" runs one search.
            // showLoading runs on the main thread before the work moves to IO.
            subscription = events.debounce(300, TimeUnit.MILLISECONDS)
                    .map { it.view().context.applicationContext to (it.editable()?.toString()?.trim() ?: "") }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { view?.showLoading() }
                    .observeOn(Schedulers.io())
                    .map { (context, query) -> query to search(context, query) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ (query, icons) -> show(query, icons) }, { view?.hideLoading() })
        }

        /** Only the given pack's icons are searched from now on; null searches every pack. */
        fun filterByIconPack(iconPack: IconPack?) {
            filter = iconPack
        }

        private fun search(context: Context, query: String): List<Icon> {
            // An empty query loads no packs and returns nothing.
            if (query.isEmpty()) return emptyList()
            // Matching ignores case on either the raw name or its formatted form, so "clock face"
            // finds "ic_clock_face" through "Ic Clock Face".
            return (filter?.let { listOf(it) } ?: IconPack.installed(context)).flatMap { pack ->
                iconsByPack.getOrPut(pack.packageName) { pack.loadIcons(context).toList().onErrorReturn { emptyList() }.toBlocking().single() }
            }.filter { it.drawableName.contains(query, true) || AppUtils.formatName(it.drawableName).contains(query, true) }
        }

        private fun show(query: String, icons: List<Icon>) {
            // Results that arrive after detach are dropped.
            val view = view ?: return
            view.hideLoading()
            view.showIcons(ArrayList(icons))
            val suggestions = icons.map { AppUtils.formatName(it.drawableName) }.distinct()
            // Suggestions hide when the query is empty or already equals one of them, for example
            // "ic clock face" against "Ic Clock Face".
            if (query.isEmpty() || suggestions.any { it.equals(query, true) }) view.hideSuggestions()
            else view.showSuggestions(suggestions)
        }

        override fun detachView() {
            subscription?.unsubscribe()
            super.detachView()
        }
    }
}
