/*
 * Shows saved icon files in a grid with Glide and reports two kinds of input. A tap sends the File
 * on `clicks`. A long-press opens a context menu with share, copy path and delete, and the chosen
 * entry is sent as a (File, MenuItem) pair on `contextMenuClicks`. Item ids come from the file
 * name's hash, so ids stay the same across reloads of the same names. Assigning `files` does not
 * notify the RecyclerView.
 */
package com.talrotia.kustomiconpack.screen.saver

import android.app.Activity
import android.support.v4.util.Pair
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import butterknife.BindView
import butterknife.ButterKnife
import com.talrotia.kustomiconpack.AppUtils
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.engine.IconExporter
import com.talrotia.kustomiconpack.util.glide.GlideApp
import com.bumptech.glide.RequestManager
import java.io.File
import org.apache.commons.io.FilenameUtils
import rx.subjects.PublishSubject

class SavedIconsAdapter(activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Glide requests are tied to the activity's lifecycle.
     */
    private val glideRequests: RequestManager = GlideApp.with(activity)
    internal val clicks: PublishSubject<File> = PublishSubject.create()
    internal val contextMenuClicks: PublishSubject<Pair<File, MenuItem>> = PublishSubject.create()

    /**
     * Replaced as a whole list. The adapter does not notify when it is reassigned.
     */
    internal var files: List<File> = ArrayList()

    init {
        // The stable ids come from getItemId, which is based on the file name.
        setHasStableIds(true);
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.grid_icon_template, parent, false)
        return IconHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                  position: Int) {
        val iconHolder = holder as IconHolder

        val file = files[position]

        if (iconHolder.iconView != null) {
            // Glide decodes the image straight from the File on disk.
            val imageRequestBuilder = glideRequests.load(file)
            imageRequestBuilder.into(iconHolder.iconView!!)
        }
    }

    override fun getItemCount(): Int {
        return files.size
    }

    override fun getItemId(position: Int): Long {
        // The id depends only on the file name, not its folder or position, so a renamed file
        // counts as a new item.
        return files[position].name.hashCode().toLong()
    }

    inner class IconHolder(view: View) : RecyclerView.ViewHolder(view), MenuItem.OnMenuItemClickListener {

        @JvmField
        @BindView(R.id.icon_view)
        var iconView: ImageView? = null

        init {
            ButterKnife.bind(this, view)
            view.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clicks.onNext(files[position])
                }
            }
            // The menu is rebuilt each time it opens, and all three entries report to this
            // holder's onMenuItemClick. Holders without a valid position get an empty menu.
            view.setOnCreateContextMenuListener { menu, view, contextMenuInfo ->
                if (adapterPosition != RecyclerView.NO_POSITION && menu != null) {
                    menu.add(0, R.id.menu_share, 0, view.context.getString(R.string.share))
                        .setOnMenuItemClickListener(this)
                    menu.add(0, R.id.menu_copy, 0, view.context.getString(R.string.copy_path))
                        .setOnMenuItemClickListener(this)
                    menu.add(0, R.id.menu_delete, 0, view.context.getString(R.string.delete))
                        .setOnMenuItemClickListener(this)
                    // The header is set only when IconExporter gives a name. getBaseName drops any
                    // folder and the extension first, so "my_icon.png" becomes "my_icon" before
                    // formatting.
                    val formattedIconName = IconExporter.iconName(files.get(adapterPosition))
                    if (formattedIconName != null) {
                        val filename = FilenameUtils.getBaseName(formattedIconName)
                        menu.setHeaderTitle(AppUtils.formatName(filename))
                    }
                }
            }
        }

        /**
         * The file is read at the holder's current position. Returning false leaves the item
         * unconsumed, so the platform still passes it on to other handlers such as
         * onContextItemSelected.
         */
        override fun onMenuItemClick(it: MenuItem?): Boolean {
            contextMenuClicks.onNext(Pair.create(files[adapterPosition], it))
            return false
        }
    }
}
