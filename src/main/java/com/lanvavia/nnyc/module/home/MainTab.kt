/*
 * Defines the four main tabs, each with a lookup key, a label string resource and an icon
 * drawable. toMainTab finds a tab by its key.
 */
package com.lanvavia.nnyc.module.home

import com.lanvavia.nnyc.R

enum class MainTab(var key: String, val textRes: Int, val iconRes: Int) {
    HOME("main", R.string.study, R.drawable.drawable_tab_home),
    REVIEW("review", R.string.review, R.drawable.drawable_tab_review),
    GAME("game", R.string.game, R.drawable.drawable_tab_challenge),
    USER("user", R.string.my, R.drawable.drawable_tab_usercenter);

    companion object {
        /**
         * Scans the tabs in declaration order and returns the first whose key matches. A null or
         * unknown key gives null.
         */
        fun toMainTab(key: String?): MainTab? {
            for (item in values()) {
                if (item.key == key) {
                    return item
                }
            }
            return null
        }
    }
}
