package com.garrevik.framework.imageloader;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The older screens' entry to image loading. Every accessor returns the same {@link Loader}, which
 * hands the work to the app's {@link ImageLoader} with the {@link ImageOptions} turned into an
 * {@link ImageConfig}.
 */
public final class ImageLoaders {

    private static final Loader LOADER = new Loader();

    private ImageLoaders() {
    }

    public static Loader getInstance() {
        return LOADER;
    }

    public static Loader getLoader() {
        return LOADER;
    }

    public static Loader loader() {
        return LOADER;
    }

    public static Loader instance() {
        return LOADER;
    }

    public static Loader imageLoader() {
        return LOADER;
    }

    public static class Loader {

        /** Loads a url, file, resource id or uri into the view with the default options. */
        public void load(ImageView view, Object source) {
            load(view, source, ImageOptions.defaultOptions());
        }

        public void load(ImageView view, Object source, ImageOptions options) {
            if (view == null) {
                return;
            }
            ImageOptions opts = options == null ? ImageOptions.defaultOptions() : options;
            applyAspectRatio(view, opts.getAspectRatio());
            ImageLoader.INSTANCE.instance().loadImage(view, source, opts.toImageConfig());
        }

        /** Loads without a view; the callback gets the loaded image (a Bitmap for the default builder options). */
        public void load(Context context, Object source, ImageOptions options, Function1<Object, Unit> callback) {
            ImageOptions opts = options == null ? ImageOptions.defaultOptions() : options;
            ImageLoader.INSTANCE.instance().loadImage(context, source, opts.toImageConfig(), callback);
        }

        public void loadImage(ImageView view, Object source, ImageOptions options) {
            load(view, source, options);
        }

        public void display(ImageView view, Object source) {
            load(view, source, ImageOptions.defaultOptions());
        }

        public void display(ImageView view, Object source, ImageOptions options) {
            load(view, source, options);
        }

        public void displayImage(ImageView view, Object source, ImageOptions options) {
            load(view, source, options);
        }

        public void loadAndDisplayImage(ImageView view, Object source, ImageOptions options) {
            load(view, source, options);
        }

        private static void applyAspectRatio(final ImageView view, final float ratio) {
            if (ratio <= 0) {
                return;
            }
            view.post(new Runnable() {
                @Override
                public void run() {
                    int width = view.getWidth();
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    if (width > 0 && params != null) {
                        params.height = (int) (width / ratio);
                        view.setLayoutParams(params);
                    }
                }
            });
        }
    }
}
