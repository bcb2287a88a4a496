/*
 * Subclasses the Umeng message handler and overrides nothing.
 */
package com.lanvavia.nnyc.push

import com.umeng.message.UmengMessageHandler

class UmengPushHandler : UmengMessageHandler()
