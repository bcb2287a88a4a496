// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.upstream.DataSource): only its Factory type is used; MediaPlayer reads the media itself.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
