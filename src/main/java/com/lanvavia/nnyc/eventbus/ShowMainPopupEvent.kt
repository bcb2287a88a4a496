/*
 * Carries the MainPopup to act on, held in a mutable field.
 */
package com.lanvavia.nnyc.eventbus

import com.lanvavia.nnyc.manager.MainPopup

class ShowMainPopupEvent(var mainPopup: MainPopup)
