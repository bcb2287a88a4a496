/*
 * Hosts a tabbed word-list screen: onCreate styles the status bar, the action bar and a
 * top-to-bottom orange gradient toolbar, then builds a pager of four WordListTab pages and a tab
 * strip bound to it. The page adapter is created in initFragment and kept in a lateinit field, so
 * it must exist before the tab strip asks it for titles. The tab shown first comes from the string
 * extra that start stores under TYPE, mapped through WordListTab to a page index. Destroying the
 * screen releases AudioPlayHelper.
 */
package com.lanvavia.nnyc.module.wordlist

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getDimenValue
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.lanvavia.nnyc.helper.AudioPlayHelper
import com.lanvavia.nnyc.helper.ViewHelper

import kotlinx.android.synthetic.main.activity_custom_word_list.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class CustomWordListActivity : BaseActivity() {

    companion object {
        const val TYPE = "type"

        /**
         * Opens this screen with the requested tab type as a string extra; with a null context the
         * call does nothing.
         */
        fun start(context: Context?, type: String) {
            context?.let {
                val intent = Intent(context, CustomWordListActivity::class.java)
                intent.putExtra(TYPE, type)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_word_list)
        statusBarManager.statusBarTranslucent(window)
        actionBarView.setTitle("单词列表")
        actionBarView.setTitleBold(true)
        actionBarView.setTitleColor(Color.WHITE)
        actionBarView.setBackIcon(R.drawable.icon_white_back)
        // Two orange colours, top to bottom, form the toolbar gradient that sits behind the
        // translucent status bar.
        val shapeDrawable = ViewHelper.buildDrawable(
            0,
            0,
            intArrayOf(
                getColorValue(R.color.orange_ffc671),
                getColorValue(R.color.orange_ffa83e)
            ),
            0,
            GradientDrawable.Orientation.TOP_BOTTOM
        )
        toolbar.background = shapeDrawable
        initFragment()
        initMagicIndicator()
    }

    private fun initFragment() {
        // With four tabs, a limit of 3 keeps every other page alive from any current page, so
        // switching tabs does not recreate its fragment.
        viewPager.offscreenPageLimit = 3
        // The order of the addTab calls fixes each page's index, which selectCurrentItem later
        // takes from an enum ordinal.
        pageAdapter = WordListPageAdapter(supportFragmentManager)
        pageAdapter.addTab(WordListTab.HAS_LEARNED_WORD)
        pageAdapter.addTab(WordListTab.UN_LEARNED_WORD)
        pageAdapter.addTab(WordListTab.FAVORITE)
        pageAdapter.addTab(WordListTab.ERROR_WORDS)
        initMagicIndicator()
        viewPager.adapter = pageAdapter
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(this);
        commonNavigator.isAdjustMode = true

        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The count comes from the enum rather than the adapter, so the two agree only
                // while every WordListTab value is added in initFragment.
                return WordListTab.values().size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                // Reads the lateinit adapter, so this adapter must not be asked for titles before
                // initFragment assigns pageAdapter.
                val wordListTab =
                    pageAdapter.getTab(index)
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = wordListTab.title
                simplePagerTitleView.normalColor = Color.parseColor("#ffd99e")
                simplePagerTitleView.selectedColor = Color.WHITE
                simplePagerTitleView.paint.isFakeBoldText = true
                simplePagerTitleView.textSize = getRealSPValue(R.dimen.sp_15).toFloat()
                simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Tapping a title moves the pager to that tab; the ViewPagerHelper.bind
                        // call below keeps the indicator in step with swipes.
                        viewPager.currentItem = index
                    }
                })
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the underline at the fixed lineWidth instead of sizing it to
                // the title text.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setColors(Color.WHITE)
                indicator.lineHeight = getDimenValue(R.dimen.dp_4).toFloat()
                indicator.lineWidth = getDimenValue(R.dimen.dp_50).toFloat()
                indicator.roundRadius = getDimenValue(R.dimen.dp_2).toFloat()
                indicator.yOffset = getDimenValue(R.dimen.dp_4).toFloat()
                return indicator
            }
        };
        indicator.navigator = commonNavigator
        ViewPagerHelper.bind(indicator, viewPager)
        selectCurrentItem()
    }

    private fun selectCurrentItem() {
        // If the extra maps to the third WordListTab constant, the pager opens at index 2; a
        // missing or unmatched type makes toWordListTab yield null and falls back to page 0.
        val type = intent.getStringExtra(TYPE)
        WordListTab.toWordListTab(type)?.let {
            viewPager.currentItem = it.ordinal
        } ?: kotlin.run {
            viewPager.currentItem = 0
        }
    }

    override fun hasStatusBarDark(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared audio helper once this screen is destroyed.
        AudioPlayHelper.release()
    }

    private lateinit var pageAdapter: WordListPageAdapter
}
