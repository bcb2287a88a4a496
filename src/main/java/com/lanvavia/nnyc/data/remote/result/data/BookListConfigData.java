/*
 * Result type that adds no fields to BaseTaskData; its nested types add no members to BaseData.
 */
package com.lanvavia.nnyc.data.remote.result.data;

import com.lanvavia.nnyc.base.result.BaseData;
import com.lanvavia.nnyc.base.result.BaseTaskData;

public class BookListConfigData extends BaseTaskData {

    public static class BookListData extends BaseData {

        public static class UnitData extends BaseData {

        }
    }
}
