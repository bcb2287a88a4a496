package com.garrevik.framework.imageloader;

/**
 * Told when a load ends. The return value says whether the listener handled the result itself.
 */
public interface ImageLoadListener {
    boolean onLoadFailed(Exception e);

    <T> boolean onLoadSuccess(T result);
}
