package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.ShareCreditConfigData

/**
 * <p>Title: ShareCreditConfigResult</p>
 */
class ShareCreditConfigResult : DataResult<ShareCreditConfigData>()
