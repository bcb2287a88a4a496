package com.lanvavia.nnyc.event

/**
 * Posted on the EventBus when a word's collection was cancelled, so the collected-words list
 * reloads.
 */
class CollectEvent
