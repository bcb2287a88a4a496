/*
 * Carries one mutable Boolean marking a first login entry.
 */
package com.lanvavia.nnyc.eventbus

class LoginEnterEvent(var firstLoginEnter: Boolean)
