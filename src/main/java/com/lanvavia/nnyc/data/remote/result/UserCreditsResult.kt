package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.UserCreditsData

/**
 * <p>Title: UserCreditsResult</p>
 */
class UserCreditsResult : DataResult<UserCreditsData>()
