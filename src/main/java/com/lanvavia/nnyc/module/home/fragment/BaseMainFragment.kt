/*
 * Turns resume, pause and user-visible-hint changes into onVisible and onInvisible callbacks for
 * subclasses. Setting the hint also shows or hides the root view.
 */
package com.lanvavia.nnyc.module.home.fragment

import android.view.View
import com.lanvavia.nnyc.base.fragment.BaseFragment

open class BaseMainFragment : BaseFragment() {
    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            onVisible()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        view?.visibility = if (isVisibleToUser) View.VISIBLE else View.GONE
        // Before the fragment is added, only the view visibility changes; onResume reports
        // visibility later.
        if (isAdded) {
            if (isVisibleToUser) {
                onVisible()
            } else {
                onInvisible()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Mirrors onResume, so a visible fragment gets onInvisible when it pauses.
        if (userVisibleHint) {
            onInvisible()
        }
    }

    open fun onVisible() {

    }

    open fun onInvisible() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
