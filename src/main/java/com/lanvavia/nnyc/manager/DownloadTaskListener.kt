/*
 * Callbacks for a download's start, stop, completion and error, each keyed by url.
 */
package com.lanvavia.nnyc.manager

interface DownloadTaskListener {
    fun start(url: String)
    fun stop(url: String)
    fun completed(url: String, downloadFinish: Boolean)
    fun error(url: String)
}
