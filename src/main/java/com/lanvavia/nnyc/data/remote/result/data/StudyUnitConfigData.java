/*
 * Gson-mapped result for one unit of a book. The bookunit object gives book, unit and group ids, a
 * file name, a list of integer group values and a list of word entries. Each word entry carries
 * its text, several string fields and, under topic, a list of question records. Each question
 * record has a type, an answer, a tip, an id, a word and string options. Each field is filled only
 * from its own JSON key, so a missing key leaves that field null.
 */
package com.lanvavia.nnyc.data.remote.result.data;

import com.lanvavia.nnyc.base.result.BaseData;
import com.lanvavia.nnyc.base.result.BaseTaskData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudyUnitConfigData extends BaseTaskData {

    /**
     * The whole payload hangs off this one object, so every getter below is reached through it. It
     * is null when the JSON has no bookunit key.
     */
    @SerializedName("bookunit")
    private BookUnitData bookUnit;

    public BookUnitData getBookUnit() {
        return bookUnit;
    }

    public static class BookUnitData extends BaseData {

        /**
         * The ids and the file name are strings, matched to lower-case keys without separators,
         * such as bookid and unitid.
         */
        @SerializedName("bookid")
        private String bookId;

        @SerializedName("unitid")
        private String unitId;

        @SerializedName("groupid")
        private String groupId;

        @SerializedName("filename")
        private String fileName;

        /**
         * Unlike groupid, this is a list of Integer, so the JSON array must hold whole numbers.
         */
        @SerializedName("group")
        private List<Integer> group;

        /**
         * Each array element becomes one UnitInfoData, and the order of the JSON array is kept.
         */
        @SerializedName("unitinfo")
        private List<UnitInfoData> unitInfo;

        public String getBookId() {
            return bookId;
        }

        public String getUnitId() {
            return unitId;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getFileName() {
            return fileName;
        }

        public List<Integer> getGroup() {
            return group;
        }

        public List<UnitInfoData> getUnitInfo() {
            return unitInfo;
        }

        /**
         * One word entry. Every field except topic is a String, and keys map one by one, for
         * example usphone to usPhone and word_root to wordRoot.
         */
        public static class UnitInfoData extends BaseData {

            @SerializedName("wordid")
            private String wordId;

            @SerializedName("word")
            private String word;

            @SerializedName("paraphrase")
            private String paraphrase;

            @SerializedName("property")
            private String property;

            @SerializedName("image")
            private String image;

            /**
             * The key spelling differs from the field names: usphone, ukphone, ukvoice and usvoice
             * are all lower case in the JSON.
             */
            @SerializedName("usphone")
            private String usPhone;

            @SerializedName("ukphone")
            private String ukPhone;

            @SerializedName("ukvoice")
            private String ukVoice;

            @SerializedName("usvoice")
            private String usVoice;

            @SerializedName("eng")
            private String eng;

            @SerializedName("chs")
            private String chs;

            @SerializedName("speech")
            private String speech;

            @SerializedName("morph")
            private String morph;

            @SerializedName("usage")
            private String usage;

            @SerializedName("synonym")
            private String synonym;

            @SerializedName("word_root")
            private String wordRoot;

            @SerializedName("confusion")
            private String confusion;

            /**
             * A list of TopicData records for this word; it is null if the entry has no topic key.
             */
            @SerializedName("topic")
            private List<TopicData> topic;

            public String getSpeech() {
                return speech;
            }

            public String getWordRoot() {
                return wordRoot;
            }

            public String getSynonym() {
                return synonym;
            }

            public String getUsage() {
                return usage;
            }

            public String getMorph() {
                return morph;
            }

            public String getWordId() {
                return wordId;
            }

            public String getWord() {
                return word;
            }

            public String getParaphrase() {
                return paraphrase;
            }

            public String getProperty() {
                return property;
            }

            public String getImage() {
                return image;
            }

            public String getUsPhone() {
                return usPhone;
            }

            public String getUkPhone() {
                return ukPhone;
            }

            public String getUkVoice() {
                return ukVoice;
            }

            public String getUsVoice() {
                return usVoice;
            }

            public String getEng() {
                return eng;
            }

            public String getChs() {
                return chs;
            }

            public String getConfusion() {
                return confusion;
            }

            public List<TopicData> getTopic() {
                return topic;
            }


            /**
             * One question record tied to a word. question_id maps to questionId, and options maps
             * to a list of strings.
             */
            public static class TopicData extends BaseData {

                @SerializedName("type")
                private String type;

                @SerializedName("answer")
                private String answer;

                @SerializedName("tip")
                private String tip;

                @SerializedName("question_id")
                private String questionId;

                @SerializedName("word")
                private String word;

                /**
                 * Each JSON array element becomes one String, in the same order.
                 */
                @SerializedName("options")
                private List<String> options;

                public String getQuestionId() {
                    return questionId;
                }

                public String getTip() {
                    return tip;
                }

                public String getWord() {
                    return word;
                }

                public String getType() {
                    return type;
                }

                public String getAnswer() {
                    return answer;
                }

                public List<String> getOptions() {
                    return options;
                }
            }
        }
    }
}
