/*
 * Shows a list of image files in a pager, one full-screen picture per page, with a "current/total"
 * label kept in step with the page shown. startWithElement puts the paths and the starting index
 * in the intent and gives the tapped thumbnail a transition name. onCreate reads these back, and
 * the adapter gives the same name only to the starting page's image, so the transition links those
 * two views. Tapping any page closes the screen through the reverse transition.
 */
package com.lanvavia.nnyc.module.usercenter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.garrevik.framework.imageloader.ImageLoader
import java.io.File

/**
 * Full-screen browser for the feedback screenshots: swipe between them, tap to close. The picture
 * that was tapped grows out of its thumbnail (shared element transition).
 */
class PhotoBrowseActivity : BaseActivity() {
    private var paths: ArrayList<String> = arrayListOf()
    private var startPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_browse)
        paths = intent.getStringArrayListExtra(KEY_PATHS) ?: arrayListOf()
        // The index is clamped into the list: with 3 paths a position of 5 becomes 2, and an empty
        // list gives 0.
        startPosition = intent.getIntExtra(KEY_POSITION, 0).coerceIn(0, Math.max(0, paths.size - 1))

        val indexTextView = findViewById<TextView>(R.id.photoIndexTextView)
        val viewPager = findViewById<ViewPager>(R.id.photoViewPager)
        viewPager.adapter = PhotoAdapter()
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                bindIndex(indexTextView, position)
            }
        })
        viewPager.currentItem = startPosition
        // Bound directly as well, since a pager that starts on page 0 reports no page change.
        bindIndex(indexTextView, startPosition)
    }

    private fun bindIndex(indexTextView: TextView, position: Int) {
        // Shown one-based: position 0 of 4 reads 1/4.
        indexTextView.text = "${position + 1}/${paths.size}"
    }

    inner class PhotoAdapter : PagerAdapter() {
        override fun getCount(): Int = paths.size

        /**
         * instantiateItem returns the ImageView itself as the page key, so identity is the whole
         * check.
         */
        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                setBackgroundColor(Color.BLACK)
                // Only the picture that was tapped takes part in the enter transition.
                if (position == startPosition) {
                    ViewCompat.setTransitionName(this, TRANSITION_NAME)
                }
                // supportFinishAfterTransition closes the screen with the reverse shared-element
                // transition when one ran.
                setOnClickListener { supportFinishAfterTransition() }
            }
            ImageLoader.instance().loadImage(imageView, File(paths[position]))
            // Each page fills the pager; destroyItem removes this same view when the pager drops
            // the page.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }

    companion object {
        private const val KEY_PATHS = "paths"
        private const val KEY_POSITION = "position"
        private const val TRANSITION_NAME = "photo_browse"

        /**
         * Opens [paths] at [position]; the picture grows out of [sharedView].
         */
        fun startWithElement(activity: Activity, paths: ArrayList<String>, position: Int, sharedView: View) {
            val intent = Intent(activity, PhotoBrowseActivity::class.java)
            intent.putStringArrayListExtra(KEY_PATHS, paths)
            intent.putExtra(KEY_POSITION, position)
            // The thumbnail needs a transition name to be matched with the full-size picture.
            ViewCompat.setTransitionName(sharedView, TRANSITION_NAME)
            // The name given here must equal the one set on the starting page, or the two views
            // are not paired.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView, TRANSITION_NAME)
            activity.startActivity(intent, options.toBundle())
        }
    }
}
