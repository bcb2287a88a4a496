/*
 * Result type that adds nothing to BaseTaskData.
 */
package com.lanvavia.nnyc.data.remote.result.data;

import com.lanvavia.nnyc.base.result.BaseTaskData;

public class DeleteBookConfigData extends BaseTaskData {
}
