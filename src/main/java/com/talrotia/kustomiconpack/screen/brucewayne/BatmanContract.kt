package com.talrotia.kustomiconpack.screen.brucewayne

import com.talrotia.kustomiconpack.screen.base.MvpContract

/** The purchase screen talks to Checkout itself; its presenter only holds the view. */
interface BatmanContract {

    interface View2 : MvpContract.View2

    class Presenter : MvpContract.Presenter<View2>()
}
