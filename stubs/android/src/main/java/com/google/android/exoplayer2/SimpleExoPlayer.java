// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.SimpleExoPlayer), backed by android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Context context;
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean prepared;

    SimpleExoPlayer(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void addListener(Player.EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    /** Loads the source and, once it is ready, plays it if playWhenReady is set. */
    public void prepare(MediaSource mediaSource) {
        releaseMediaPlayer();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) {
                return;
            }
            prepared = true;
            setPlaybackState(STATE_READY);
            if (playWhenReady) {
                mp.start();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (mp == mediaPlayer) {
                setPlaybackState(STATE_ENDED);
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            if (mp == mediaPlayer) {
                for (Player.EventListener listener : listeners) {
                    listener.onSeekProcessed();
                }
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer) {
                fail(new ExoPlaybackException("MediaPlayer error what=" + what + " extra=" + extra, null));
            }
            return true;
        });
        setPlaybackState(STATE_BUFFERING);
        try {
            setDataSource(player, mediaSource.getUri());
            player.prepareAsync();
        } catch (Exception e) {
            // This error reaches listeners during prepare itself, while the library reports source
            // errors later, from its playback thread.
            fail(new ExoPlaybackException("cannot open " + mediaSource.getUri(), e));
        }
    }

    public void stop() {
        releaseMediaPlayer();
        setPlaybackState(STATE_IDLE);
    }

    /**
     * This stub drops a seek made before the media is prepared, whereas the library keeps the
     * position and starts from it.
     */
    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    /** The media's length in milliseconds, or 0 while none is loaded. */
    public long getDuration() {
        // The library returns C.TIME_UNSET, not 0, while the duration is unknown.
        return prepared ? mediaPlayer.getDuration() : 0L;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0L;
    }

    private void setDataSource(MediaPlayer player, Uri uri) throws Exception {
        if (RawResourceDataSource.RAW_RESOURCE_SCHEME.equals(uri.getScheme())) {
            int id = Integer.parseInt(uri.getLastPathSegment());
            AssetFileDescriptor fd = context.getResources().openRawResourceFd(id);
            try {
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } finally {
                fd.close();
            }
        } else {
            player.setDataSource(context, uri);
        }
    }

    private void fail(ExoPlaybackException error) {
        releaseMediaPlayer();
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        setPlaybackState(STATE_IDLE);
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void releaseMediaPlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            MediaPlayer old = mediaPlayer;
            mediaPlayer = null;
            old.release();
        }
    }
}
