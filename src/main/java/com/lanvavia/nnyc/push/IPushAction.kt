/*
 * Contract for a push action run with a context, push id and value.
 */
package com.lanvavia.nnyc.push

import android.content.Context

interface IPushAction {
    fun execute(context: Context?, pushId: String?, value: String): Boolean
}
