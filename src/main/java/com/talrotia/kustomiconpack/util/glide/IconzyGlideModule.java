/*
 * Registers the loader that turns AppIconUri models into drawables, so a Glide request given an
 * AppIconUri fetches that app's installed icon.
 */
package com.talrotia.kustomiconpack.util.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.talrotia.kustomiconpack.util.glide.appicon.AppIconModelLoader;
import com.talrotia.kustomiconpack.util.glide.appicon.AppIconUri;

/**
 * Generates GlideApp and GlideRequests, and teaches Glide to load app icons.
 */
@GlideModule
public final class IconzyGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Appended after Glide's built-in loaders; the factory keeps just the application context,
        // not this one.
        registry.append(AppIconUri.class, Drawable.class, new AppIconModelLoader.Factory(context));
    }
}
