/*
 * Callbacks that report a resource download's start, its progress position and its completion.
 */
package com.lanvavia.nnyc.manager

interface ResourceDownloadListener {

    fun start()

    fun downloadPosition(position: Int)

    fun completed()

}
