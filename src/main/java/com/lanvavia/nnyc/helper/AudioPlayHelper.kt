/*
 * Wraps one process-wide ExoPlayer that plays audio from network URLs, local paths, raw resources
 * or any prepared MediaSource. initializePlayer must run first, because it creates the player and
 * the data-source factory that the Uri-based play calls need. A non-null Uri played before that
 * throws, because the lateinit factory is unset. Each play call replaces the stored callback,
 * stops the current audio and prepares the new source. Playback then starts by itself because
 * playWhenReady is true. One shared listener passes state changes and errors to whichever callback
 * was registered last.
 */
package com.lanvavia.nnyc.helper

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.support.annotation.RawRes
import android.util.Log
import android.webkit.URLUtil

import com.lanvavia.nnyc.common.Constant
import com.lanvavia.nnyc.log.LogHelper
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource

object AudioPlayHelper {
    private const val TAG = "AudioPlayHelper"

    /**
     * Passed as the user-agent string of the default data-source factory.
     */
    private const val DEFAULT_USER_AGENT = "audio/mpeg"
    private var player: SimpleExoPlayer? = null
    private var audioPlayCallBack: AudioPlayCallBack? = null

    /**
     * Holds a factory built from the context given to initializePlayer, kept in a static object,
     * so lint's static-field-leak warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private lateinit var defaultDataSourceFactory: DefaultDataSourceFactory

    /**
     * Each call builds a new player and factory and replaces the stored ones.
     */
    fun initializePlayer(context: Context?) {
        player = ExoPlayerFactory.newSimpleInstance(context, DefaultTrackSelector())
        player?.addListener(playEventListener)
        player?.playWhenReady = true
        defaultDataSourceFactory = createDefaultDataSourceFactory(context)
    }

    private val playEventListener = object :Player.EventListener {
        // Events are forwarded only while playWhenReady is true. BUFFERING counts as start, so
        // start can fire again if playback rebuffers, and READY does nothing.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playWhenReady) {
                when (playbackState) {
                    Player.STATE_ENDED -> {
                        audioPlayCallBack?.end()
                        LogHelper.i(Constant.LOG_AUDIO,"play end")
                    }
                    Player.STATE_BUFFERING -> {
                        audioPlayCallBack?.start()
                        LogHelper.i(Constant.LOG_AUDIO,"play start")
                    }
                    Player.STATE_IDLE -> {
                        audioPlayCallBack?.idle()
                    }
                    Player.STATE_READY -> {
                    }
                }
            }
        }

        // Prints the stack trace and notifies the current callback's error before logging the
        // message.
        override fun onPlayerError(error: ExoPlaybackException) {
            error.printStackTrace()
            audioPlayCallBack?.error()
            LogHelper.i(Constant.LOG_AUDIO,"play error${error.message}")
        }


        override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {
            Log.v(TAG, "onTimelineChanged  duration= ${player?.duration}")
        }

        override fun onPositionDiscontinuity(reason: Int) {
            Log.v(TAG, "onPositionDiscontinuity  duration= ${player?.duration}")
        }

        override fun onSeekProcessed() {
            Log.v(TAG, "onSeekProcessed  duration= ${player?.duration}")
        }
    }

    /**
     * Returns 0 when no player has been created.
     */
    fun progress(): Long {
        return player?.currentPosition ?: 0
    }

    fun duration(): Long {
        return player?.duration ?: 0
    }

    /**
     * A null uri is ignored, and the previous callback stays registered. The http/https check only
     * decides whether to log; every scheme goes through the same extractor source.
     */
    fun play(uri: Uri?, playCallBack: AudioPlayCallBack? = null) {
        if (uri != null) {
            val url = uri.toString()
            if (URLUtil.isHttpUrl(url) or URLUtil.isHttpsUrl(url)) {
                LogHelper.i(Constant.LOG_AUDIO,"play prepare $uri")
            }
            play(buildMediaSource(uri, defaultDataSourceFactory), playCallBack)
        }
    }

    /**
     * The callback is swapped before stop(), so any event raised by stopping reaches the new
     * callback, not the old one.
     */
    fun play(mediaSource: MediaSource?, playCallBack: AudioPlayCallBack? = null) {
        if (mediaSource == null) {
            return
        }
        audioPlayCallBack = playCallBack
        stop()
        player?.prepare(mediaSource)
    }

    /**
     * A null url becomes a null Uri and is silently ignored.
     */
    fun playNetwork(url: String?, playCallBack: AudioPlayCallBack? = null) {
        play(url?.let { Uri.parse(it) }, playCallBack)
    }

    fun playLocal(path: String?, playCallBack: AudioPlayCallBack? = null) {
        play(path?.let { Uri.parse(it) }, playCallBack)
    }

    /**
     * Turns the resource id into a raw-resource Uri, which the default data-source factory can
     * read.
     */
    fun playRaw(@RawRes rawId: Int, playCallBack: AudioPlayCallBack? = null) {
        play(RawResourceDataSource.buildRawResourceUri(rawId), playCallBack)
    }

    /**
     * Returns the position reported right after stopping, or 0 without a player.
     */
    fun stop(): Long {
        player?.stop()
        return progress()
    }

    fun seekTo(seekMs: Long) {
        player?.seekTo(seekMs)
    }

    fun buildMediaSource(
        uri: Uri,
        dataSourceFactory: DataSource.Factory
    ): MediaSource {
        return ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
    }

    fun createDefaultDataSourceFactory(
        context: Context?,
        userAgent: String = DEFAULT_USER_AGENT
    ): DefaultDataSourceFactory {
        return DefaultDataSourceFactory(context, userAgent)
    }

    /**
     * Keeps the player instance, so later play calls work without running initializePlayer again.
     */
    fun release() {
        stop()
        audioPlayCallBack = null
    }
}
