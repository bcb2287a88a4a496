/*
 * Builds ImageConfig presets for the image loader from drawables in the application resources.
 * Each method reads the global appContext and returns null when it is not yet set, so callers must
 * handle a null config. The presets differ in which drawable fills the empty-URI and error slots,
 * whether a loading placeholder is also set, and whether corners are rounded. Every call loads the
 * drawable anew.
 */
package com.lanvavia.nnyc.utils;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.common.AppGlobalKt;
import com.garrevik.framework.imageloader.ImageConfig;

public class ImageConfigUtil {

    /**
     * Uses the generic placeholder for the loading, empty-URI and error states, with no rounding.
     */
    public static ImageConfig getBaseImageConfig() {
        Application application = AppGlobalKt.appContext;
        if (application == null) {
            return null;
        }
        Drawable placeHolderDrawable = application.getResources().getDrawable(R.drawable.drawable_image_place_holder);
        return new ImageConfig.Builder()
                .placeHolderImage(placeHolderDrawable)
                .emptyUriPlaceHolderImage(placeHolderDrawable)
                .errorImage(placeHolderDrawable)
                .build();
    }

    /**
     * Sets the generic placeholder for empty URI and error only, so nothing is shown while
     * loading; corners are rounded by radius.
     */
    public static ImageConfig getWordImageConfig(int radius) {
        Application application = AppGlobalKt.appContext;
        if (application == null) {
            return null;
        }
        Drawable placeHolderDrawable = application.getResources().getDrawable(R.drawable.drawable_image_place_holder);
        return new ImageConfig.Builder()
                .emptyUriPlaceHolderImage(placeHolderDrawable)
                .roundRadius(radius)
                .errorImage(placeHolderDrawable)
                .build();
    }

    /**
     * Same slots and rounding as the word preset, but filled with the default head drawable.
     */
    public static ImageConfig getHeadImageConfig(int radius) {
        Application application = AppGlobalKt.appContext;
        if (application == null) {
            return null;
        }
        Drawable drawable = application.getResources().getDrawable(R.drawable.image_default_head);
        return new ImageConfig.Builder()
                .emptyUriPlaceHolderImage(drawable)
                .roundRadius(radius)
                .errorImage(drawable)
                .build();
    }

    /**
     * Same slots as the no-argument preset, filled with the drawable at resId; an unknown id makes
     * getDrawable throw.
     */
    public static ImageConfig getBaseImageConfig(int resId) {
        Application application = AppGlobalKt.appContext;
        if (application == null) {
            return null;
        }
        Drawable placeHolderDrawable = application.getResources().getDrawable(resId);
        return new ImageConfig.Builder()
                .placeHolderImage(placeHolderDrawable)
                .emptyUriPlaceHolderImage(placeHolderDrawable)
                .errorImage(placeHolderDrawable)
                .build();
    }

    public static ImageConfig getBannerImageConfig(float radius) {
        Application application = AppGlobalKt.appContext;
        if (application == null) {
            return null;
        }
        Drawable placeHolderDrawable = application.getResources().getDrawable(R.drawable.image_default_banner);
        return new ImageConfig.Builder()
                .emptyUriPlaceHolderImage(placeHolderDrawable)
                .roundRadius((int) (radius))
                .errorImage(placeHolderDrawable)
                .build();
    }
}
