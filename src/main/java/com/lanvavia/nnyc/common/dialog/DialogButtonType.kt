/*
 * Chooses which buttons DialogActivity shows, passed as the "type" extra.
 */
package com.lanvavia.nnyc.common.dialog

import java.io.Serializable

enum class DialogButtonType : Serializable {
    DISABLE,
    OK,
    CANCEL,
    OK_AND_CANCEL,
}
