package com.talrotia.kustomiconpack.engine.model

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.talrotia.kustomiconpack.AppUtils
import com.talrotia.kustomiconpack.engine.Constants
import org.xmlpull.v1.XmlPullParser
import rx.Observable

/**
 * An installed icon pack: an app answering a launcher theme action, whose res/xml/drawable.xml
 * lists its icons and res/xml/appfilter.xml maps app components to them.
 */
class IconPack(val name: String, val packageName: String) : Parcelable {

    /** The pack's icons, read from drawable.xml, or from appfilter.xml when it has none. */
    fun loadIcons(context: Context): Observable<Icon> = Observable.defer {
        val resources = resources(context)
        val names = readItems(resources, "drawable").map { it.second }.ifEmpty {
            readItems(resources, "appfilter").map { it.second }
        }
        Observable.from(names.distinct().map { icon(it) })
    }

    /** appfilter.xml as flattened component -> drawable name. */
    fun loadAppFilter(context: Context): Map<String, String> =
            readItems(resources(context), "appfilter").mapNotNull { (component, drawable) ->
                component?.removePrefix("ComponentInfo{")?.removeSuffix("}")?.let { it to drawable }
            }.toMap()

    fun icon(drawableName: String) = Icon(packageName, drawableName,
            "android.resource://$packageName/drawable/$drawableName", AppUtils.formatName(drawableName), name, null)

    private fun resources(context: Context): Resources = context.createPackageContext(packageName, 0).resources

    /** (component, drawable) of each `<item>` of res/xml/[file]; none when the file is missing. */
    private fun readItems(resources: Resources, file: String): List<Pair<String?, String>> {
        val id = resources.getIdentifier(file, "xml", packageName)
        if (id == 0) return emptyList()
        val items = ArrayList<Pair<String?, String>>()
        val parser = resources.getXml(id)
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "item") {
                val drawable = parser.getAttributeValue(null, "drawable") ?: continue
                items.add(parser.getAttributeValue(null, "component") to drawable)
            }
        }
        parser.close()
        return items
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(packageName)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IconPack> {
            override fun createFromParcel(source: Parcel) = IconPack(source.readString()!!, source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<IconPack>(size)
        }

        /** Every installed icon pack, once per package, by label. */
        fun installed(context: Context): List<IconPack> {
            val pm = context.packageManager
            return Constants.ICON_PACK_ACTIONS.flatMap { pm.queryIntentActivities(Intent(it), 0) }
                    .distinctBy { it.activityInfo.packageName }
                    .map { IconPack(it.activityInfo.applicationInfo.loadLabel(pm).toString(), it.activityInfo.packageName) }
                    .sortedBy { it.name.toLowerCase() }
        }
    }
}
