package com.lanvavia.nnyc.eventbus

/**
 * Empty class, so all instances are equivalent to receivers.
 */
class TaskCenterDotEvent
