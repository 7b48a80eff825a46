/*
 * Immutable Glide model naming an installed app by package, built through of().
 */
package com.talrotia.kustomiconpack.util.glide.appicon;

/**
 * Glide model of an installed app's launcher icon.
 */
public final class AppIconUri {

    private final String packageName;

    private AppIconUri(String packageName) {
        this.packageName = packageName;
    }

    public static AppIconUri of(String packageName) {
        return new AppIconUri(packageName);
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only the package name, so every request for one package yields the
        // same Glide key.
        return o instanceof AppIconUri && packageName.equals(((AppIconUri) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }

    @Override
    public String toString() {
        return "appicon:" + packageName;
    }
}
