/*
 * Carries a target index as an Int, with no range check here.
 */
package com.lanvavia.nnyc.eventbus

class SwitchMainFragmentEvent(val index: Int)
