/*
 * Calls MoveViewJob.getInstance twice with null and zero arguments.
 */
package com.lanvavia.nnyc.common.extension

import com.github.mikephil.charting.jobs.MoveViewJob

fun chartRecycleAll() {
    MoveViewJob.getInstance(null,0f,0f,null,null)
    MoveViewJob.getInstance(null,0f,0f,null,null)
}
