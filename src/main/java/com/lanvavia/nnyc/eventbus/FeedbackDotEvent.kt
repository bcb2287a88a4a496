/*
 * Carries one mutable flag saying whether a feedback dot shows.
 */
package com.lanvavia.nnyc.eventbus

class FeedbackDotEvent(var showDot: Boolean)
