/*
 * Wires the layout, view binding and a presenter in onCreate, and releases them in reverse order
 * in onDestroy. Subclasses supply the layout id and a new presenter. The activity itself must
 * implement V, because it is cast to V without a check when attached. Subscriptions added by
 * subclasses end before the presenter loses its view.
 */
package com.talrotia.kustomiconpack.screen.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import butterknife.ButterKnife
import butterknife.Unbinder
import com.google.firebase.analytics.FirebaseAnalytics
import rx.subscriptions.CompositeSubscription

abstract class MvpActivity<V : MvpContract.View2, P : MvpContract.Presenter<V>> : AppCompatActivity() {

    lateinit var presenter: P
    lateinit var analytics: FirebaseAnalytics
    val subscriptions = CompositeSubscription()
    private var unbinder: Unbinder? = null

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analytics = FirebaseAnalytics.getInstance(this)
        setContentView(getLayoutId())
        // Binding must follow setContentView so the views to bind already exist.
        unbinder = ButterKnife.bind(this)
        presenter = createPresenter()
        @Suppress("UNCHECKED_CAST")
        presenter.attachView(this as V)
    }

    override fun onDestroy() {
        subscriptions.unsubscribe()
        presenter.detachView()
        unbinder?.unbind()
        super.onDestroy()
    }
}
