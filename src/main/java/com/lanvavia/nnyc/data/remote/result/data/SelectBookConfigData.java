/*
 * Gson-mapped result holding a list of grade entries, each with its own list of selectable book
 * options. Fields stay null when their JSON key is absent.
 */
package com.lanvavia.nnyc.data.remote.result.data;

import com.lanvavia.nnyc.base.result.BaseData;
import com.lanvavia.nnyc.base.result.BaseTaskData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SelectBookConfigData extends BaseTaskData {

    @SerializedName("config")
    private List<ConfigData> configs;

    public List<ConfigData> getConfigs() {
        return configs;
    }

    /**
     * Returns the same list as getConfigs.
     */
    public List<ConfigData> getConfig() {
        return configs;
    }

    public static class ConfigData extends BaseData {

        /**
         * The grade the options belong to, e.g. "七年级".
         */
        @SerializedName("grade")
        private String grade;

        public String getGrade() {
            return grade;
        }

        @SerializedName("options")
        private List<OptionsData> options;

        public List<OptionsData> getOptions() {
            return options;
        }

        public static class OptionsData extends BaseData {

            @SerializedName("name")
            private String name;

            /**
             * The book id arrives as a string under book_id, and word_count below is also a
             * string, not a number.
             */
            @SerializedName("book_id")
            private String bookId;

            @SerializedName("cover")
            private String cover;

            @SerializedName("word_count")
            private String wordCount;

            /**
             * This field has no SerializedName annotation and no setter here; it starts false, and
             * isSelected reports it.
             */
            private boolean selected = false;

            public String getWordCount() {
                return wordCount;
            }

            public String getName() {
                return name;
            }

            public String getBookId() {
                return bookId;
            }

            public String getCover() {
                return cover;
            }

            public boolean isSelected() {
                return selected;
            }
        }
    }
}
