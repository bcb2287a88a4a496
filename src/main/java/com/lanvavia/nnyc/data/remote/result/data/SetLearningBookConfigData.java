/*
 * Gson-mapped result whose set_learning object carries a single book id.
 */
package com.lanvavia.nnyc.data.remote.result.data;

import com.lanvavia.nnyc.base.result.BaseData;
import com.lanvavia.nnyc.base.result.BaseTaskData;
import com.google.gson.annotations.SerializedName;

public class SetLearningBookConfigData extends BaseTaskData {

    @SerializedName("set_learning")
    private LearningData setLearning;

    public LearningData getSetLearning() {
        return setLearning;
    }

    public static class LearningData extends BaseData {
        /**
         * This key is the camelCase bookId, unlike the book_id and bookid keys used by the other
         * result types.
         */
        @SerializedName("bookId")
        private String bookId;

        public String getBookId() {
            return bookId;
        }
    }

}
