/*
 * Full-window dialog showing a screenshot image, with a click listener on its whole layout; the
 * content view is inflated in onCreate.
 */
package com.lanvavia.nnyc.widget

import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.lanvavia.nnyc.R
import com.garrevik.framework.imageloader.ImageLoaders
import java.io.File

class ScreenShotDialog(context: Context?) : AppCompatDialog(context, R.style.ScreenShotDialogStyle) {

    /**
     * Use only after show(): before onCreate sets the content view, findViewById returns null and
     * the !! throws.
     */
    fun loadImage(file: File?) {
        ImageLoaders.imageLoader().display(findViewById<ImageView>(R.id.screenShotDialogImageView)!!, file)
    }

    /**
     * Same precondition as loadImage.
     */
    fun setLayoutClickListener(listener: View.OnClickListener?) {
        findViewById<ConstraintLayout>(R.id.screenShotDialogLayout)!!.also {
            it.setOnClickListener(listener)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_screenshot, null))
    }

}
