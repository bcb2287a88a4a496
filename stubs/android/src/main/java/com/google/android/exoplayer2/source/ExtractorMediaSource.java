// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source.ExtractorMediaSource): a single media file at a URI.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {
    private final Uri uri;

    private ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            // The data source factory passed to Factory is never used; the source only holds the
            // URI for SimpleExoPlayer to open.
            return new ExtractorMediaSource(uri);
        }
    }
}
