/*
 * Models a reply with two optional sections: note_index, which holds four counts kept as strings,
 * and note_charts, which holds a title and a list of date/num points. Every constructor parameter
 * defaults to null, so each class also has a no-argument constructor. Equality cascades down the
 * levels: two configs are equal only when both sections match, down to each point's strings.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

class NoteIndexConfigData(
        @SerializedName("note_index") var noteIndex: NoteIndexData? = null,
        @SerializedName("note_charts") var noteCharts: NoteChartsData? = null
) : BaseTaskData() {

    /**
     * Either section may be null, and two nulls compare equal, so two default-built configs are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NoteIndexConfigData) return false

        if (noteIndex != other.noteIndex) return false
        if (noteCharts != other.noteCharts) return false

        return true
    }

    /**
     * Mixes the two sections with the 31 multiplier in the order equals checks them. Both null
     * gives 0.
     */
    override fun hashCode(): Int {
        var result = noteIndex?.hashCode() ?: 0
        result = 31 * result + (noteCharts?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NoteIndexConfigData(noteIndex=$noteIndex, noteCharts=$noteCharts)"
    }

    /**
     * The counts stay strings, so "10" and "010" differ under equals, and any arithmetic needs a
     * conversion first.
     */
    class NoteIndexData(
            @SerializedName("learned") var learned: String? = null,
            @SerializedName("wrong") var wrong: String? = null,
            @SerializedName("review_count") var reviewCount: String? = null,
            @SerializedName("review_plan_count") var reviewPlanCount: String? = null
    ) : BaseData() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NoteIndexData) return false

            if (learned != other.learned) return false
            if (wrong != other.wrong) return false
            if (reviewCount != other.reviewCount) return false
            if (reviewPlanCount != other.reviewPlanCount) return false

            return true
        }

        /**
         * For learned = "1" with the rest null: "1".hashCode() is 49, then 31*49 = 1519, 31*1519 =
         * 47089, and 31*47089 = 1459759.
         */
        override fun hashCode(): Int {
            var result = learned?.hashCode() ?: 0
            result = 31 * result + (wrong?.hashCode() ?: 0)
            result = 31 * result + (reviewCount?.hashCode() ?: 0)
            result = 31 * result + (reviewPlanCount?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "NoteIndexData(learned=$learned, wrong=$wrong, reviewCount=$reviewCount, reviewPlanCount=$reviewPlanCount)"
        }

    }

    /**
     * List equality is positional, so the same points in a different order make two charts
     * unequal.
     */
    class NoteChartsData(
            @SerializedName("title") var title: String?=null,
            @SerializedName("data") var data: List<DataData>?=null
    ):BaseData() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NoteChartsData) return false

            if (title != other.title) return false
            if (data != other.data) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title?.hashCode() ?: 0
            result = 31 * result + (data?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "NoteChartsData(title=$title, data=$data)"
        }

        /**
         * One chart point. A point with both fields null equals any other such point.
         */
        class DataData(@SerializedName("date") var date: String? = null,
                       @SerializedName("num") var num: String? = null) : BaseData() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is DataData) return false

                if (date != other.date) return false
                if (num != other.num) return false

                return true
            }

            override fun hashCode(): Int {
                var result = date?.hashCode() ?: 0
                result = 31 * result + (num?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "DataData(date=$date, num=$num)"
            }


        }
    }
}
