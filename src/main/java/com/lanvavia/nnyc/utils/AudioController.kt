package com.lanvavia.nnyc.utils

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import android.net.Uri
import java.io.File

/**
 * Plays word audio (a local file or a url) with a [MediaPlayer], telling an [AnimationCallback]
 * when playback starts and stops, and short sounds (raw resources) through a [SoundPool].
 * One audio plays at a time: a new one stops the previous.
 */
class AudioController(context: Context) {

    private val context: Context = context.applicationContext
    private var player: MediaPlayer? = null
    private var callback: AnimationCallback? = null
    private var soundPool: SoundPool? = null
    private val loadedSounds = HashMap<Int, Int>()

    /** Callbacks around one playback; every method does nothing unless overridden. */
    open class AnimationCallback {
        open fun onStart() {}
        open fun onStop() {}
        open fun onPlayStart() {}
        open fun onPlayEnd() {}
        open fun onPlayStop() {}
        open fun onAnimationStart() {}
        open fun onAnimationStop() {}
        open fun startAnimation() {}
        open fun stopAnimation() {}
        open fun start() {}
        open fun stop() {}

        internal fun dispatchStart() {
            onStart(); onPlayStart(); onAnimationStart(); startAnimation(); start()
        }

        internal fun dispatchStop() {
            onStop(); onPlayEnd(); onPlayStop(); onAnimationStop(); stopAnimation(); stop()
        }
    }

    fun isInitialized(): Boolean = player != null

    /** The source of a local file path. */
    fun fromFile(path: String?): String? = path

    fun getCachePath(path: String?): String? = path

    /** The source of a remote url. */
    fun fromUrl(url: String?): String? = url

    fun getUrl(url: String?): String? = url

    /** The source of an audio given as a path or a url. */
    fun prepareAudio(audio: String?): String? = audio

    /** Plays source (a file path or url); callback hears the start and the stop. */
    fun play(source: String?, animationCallback: AnimationCallback?) {
        stop()
        if (source.isNullOrEmpty()) return
        callback = animationCallback
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            if (File(source).exists()) {
                mediaPlayer.setDataSource(source)
            } else {
                mediaPlayer.setDataSource(context, Uri.parse(source))
            }
            mediaPlayer.setOnPreparedListener {
                it.start()
                callback?.dispatchStart()
            }
            mediaPlayer.setOnCompletionListener { stop() }
            mediaPlayer.setOnErrorListener { _, _, _ ->
                stop()
                true
            }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            stop()
        }
    }

    /** Loads a raw sound resource; returns the id to [play] it with. */
    fun loadSound(resId: Int): Int {
        loadedSounds[resId]?.let { return it }
        val pool = soundPool ?: SoundPool(4, AudioManager.STREAM_MUSIC, 0).also { soundPool = it }
        val id = pool.load(context, resId, 1)
        loadedSounds[resId] = id
        return id
    }

    fun prepareSound(resId: Int): Int = loadSound(resId)

    fun play(soundId: Int) {
        soundPool?.play(soundId, 1f, 1f, 1, 0, 1f)
    }

    fun pause() {
        try {
            player?.takeIf { it.isPlaying }?.pause()
        } catch (e: IllegalStateException) {
        }
    }

    /** Stops the current audio and tells its callback. */
    fun stop() {
        val current = player
        player = null
        if (current != null) {
            try {
                current.stop()
            } catch (e: IllegalStateException) {
            }
            current.release()
        }
        val cb = callback
        callback = null
        cb?.dispatchStop()
    }

    fun release() {
        stop()
        soundPool?.release()
        soundPool = null
        loadedSounds.clear()
    }
}
