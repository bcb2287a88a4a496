// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source.MediaSource): what SimpleExoPlayer.prepare plays.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    /** The media's address (http(s), file path, content or rawresource URI). */
    Uri getUri();
}
