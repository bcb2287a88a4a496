package com.lanvavia.nnyc.common.page

/**
 * 一个密封类(sealed class),其子类(如object)已知且封闭，则可编译检测。
 */
sealed class LoadStatus
