/*
 * Has no fields, so a receiver learns nothing beyond its type.
 */
package com.lanvavia.nnyc.eventbus

class StartMainPopupEvent
