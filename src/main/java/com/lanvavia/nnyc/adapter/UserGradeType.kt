/*
 * Maps school grades between their numeric code and display name. A value not in the table gives 0
 * or the not-set name, and each lookup scans values() in order.
 */
package com.lanvavia.nnyc.adapter

enum class UserGradeType(val grade:Int,val gradeName:String) {

    ONE(1,"1年级"),
    TWO(2,"2年级"),
    THREE(3,"3年级"),
    FOUR(4,"4年级"),
    FIVE(5,"5年级"),
    SIX(6,"6年级"),
    SEVEN(7,"7年级"),
    EIGHT(8,"8年级"),
    NINE(9,"9年级"),
    /**
     * Grade 10 is named for high school rather than given a number.
     */
    TEN(10,"高中"),
    ;


    companion  object {
        const val GRADE_UNSET = 0
        const val GRADE_NAME_UNSET = "未设置"


        /**
         * Names follow declaration order, so index i in the list is grade i+1.
         */
        fun getGradeNameList():List<String> {
            val list = mutableListOf<String>()
            UserGradeType.values().toList().forEach {
               list.add(it.gradeName)
            }
            return list
        }

        /**
         * Unknown grades, including GRADE_UNSET, return GRADE_NAME_UNSET.
         */
        fun getGradeNameByGrade(grade: Int): String {
            val type = UserGradeType.values().find { it.grade == grade }
            return type?.gradeName ?: GRADE_NAME_UNSET
        }

        /**
         * Needs an exact name match: "高中" gives 10, and an unknown name gives 0.
         */
        fun getGradeByGradeName(gradeName:String):Int{
            return UserGradeType.values().find{it.gradeName == gradeName}?.grade ?: GRADE_UNSET
        }
    }

}
