package com.lanvavia.nnyc.module.usercenter

/**
 * What the main page may ask of the user center fragment.
 */
interface IUserCenterFragmentListener {
    fun requestUserData()
}
