package com.lanvavia.nnyc.eventbus

import java.io.Serializable

/**
 * Base of the EventBus messages in this package; it carries no data of its own.
 */
open class BaseMessage : Serializable
