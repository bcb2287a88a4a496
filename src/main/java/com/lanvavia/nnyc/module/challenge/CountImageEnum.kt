/*
 * Links the countdown numbers 3, 2, 1 and 0 to drawables, with 0 showing GO.
 */
package com.lanvavia.nnyc.module.challenge

import android.support.annotation.DrawableRes
import com.lanvavia.nnyc.R

enum class CountImageEnum(val num: Int, @DrawableRes val drawable: Int) {
    GO(0, R.drawable.image_num_go),
    ONE(1, R.drawable.image_num_1),
    TWO(2, R.drawable.image_num_2),
    THREE(3, R.drawable.image_num_3);

    companion object {
        fun valueOf(num: Int): CountImageEnum {
            // first throws NoSuchElementException when no entry matches, for example 4.
            return values().first { it.num == num }
        }
    }
}
