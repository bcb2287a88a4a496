/*
 * Event-bus message whose user display data starts null until a sender assigns it.
 */
package com.lanvavia.nnyc.eventbus

import com.lanvavia.nnyc.data.remote.result.data.UserDisplayData

class UpdateUserDisplayInfoMessage : BaseMessage() {
    var userDisplayData: UserDisplayData?= null
}
