/*
 * The picker presenter loads the launchable apps, groups them under the first letter of their
 * label in a TreeMap and hands the map to the view. The view shows a refresh indicator while this
 * runs and after success or failure.
 */
package com.talrotia.kustomiconpack.screen.iconpicker

import android.content.Context
import com.talrotia.kustomiconpack.engine.model.Icon
import com.talrotia.kustomiconpack.screen.base.MvpContract
import com.talrotia.kustomiconpack.screen.iconpicker.adapter.AppIconsLoader
import com.talrotia.kustomiconpack.util.RxUtils
import rx.Observable
import java.util.ArrayList
import java.util.TreeMap

interface IconPickerContract {

    interface IconPickerView : MvpContract.View2 {
        fun showRefresh()
        fun hideRefresh()
        fun showIcons(iconsMap: TreeMap<String, ArrayList<Icon>>)
    }

    class IconPickerPresenter : MvpContract.Presenter<IconPickerView>() {

        /** The installed launchable apps, grouped by the first letter of their label. */
        fun loadAppIcons(context: Context) {
            Observable.fromCallable {
                // take(1) gives an empty key for an empty label. TreeMap orders keys as strings,
                // so "" comes first, then digits, then letters, for example "1" before "A" before
                // "B".
                TreeMap(AppIconsLoader.loadApps(context).groupBy { it.title.take(1).toUpperCase() }
                        .mapValues { ArrayList(it.value) })
            }.compose(RxUtils.applySchedulers())
                    .doOnSubscribe { view?.showRefresh() }
                    .doAfterTerminate { view?.hideRefresh() }
                    .subscribe({ view?.showIcons(it) }, { view?.hideRefresh() })
        }
    }
}
