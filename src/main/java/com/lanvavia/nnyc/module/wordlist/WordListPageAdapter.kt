/*
 * Maps ViewPager positions to word-list fragments in the order tabs were added with addTab.
 * getCount and getTab read the same tabList, so a position means the same tab for both the
 * fragment and any title lookup.
 */
package com.lanvavia.nnyc.module.wordlist

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.lanvavia.nnyc.module.wordlist.fragment.ErrorWordFragment
import com.lanvavia.nnyc.module.wordlist.fragment.FavoriteFragment
import com.lanvavia.nnyc.module.wordlist.fragment.HasLearnedFragment
import com.lanvavia.nnyc.module.wordlist.fragment.UnLearnedFragment

class WordListPageAdapter(fm: FragmentManager) :FragmentPagerAdapter(fm){
    private val tabList = ArrayList<WordListTab>()
    /**
     * Builds a new fragment on each call; FragmentPagerAdapter calls this only when it holds no
     * fragment for that position yet. The when covers every WordListTab, so a new tab must also be
     * added here.
     */
    override fun getItem(position: Int): Fragment {
        return when (tabList[position]) {
            WordListTab.HAS_LEARNED_WORD -> HasLearnedFragment()
            WordListTab.UN_LEARNED_WORD -> UnLearnedFragment()
            WordListTab.FAVORITE -> FavoriteFragment()
            WordListTab.ERROR_WORDS -> ErrorWordFragment()
        }
    }

    override fun getCount(): Int {
        return tabList.size
    }

    /**
     * Duplicates are allowed, and tabs added after the adapter is attached need
     * notifyDataSetChanged before they show.
     */
    fun addTab(tab: WordListTab){
        tabList += tab
    }


    fun getTab(position: Int):WordListTab {
        return tabList[position]
    }
}
