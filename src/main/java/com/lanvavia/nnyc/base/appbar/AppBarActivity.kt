/*
 * Base activity that stacks an inflated app bar above a frame that holds the subclass's content,
 * all inside one vertical layout. onCreate builds the root, the app bar and the frame, then hands
 * the root to the platform. After that, the overridden setContentView methods put subclass views
 * into the frame. Title, home button and action calls go to the AppBarController or its views, so
 * they work only after onCreate.
 */
package com.lanvavia.nnyc.base.appbar

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity

abstract class AppBarActivity : BaseActivity() {

    private lateinit var rootView: LinearLayout
    private lateinit var contentView: FrameLayout
    private lateinit var appBarController: AppBarController

    private val homeClickListener: View.OnClickListener = BackClickListener()

    protected fun setHomeButtonListener(listener: View.OnClickListener?) {
        rootView.findViewById<View>(R.id.homeButton).setOnClickListener(listener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        // The super call skips the override below, which would otherwise put the root into its own
        // content frame.
        super.setContentView(rootView)
    }

    private fun initViews() {
        initRootView()
        // The app bar is added before the content frame so that it sits above it in the vertical
        // layout.
        initAppBar()
        initContentView()
    }

    private fun initContentView() {
        contentView = FrameLayout(this)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rootView.addView(contentView, lp)
    }

    private fun initAppBar() {
        appBarController = AppBarController(this)
        rootView.addView(appBarController.getView())

        setSupportActionBar(appBarController.getToolbar())

        rootView.findViewById<View>(R.id.homeButton).setOnClickListener(homeClickListener)
    }

    private fun initRootView() {
        rootView = LinearLayout(this)
        rootView.orientation = LinearLayout.VERTICAL
    }

    protected fun hideActionBar() {
        supportActionBar!!.hide()
    }

    override fun setTitle(titleId: Int) {
        appBarController.setTitle(getString(titleId))
    }

    override fun setTitle(title: CharSequence?) {
        appBarController.setTitle(title)
    }

    override fun setContentView(view: View) {
        // Replaces any earlier content, so the frame holds at most one child.
        if (contentView.childCount > 0) {
            contentView.removeAllViews()
        }
        contentView.addView(view)
    }

    override fun setContentView(layoutResID: Int) {
        // The view is inflated without a parent, so its root layout_ attributes are not applied;
        // match-parent is used instead when it is added to the frame.
        val view = layoutInflater.inflate(layoutResID, null, false)

        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        contentView.addView(view, lp)
    }

    protected fun addActionText(resId: Int, listener: View.OnClickListener) {
        appBarController.addTextActionItem(resId, listener)
    }

    fun setHomeButtonVisibility(visibility: Int) {
        rootView.findViewById<View>(R.id.homeButton).visibility = visibility
    }

    /**
     * Swaps the home icon for a text button. With no listener the text acts as back, and with no
     * text the layout's existing text stays.
     */
    fun showHomeText(text: Int? = null, listener: View.OnClickListener? = null) {
        rootView.findViewById<View>(R.id.homeButton).visibility = View.GONE
        rootView.findViewById<View>(R.id.homeTextView).visibility = View.VISIBLE

        if (text != null) {
            rootView.findViewById<TextView>(R.id.homeTextView).text = getString(text)
        }

        rootView.findViewById<View>(R.id.homeTextView)
            .setOnClickListener(listener ?: BackClickListener())
    }

    inner class BackClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            onBackPressed()
        }
    }
}
