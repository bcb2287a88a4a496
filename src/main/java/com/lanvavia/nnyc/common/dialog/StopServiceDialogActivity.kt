/*
 * Behaves like DialogActivity under its own route, but posts CancelMainPopupEvent first.
 */
package com.lanvavia.nnyc.common.dialog

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.eventbus.CancelMainPopupEvent
import org.greenrobot.eventbus.EventBus

@Route(path = "/app/stopServiceDialog")
class StopServiceDialogActivity: DialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Sent before super.onCreate, so subscribers receive it before the dialog is laid out.
        EventBus.getDefault().post(CancelMainPopupEvent())
        super.onCreate(savedInstanceState)
    }
}
