/*
 * Serializable base type for data payload classes.
 */
package com.lanvavia.nnyc.base.result

import java.io.Serializable

open class BaseData: Serializable
