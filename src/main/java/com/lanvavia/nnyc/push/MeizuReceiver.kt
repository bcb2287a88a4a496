/*
 * Meizu push broadcast receiver built on the agoo Meizu receiver.
 */
package com.lanvavia.nnyc.push

import org.android.agoo.mezu.MeizuPushReceiver

class MeizuReceiver :MeizuPushReceiver() {

}
