/*
 * Carries one icon between screens in intents and bundles. The six strings are written to a Parcel
 * in constructor order and read back in that same order by the protected constructor, so
 * reordering either side swaps fields. The parsed Uri is not parcelled: after a round trip, getUri
 * parses uriString again, or returns null when uriString is null.
 */
package com.talrotia.kustomiconpack.engine.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One icon: a drawable of an icon pack, or an app's own launcher icon (then component names the
 * app's launch activity).
 */
public class Icon implements Parcelable {

    private final String packageName;
    private final String drawableName;
    private final String uriString;
    private final String title;
    private final String description;
    private final String component;
    /**
     * Not final because getUri fills it lazily and setUri can replace it. Either way it stays out
     * of the parcel.
     */
    private Uri uri;

    public Icon(String packageName, String drawableName, String uriString, String title,
                String description, String component) {
        this.packageName = packageName;
        this.drawableName = drawableName;
        this.uriString = uriString;
        this.title = title;
        this.description = description;
        this.component = component;
    }

    protected Icon(Parcel in) {
        // Java evaluates arguments left to right, so the six reads line up with the writes in
        // writeToParcel: package, drawable, uri string, title, description, component.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString());
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDrawableName() {
        return drawableName;
    }

    public String getUriString() {
        return uriString;
    }

    /**
     * Returns the same field as getUriString.
     */
    public String getUrl() {
        return uriString;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getComponent() {
        return component;
    }

    public Uri getUri() {
        // Parses once and caches the result. A null uriString leaves uri null, so every call tries
        // again and returns null.
        if (uri == null && uriString != null) uri = Uri.parse(uriString);
        return uri;
    }

    public void setUri(Uri uri) {
        // From here on getUri returns this value even when it differs from uriString.
        this.uri = uri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(drawableName);
        dest.writeString(uriString);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(component);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Icon> CREATOR = new Creator<Icon>() {
        @Override
        public Icon createFromParcel(Parcel in) {
            return new Icon(in);
        }

        @Override
        public Icon[] newArray(int size) {
            return new Icon[size];
        }
    };
}
