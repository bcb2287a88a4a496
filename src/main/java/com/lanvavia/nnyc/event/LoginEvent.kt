package com.lanvavia.nnyc.event

/**
 * Posted on the EventBus when the login state changes; isLogin is true after a login or bind.
 */
class LoginEvent(val isLogin: Boolean)
