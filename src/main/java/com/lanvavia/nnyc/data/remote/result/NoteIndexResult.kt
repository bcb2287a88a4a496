package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.NoteIndexConfigData

/**
 * @Description: 生词本首页返回结果
 */
class NoteIndexResult : DataResult<NoteIndexConfigData>()
