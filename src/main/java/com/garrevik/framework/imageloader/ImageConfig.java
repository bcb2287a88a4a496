/*
 * A mutable set of nullable settings for one image load, read by the IImageLoader implementation.
 * A null field leaves that setting to the loader. The plain setters change one field each, so
 * keeping a single decode flag true is up to the caller. Builder writes some of the same fields
 * directly and hands back the very instance it filled.
 */
package com.garrevik.framework.imageloader;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

/**
 * How one image is loaded and shown. Every setting is optional (null means the loader's default).
 * Build it with {@link Builder}, which decodes as a Drawable unless asBitmap() or asGif() is
 * called.
 */
public class ImageConfig {
    // Decode as an animated gif
    private Boolean asGif;
    // Decode as a Bitmap
    private Boolean asBitmap;
    // Decode as a Drawable
    private Boolean asDrawable;
    // A smaller image loaded first and shown until the full one arrives
    private String thumbnailUrl;
    // Show the image at this size multiplier first
    private Float thumbnail;
    /**
     * Stays null unless set through setImageLoadListener or Builder.imageLoadListener.
     */
    private ImageLoadListener imageLoadListener;
    // Cross-fade duration in ms
    private Integer fadeDuration;
    /**
     * Width and height are boxed so that null can mean unset. No range check is made, so zero or
     * negative values reach the loader as given.
     */
    private Integer width;
    private Integer height;
    /**
     * A placeholder can be given as a Drawable or as a resource id, and both may be set at once.
     * This class does not choose between them.
     */
    private Drawable placeHolderImage;
    private Integer placeHolderImageRes;
    private Boolean circle;
    /**
     * The error image follows the same pattern: the Drawable and resource id forms are filled by
     * separate overloads and can coexist.
     */
    private Drawable errorImage;
    private Integer errorImageRes;
    // Shown when the url is null
    private Drawable emptyUriPlaceHolderImage;
    /**
     * Only setEmptyUriPlaceHolderImageRes fills this field; Builder has no method for it.
     */
    private Integer emptyUriPlaceHolderImageRes;
    private Boolean enableAnimate;
    private Boolean skipMemoryCache;
    /**
     * The enum carries the matching Glide DiskCacheStrategy; null leaves the choice to the loader.
     */
    private ImageDiskCacheStrategy diskCacheStrategy;
    // Rounds all four corners
    private Float roundRadius;
    /**
     * The per-corner radii are kept apart from roundRadius, and nothing here reconciles them when
     * both are set.
     */
    private Float leftTopRadius;
    private Float rightTopRadius;
    private Float leftBottomRadius;
    private Float rightBottomRadius;
    /**
     * ImageOptions.toImageConfig sets this only when its stroke width is above zero, so it stays
     * null otherwise.
     */
    private Float borderWidth;

    /**
     * Returns the boxed value, which is null unless something set it. Unboxing it in a condition
     * then throws NullPointerException.
     */
    public Boolean isAsGif() {
        return asGif;
    }

    public void setAsGif(Boolean asGif) {
        this.asGif = asGif;
    }

    public Boolean isAsBitmap() {
        return asBitmap;
    }

    public void setAsBitmap(Boolean asBitmap) {
        this.asBitmap = asBitmap;
    }

    public Boolean isAsDrawable() {
        return asDrawable;
    }

    public void setAsDrawable(Boolean asDrawable) {
        this.asDrawable = asDrawable;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Float getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Float thumbnail) {
        this.thumbnail = thumbnail;
    }

    public ImageLoadListener getImageLoadListener() {
        return imageLoadListener;
    }

    public void setImageLoadListener(ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    public Integer getFadeDuration() {
        return fadeDuration;
    }

    public void setFadeDuration(Integer fadeDuration) {
        this.fadeDuration = fadeDuration;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Drawable getPlaceHolderImage() {
        return placeHolderImage;
    }

    public void setPlaceHolderImage(Drawable placeHolderImage) {
        this.placeHolderImage = placeHolderImage;
    }

    public Integer getPlaceHolderImageRes() {
        return placeHolderImageRes;
    }

    public void setPlaceHolderImageRes(Integer placeHolderImageRes) {
        this.placeHolderImageRes = placeHolderImageRes;
    }

    public Boolean isCircle() {
        return circle;
    }

    public void setCircle(Boolean circle) {
        this.circle = circle;
    }

    public Drawable getErrorImage() {
        return errorImage;
    }

    public void setErrorImage(Drawable errorImage) {
        this.errorImage = errorImage;
    }

    public Integer getErrorImageRes() {
        return errorImageRes;
    }

    public void setErrorImageRes(Integer errorImageRes) {
        this.errorImageRes = errorImageRes;
    }

    public Drawable getEmptyUriPlaceHolderImage() {
        return emptyUriPlaceHolderImage;
    }

    public void setEmptyUriPlaceHolderImage(Drawable emptyUriPlaceHolderImage) {
        this.emptyUriPlaceHolderImage = emptyUriPlaceHolderImage;
    }

    public Integer getEmptyUriPlaceHolderImageRes() {
        return emptyUriPlaceHolderImageRes;
    }

    public void setEmptyUriPlaceHolderImageRes(Integer emptyUriPlaceHolderImageRes) {
        this.emptyUriPlaceHolderImageRes = emptyUriPlaceHolderImageRes;
    }

    public Boolean getEnableAnimate() {
        return enableAnimate;
    }

    public void setEnableAnimate(Boolean enableAnimate) {
        this.enableAnimate = enableAnimate;
    }

    public Boolean getSkipMemoryCache() {
        return skipMemoryCache;
    }

    public void setSkipMemoryCache(Boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
    }

    public ImageDiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public void setDiskCacheStrategy(ImageDiskCacheStrategy diskCacheStrategy) {
        this.diskCacheStrategy = diskCacheStrategy;
    }

    public Float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(Float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public Float getLeftTopRadius() {
        return leftTopRadius;
    }

    public void setLeftTopRadius(Float leftTopRadius) {
        this.leftTopRadius = leftTopRadius;
    }

    public Float getRightTopRadius() {
        return rightTopRadius;
    }

    public void setRightTopRadius(Float rightTopRadius) {
        this.rightTopRadius = rightTopRadius;
    }

    public Float getLeftBottomRadius() {
        return leftBottomRadius;
    }

    public void setLeftBottomRadius(Float leftBottomRadius) {
        this.leftBottomRadius = leftBottomRadius;
    }

    public Float getRightBottomRadius() {
        return rightBottomRadius;
    }

    public void setRightBottomRadius(Float rightBottomRadius) {
        this.rightBottomRadius = rightBottomRadius;
    }

    public Float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(Float borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * Fills one ImageConfig, and build() returns that same object rather than a copy. A setter
     * called after build() therefore changes a config already handed out, and one Builder cannot
     * make two independent configs.
     */
    public static class Builder {
        private final ImageConfig config = new ImageConfig();

        public Builder() {
            // Only asDrawable is set here. A config built without asBitmap() reads null, not
            // false, from isAsBitmap and isAsGif.
            config.asDrawable = true;
        }

        /**
         * The int overloads fill the resource id fields and the Drawable overloads fill the
         * Drawable fields, so calling both leaves both set.
         */
        public Builder errorImage(@DrawableRes int resId) {
            config.errorImageRes = resId;
            return this;
        }

        public Builder placeHolderImage(@DrawableRes int resId) {
            config.placeHolderImageRes = resId;
            return this;
        }

        public Builder errorImage(Drawable drawable) {
            config.errorImage = drawable;
            return this;
        }

        public Builder placeHolderImage(Drawable drawable) {
            config.placeHolderImage = drawable;
            return this;
        }

        public Builder emptyUriPlaceHolderImage(Drawable drawable) {
            config.emptyUriPlaceHolderImage = drawable;
            return this;
        }

        /**
         * The int is widened to float, for example roundRadius(8) stores 8.0f. The per-corner
         * radii are left untouched.
         */
        public Builder roundRadius(int radius) {
            config.roundRadius = (float) radius;
            return this;
        }

        public Builder imageLoadListener(ImageLoadListener listener) {
            config.imageLoadListener = listener;
            return this;
        }

        /**
         * Sets all three decode flags so that only asBitmap is true. No Builder call switches back
         * to drawable decoding afterwards.
         */
        public Builder asBitmap() {
            config.asBitmap = true;
            config.asGif = false;
            config.asDrawable = false;
            return this;
        }

        /**
         * Returns the instance filled since construction, not a snapshot.
         */
        public ImageConfig build() {
            return config;
        }
    }
}
