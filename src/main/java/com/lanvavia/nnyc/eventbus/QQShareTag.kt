/*
 * Each of the two constants holds a mutable tag string set to a fragment class name.
 */
package com.lanvavia.nnyc.eventbus

enum class QQShareTag(var tag: String) {
    MainHome("MainHomeFragment"),
    UserCenter("UserCenterFragment")
}
