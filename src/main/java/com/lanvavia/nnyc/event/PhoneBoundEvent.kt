package com.lanvavia.nnyc.event

/**
 * Posted on the EventBus once a phone number has been bound to the account.
 */
class PhoneBoundEvent
