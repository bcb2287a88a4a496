/*
 * Links each whole number from 0 to 20 to its number drawable. The companion valueOf looks an
 * entry up by num rather than by constant name.
 */
package com.lanvavia.nnyc.module.challenge

import android.support.annotation.DrawableRes
import com.lanvavia.nnyc.R

enum class GameImageEnum(val num: Int, @DrawableRes val drawable: Int) {
    ZERO (0, R.drawable.image_game_num_0),
    ONE (1, R.drawable.image_game_num_1),
    TWO (2, R.drawable.image_game_num_2),
    THREE (3, R.drawable.image_game_num_3),
    FOUR (4, R.drawable.image_game_num_4),
    FIVE (5, R.drawable.image_game_num_5),
    SIX (6, R.drawable.image_game_num_6),
    SEVEN (7, R.drawable.image_game_num_7),
    EIGHT (8, R.drawable.image_game_num_8),
    NINE (9, R.drawable.image_game_num_9),
    TEN (10, R.drawable.image_game_num_10),
    ELEVEN (11, R.drawable.image_game_num_11),
    TWELVE (12, R.drawable.image_game_num_12),
    THIERTEEN (13, R.drawable.image_game_num_13),
    FOURTEEN (14, R.drawable.image_game_num_14),
    FIVETEEN (15, R.drawable.image_game_num_15),
    SIXTEEN (16, R.drawable.image_game_num_16),
    SEVENTEEN (17, R.drawable.image_game_num_17),
    EIGHTTEEN (18, R.drawable.image_game_num_18),
    NINETEEN (19, R.drawable.image_game_num_19),
    TWENTY (20, R.drawable.image_game_num_20);
    companion object {
        /**
         * Taking an Int, this overloads the enum's built-in valueOf(String) instead of replacing
         * it.
         */
        fun valueOf(num: Int): GameImageEnum {
            // This is a linear scan. Numbers outside 0..20, such as 21 or -1, throw
            // NoSuchElementException rather than returning null, so callers must keep values in
            // range.
            return values().first { it.num == num }
        }
    }
}
