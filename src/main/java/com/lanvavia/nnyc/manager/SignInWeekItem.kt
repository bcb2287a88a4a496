package com.lanvavia.nnyc.manager

/**
 * One day of the older task screen's weekly sign-in strip ([SignInManager.weekItems]).
 */
data class SignInWeekItem(
    val title: String,
    val score: Int,
    val isToday: Boolean,
    val isSignedIn: Boolean,
    val isFuture: Boolean
) {
    fun isSignedToday(): Boolean = isToday && isSignedIn
}
