/*
 * Three study states, each carrying an integer code from 1 to 3.
 */
package com.lanvavia.nnyc.module.customeword.list

enum class StudyStatus(val status: Int){
    UNSTUDY(1),
    STUDY(2),
    FINISH(3)
}
