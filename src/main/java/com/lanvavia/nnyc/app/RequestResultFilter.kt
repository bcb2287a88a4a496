/*
 * Checks each parsed API result on the async path. For a BaseResult it syncs the server clock,
 * passes task lists to TaskManager and reacts to two codes that end the session or the service. It
 * returns true only for those two codes; any other result returns false.
 */
package com.lanvavia.nnyc.app

import api.IResult
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.common.dialog.DialogButtonType
import com.lanvavia.nnyc.manager.LogoutManager
import com.lanvavia.nnyc.manager.TaskManager
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.utils.PopupUtils

object RequestResultFilter {

    fun filterResultOnAsync(result: IResult): Boolean {

        if (result is BaseResult) {
            return filterBaseResultOnAsync(result)
        }

        return false
    }

    private fun filterBaseResultOnAsync(baseResult: BaseResult): Boolean {
        val time = baseResult.time
        // The server time comes in seconds and is scaled to milliseconds, so 1000 becomes 1000000;
        // a null time becomes 0, which setRequestTime ignores.
        RequestDateProvider.setRequestTime((time ?: 0L) * 1000)
        // Task lists that come with any data result (the older screens' answers) are pushed to TaskManager.
        ((baseResult as? DataResult<*>)?.data as? BaseTaskData)?.tasks?.let { TaskManager.getInstance().updateTasks(it) }
        return handleUserInvalid(baseResult)
    }

    private fun handleUserInvalid(baseResult: BaseResult): Boolean {
        // Code 10003 logs the user out and shows a toast.
        if (baseResult.code?.equals(10003) == true) {
            LogoutManager.logout()
            PopupUtils.showToast(appContext.resources.getString(R.string.remoteLogIn))
            return true
        }
        // Code 6666 opens the stop-service dialog with the server's errorMessage and the disabled
        // button type.
        if (baseResult.code?.equals(6666) == true) {
            RouterHelper.goStopServiceDialog(
                baseResult.errorMessage,
                "友情提示",
                DialogButtonType.DISABLE
            )
            return true
        }

        return false
    }
}
