// The views of activity_icon_searcher as the Kotlin Android Extensions plugin generated them;
// written by hand since that plugin no longer exists.
package kotlinx.android.synthetic.main.activity_icon_searcher

import android.app.Activity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.talrotia.kustomiconpack.R

/**
 * Every property is a getter, so each access searches the activity's current view tree again;
 * nothing is cached, and results only make sense once this layout is the content view.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.savedIconRecyclerView: RecyclerView get() = findViewById(R.id.savedIconRecyclerView)
val Activity.swipe_refresh_layout: SwipeRefreshLayout get() = findViewById(R.id.swipe_refresh_layout)
val Activity.search_suggestions: RecyclerView get() = findViewById(R.id.search_suggestions)
/**
 * Typed as the ViewGroup base, so the layout may use any container for the search bar.
 */
val Activity.search_bar: ViewGroup get() = findViewById(R.id.search_bar)
val Activity.icon_search_edit_text: EditText get() = findViewById(R.id.icon_search_edit_text)
val Activity.icon_search_icon_pack_img: ImageView get() = findViewById(R.id.icon_search_icon_pack_img)
/**
 * Typed as plain View, so callers get only View methods such as clicks and visibility.
 */
val Activity.icon_search_all_text: View get() = findViewById(R.id.icon_search_all_text)
val Activity.icon_search_edit_text_clear: View get() = findViewById(R.id.icon_search_edit_text_clear)
