package com.talrotia.kustomiconpack.util

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object RxUtils {

    /** Work on the io scheduler, results on the main thread. */
    fun <T> applySchedulers(): Observable.Transformer<T, T> = Observable.Transformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
