/*
 * Result type that adds no fields to BaseTaskData. Its two nested BaseData types, and the UnitData
 * type inside each, declare no members of their own.
 */
package com.lanvavia.nnyc.data.remote.result.data;

import com.lanvavia.nnyc.base.result.BaseData;
import com.lanvavia.nnyc.base.result.BaseTaskData;

public class AddBookConfigData extends BaseTaskData {

    public static class AddBookData extends BaseData {

        public static class UnitData extends BaseData {

        }
    }

    public static class LearningData extends BaseData {

        public static class UnitData extends BaseData {

        }
    }

}
