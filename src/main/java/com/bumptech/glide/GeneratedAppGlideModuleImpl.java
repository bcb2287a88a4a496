/*
 * Wraps the app's ImageLoaderGlideModule so that Glide gets its options, components and manifest
 * choice from that one module. Every Glide callback here goes straight to the same instance. No
 * modules are excluded. The factory it returns makes Glide build its request managers as
 * GlideRequests, which is what lets GlideApp cast the results of Glide.with.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.garrevik.framework.imageloader.glide.ImageLoaderGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for the app's {@code @GlideModule}
 * ({@link ImageLoaderGlideModule}). Glide looks this class up by name at start, and its
 * request manager factory makes Glide hand out GlideRequests.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Created once in the constructor; every override below delegates to this instance.
     */
    private final ImageLoaderGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl() {
        appGlideModule = new ImageLoaderGlideModule();
        // The message is only written when the "Glide" log tag is enabled at debug level.
        if (Log.isLoggable("Glide", Log.DEBUG)) {
            Log.d("Glide", "Discovered AppGlideModule from annotation: com.garrevik.framework.imageloader.glide.ImageLoaderGlideModule");
        }
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    @NonNull
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set, so no module is skipped on this module's behalf.
        return Collections.emptySet();
    }

    @Override
    @NonNull
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        // A new factory is made on each call.
        return new GeneratedRequestManagerFactory();
    }
}
