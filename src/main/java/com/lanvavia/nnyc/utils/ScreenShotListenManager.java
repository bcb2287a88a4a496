/*
 * Registers two content observers, one on the internal and one on the external image table, and
 * both call back on the main thread. Each change re-queries that table for its newest image and
 * reports the image's path to the listener when the image passes the age and keyword test. The two
 * observers share lastPath, so an image reported through either table is not reported again until
 * a different path passes. Set the listener before startListening, and pair each startListening
 * with stopListening, which unregisters both observers.
 */
package com.lanvavia.nnyc.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Watches the media store for new images while listening, and reports an image whose path looks
 * like a system screenshot ("screenshot", "截屏", "截图" in the path) to the listener.
 */
public class ScreenShotListenManager {

    /**
     * Matched as substrings of the lower-cased path, so a folder name is enough:
     * "/DCIM/Screenshots/a.png" becomes "/dcim/screenshots/a.png", which contains "screenshot".
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
            "screen-cap", "screen cap", "截屏", "截图"};

    /**
     * Only the file path and the time added (Unix seconds) are read; DATE_ADDED also orders the
     * query.
     */
    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED};

    /**
     * Only images added within this many seconds of the change count as a new screenshot.
     */
    private static final long MAX_AGE_SECONDS = 10;

    public interface ScreenShotListener {
        void onScreenShot(String path);
    }

    private final Context context;
    /**
     * Given to both observers, so onChange, and with it the query and the listener call, runs on
     * the main thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private ScreenShotListener listener;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    /**
     * Path of the last matching image, shared by both observers; it is set even when no listener
     * is present, so that image is never reported afterwards.
     */
    private String lastPath;

    private ScreenShotListenManager(Context context) {
        // Holding the application context keeps the manager from holding on to the activity passed
        // in.
        this.context = context.getApplicationContext();
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(ScreenShotListener listener) {
        this.listener = listener;
    }

    /**
     * Registers the media observers; calling it again while listening does nothing.
     */
    public void startListening() {
        // Only the external observer is checked, because both observers are created and registered
        // together here and cleared together in stopListening.
        if (externalObserver != null) {
            return;
        }
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);
    }

    public void stopListening() {
        if (internalObserver != null) {
            context.getContentResolver().unregisterContentObserver(internalObserver);
            internalObserver = null;
        }
        if (externalObserver != null) {
            context.getContentResolver().unregisterContentObserver(externalObserver);
            externalObserver = null;
        }
    }

    private void handleMediaChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            // Sorted newest first, so moveToFirst lands on the latest image; a null cursor or an
            // empty table ends the check.
            cursor = context.getContentResolver().query(contentUri, PROJECTION, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            if (isScreenShot(path, dateAdded) && !TextUtils.equals(path, lastPath)) {
                // One screenshot may fire several changes; it is reported once.
                lastPath = path;
                if (listener != null) {
                    listener.onScreenShot(path);
                }
            }
        } catch (Exception e) {
            // Any failure of the query or of a column read is only logged; the finally block still
            // closes the cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private boolean isScreenShot(String path, long dateAdded) {
        // The age is compared in both directions: with now at 1000000010, an image added at
        // 1000000000 is 10 seconds off and passes, and one added at 999999999 is 11 seconds off
        // and fails.
        if (TextUtils.isEmpty(path) || Math.abs(System.currentTimeMillis() / 1000 - dateAdded) > MAX_AGE_SECONDS) {
            return false;
        }
        String lower = path.toLowerCase(Locale.getDefault());
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaObserver extends ContentObserver {
        private final Uri contentUri;

        MediaObserver(Uri contentUri) {
            super(uiHandler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each observer re-queries only the table it was registered on.
            handleMediaChange(contentUri);
        }
    }
}
