/*
 * Supplies the home screen's ViewPager with one fragment per tab, at the positions in which tabs
 * were passed to addTab. getItem maps each MainTab to a new fragment, and only the home tab gets
 * arguments: the flag last set by addFirstLogin. That flag is read when the fragment is created,
 * so addFirstLogin has to be called before the pager first asks for the home page.
 */
package com.lanvavia.nnyc.module.home

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.lanvavia.nnyc.module.challenge.ChallengeFragment
import com.lanvavia.nnyc.module.home.fragment.StudyMainFragment
import com.lanvavia.nnyc.module.review.ReviewMainFragment
import com.lanvavia.nnyc.module.usercenter.UserCenterFragment

class MainPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private var firstLogin = false
    /**
     * The list order sets page positions. getItem and getTab index it directly, so a position
     * outside 0 until size throws.
     */
    private val tabList = ArrayList<MainTab>()

    override fun getItem(position: Int): Fragment {
        val tab = tabList[position]
        return when (tab) {
            MainTab.HOME -> {
                val fragment = StudyMainFragment()
                val args = Bundle()
                // The home fragment reads this key to learn whether this is the first entry after
                // login.
                args.putBoolean("first_login_enter", firstLogin)
                fragment.arguments = args
                fragment
            }
            MainTab.REVIEW -> ReviewMainFragment()
            MainTab.GAME -> ChallengeFragment()
            MainTab.USER -> UserCenterFragment()
        }
    }

    override fun getCount(): Int {
        return tabList.size
    }

    fun addTab(tab: MainTab) {
        tabList.add(tab)
    }

    fun getTab(position: Int): MainTab {
        return tabList[position]
    }

    fun addFirstLogin(firstLogin: Boolean) {
        this.firstLogin = firstLogin
    }

}
