/*
 * Has no fields, so receivers can react only to its type.
 */
package com.lanvavia.nnyc.eventbus

class SharePunchCoinEvent
