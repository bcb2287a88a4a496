/*
 * Playback listener: implementers must supply end and start, while idle and error default to doing
 * nothing.
 */
package com.lanvavia.nnyc.helper

interface AudioPlayCallBack  {

    fun end()
    fun start()

    fun idle() {

    }

    fun error() {

    }
}
