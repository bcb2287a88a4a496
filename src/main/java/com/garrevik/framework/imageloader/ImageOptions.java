/*
 * Options are filled through ImageOptionsBuilder, whose build() returns the object it wrote into.
 * Only defaults() sets asBitmap, and rounded() and its aliases never call defaults(). For example,
 * rounded(6) gives cornerRadius 6 with asBitmap false, so its ImageConfig keeps the Builder's
 * drawable decoding.
 */
package com.garrevik.framework.imageloader;

/**
 * Display options of the older image calls ({@link ImageLoaders}): corner radius, border width and
 * aspect ratio. {@link #toImageConfig()} turns them into the {@link ImageConfig} that the app's
 * {@link ImageLoader} loads with.
 */
public class ImageOptions {

    private float cornerRadius;
    private float strokeWidth;
    private float aspectRatio;
    /**
     * Read only by toImageConfig, where true switches the Builder to bitmap decoding.
     */
    private boolean asBitmap;

    /**
     * A new instance is made on each call, and there are no setters outside the builder.
     */
    public static ImageOptions defaultOptions() {
        return new ImageOptionsBuilder().defaults().build();
    }

    public static ImageOptions getDefault() {
        return defaultOptions();
    }

    public static ImageOptions rounded(float radius) {
        return new ImageOptionsBuilder().setCornerRadius(radius).build();
    }

    public static ImageOptions rounded(int radius) {
        return rounded((float) radius);
    }

    public static ImageOptions roundCorner(float radius) {
        return rounded(radius);
    }

    public static ImageOptions roundCorner(int radius) {
        return rounded((float) radius);
    }

    public static ImageOptions getRadiusImageOption(int radius) {
        return rounded((float) radius);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /** Width / height; 0 keeps the view's own size. */
    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * A zero or negative radius or stroke leaves the matching ImageConfig field null, so the
     * loader default applies. For example, cornerRadius 4 and strokeWidth 0 give roundRadius 4.0
     * and a null borderWidth. The aspect ratio is not copied over; ImageLoaders applies it to the
     * view itself.
     */
    public ImageConfig toImageConfig() {
        ImageConfig.Builder builder = new ImageConfig.Builder();
        if (asBitmap) {
            builder.asBitmap();
        }
        ImageConfig config = builder.build();
        if (cornerRadius > 0) {
            config.setRoundRadius(cornerRadius);
        }
        if (strokeWidth > 0) {
            config.setBorderWidth(strokeWidth);
        }
        return config;
    }

    public static class ImageOptionsBuilder {
        private final ImageOptions options = new ImageOptions();

        /** The default options: no rounding, no border, decoded as a bitmap for callback loads. */
        public ImageOptionsBuilder defaults() {
            // Overwrites any value set earlier on the same builder, so call it before the other
            // setters.
            options.cornerRadius = 0;
            options.strokeWidth = 0;
            options.aspectRatio = 0;
            options.asBitmap = true;
            return this;
        }

        /**
         * radius and both setCornerRadius overloads write the same field, and the last call wins.
         */
        public ImageOptionsBuilder radius(int radius) {
            options.cornerRadius = radius;
            return this;
        }

        public ImageOptionsBuilder setCornerRadius(float radius) {
            options.cornerRadius = radius;
            return this;
        }

        public ImageOptionsBuilder setCornerRadius(int radius) {
            options.cornerRadius = radius;
            return this;
        }

        public ImageOptionsBuilder strokeWidth(int width) {
            options.strokeWidth = width;
            return this;
        }

        /**
         * No check is made; a ratio of zero or below makes ImageLoaders leave the view's height
         * alone.
         */
        public ImageOptionsBuilder setAspectRatio(float ratio) {
            options.aspectRatio = ratio;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
