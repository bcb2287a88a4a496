/*
 * Result type adding nothing to BaseTaskData, with one nested BaseData type that declares no
 * members.
 */
package com.lanvavia.nnyc.data.remote.result.data;

import com.lanvavia.nnyc.base.result.BaseData;
import com.lanvavia.nnyc.base.result.BaseTaskData;

public class SendSMSConfigData extends BaseTaskData {

    public static class SMSUrl extends BaseData {

    }
}
