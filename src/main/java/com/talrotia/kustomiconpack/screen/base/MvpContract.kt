/*
 * A presenter holds its view only between attachView and detachView; after detaching, view reads
 * null.
 */
package com.talrotia.kustomiconpack.screen.base

interface MvpContract {

    interface View2

    abstract class Presenter<V : View2> {
        var view: V? = null
            private set

        fun attachView(view: V) {
            this.view = view
        }

        open fun detachView() {
            view = null
        }
    }
}
