/*
 * Gives names to the integer learning-status codes, with UNKNOWN for any code it does not list.
 */
package com.lanvavia.nnyc.data.remote

enum class UnitLearnStatus(val status :Int) {
    NO_LEARN_YET(0),//未学习
    LEARNING(1),//正在学习
    FINISHED(2),//已学习完成
    UNKNOWN(-1)//未知
    ;
    companion object {
        fun convertToUnitLearnStatus(status: Int?): UnitLearnStatus {
            UnitLearnStatus.values().forEach {
                val stu = it.status
                // Null or an unlisted code like 5 falls through to UNKNOWN, while 2 gives
                // FINISHED.
                if (status != null && stu == status) {
                    return it
                }
            }

            return  UNKNOWN
        }
    }
}
