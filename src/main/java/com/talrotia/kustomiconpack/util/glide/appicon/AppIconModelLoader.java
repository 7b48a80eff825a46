/*
 * Lets Glide load an installed app's launcher icon from an AppIconUri. Glide gets a loader from
 * Factory, which keeps only the application context; buildLoadData pairs a cache key built from
 * the model with a fetcher that asks the package manager for the icon when Glide calls it. The
 * drawable goes straight to Glide's callback, and an unknown package is reported as a load
 * failure. The fetch is one synchronous call holding no resources, so cancel and cleanup have
 * nothing to do.
 */
package com.talrotia.kustomiconpack.util.glide.appicon;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Loads an {@link AppIconUri} through the package manager.
 */
public final class AppIconModelLoader implements ModelLoader<AppIconUri, Drawable> {

    private final Context context;

    AppIconModelLoader(Context context) {
        this.context = context;
    }

    @Override
    public LoadData<Drawable> buildLoadData(final AppIconUri model, int width, int height, Options options) {
        // ObjectKey uses AppIconUri's equality, so requests for one package share a cache key; the
        // requested width, height and options play no part.
        return new LoadData<>(new ObjectKey(model), new DataFetcher<Drawable>() {
            @Override
            public void loadData(Priority priority, DataCallback<? super Drawable> callback) {
                try {
                    callback.onDataReady(context.getPackageManager().getApplicationIcon(model.getPackageName()));
                } catch (PackageManager.NameNotFoundException e) {
                    callback.onLoadFailed(e);
                }
            }

            @Override
            public void cleanup() {
            }

            @Override
            public void cancel() {
            }

            @Override
            public Class<Drawable> getDataClass() {
                return Drawable.class;
            }

            @Override
            public DataSource getDataSource() {
                return DataSource.LOCAL;
            }
        });
    }

    @Override
    public boolean handles(AppIconUri model) {
        // Accepts every AppIconUri; an unknown package fails only in loadData.
        return true;
    }

    public static final class Factory implements ModelLoaderFactory<AppIconUri, Drawable> {

        private final Context context;

        public Factory(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public ModelLoader<AppIconUri, Drawable> build(MultiModelLoaderFactory multiFactory) {
            return new AppIconModelLoader(context);
        }

        @Override
        public void teardown() {
        }
    }
}
