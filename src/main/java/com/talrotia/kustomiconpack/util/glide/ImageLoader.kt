package com.talrotia.kustomiconpack.util.glide

import android.app.Activity

/** Image requests tied to the activity's lifecycle. */
object ImageLoader {

    fun with(activity: Activity): GlideRequests = GlideApp.with(activity)
}
