package com.lanvavia.nnyc

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.Manifest
import android.view.View
import com.lanvavia.nnyc.module.loading.LoadingActivity
import com.lanvavia.nnyc.testing.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command (not part of the test run): the stub server, then the app as a device
 * starts it, following each screen it leads to; prints each activity and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = Backend.attach()
        server.setLog(System.out)
        println("stub server at ${server.url()}")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val out = File("target/screens").apply { mkdirs() }
        var activity: Activity = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        for (step in 1..5) {
            println("activity reached: ${activity.javaClass.name}")
            Backend.settle(1_500)
            screenshot(activity.window.decorView, File(out, "$step-${activity.javaClass.simpleName}.png"))
            val next = runCatching { Backend.nextStarted("the next screen", 3_000) }.getOrNull() ?: break
            activity = Backend.start(next)
        }
    }

    private fun screenshot(view: View, file: File) {
        val width = if (view.width > 0) view.width else 1080
        val height = if (view.height > 0) view.height else 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen written: ${file.path}")
    }
}
