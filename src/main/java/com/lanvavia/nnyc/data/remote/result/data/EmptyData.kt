/*
 * A result type that adds no fields of its own to BaseTaskData.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData

class EmptyData: BaseTaskData(){
}
