package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.NoteBookListData

/**
 * @Description: 生词本词书列表返回结果
 */
class NoteBookListResult : DataResult<NoteBookListData>()
