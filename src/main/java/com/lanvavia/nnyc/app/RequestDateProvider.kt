/*
 * Holds the offset between server and device clocks so request timestamps follow the server;
 * setRequestTime stores it and the getters add it.
 */
package com.lanvavia.nnyc.app

object RequestDateProvider {

    private var timeDiffTimeMillis: Long = 0

    fun getRequestServerTimeStamp(): Long {
        return getRequestServerTimeMillis() / 1000
    }

    fun getRequestServerTimeMillis(): Long {
        return System.currentTimeMillis() + timeDiffTimeMillis
    }

    @Synchronized
    fun setRequestTime(time: Long) {
        // A time of zero or below keeps the old offset.
        if (time > 0) {
            timeDiffTimeMillis = time - System.currentTimeMillis()
        }
    }

}
