package com.lanvavia.nnyc.helper

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.StudyData
import com.renrilin.library.api.json.type.JsonToken

/**
 * 获取学习的数据
 */
internal class StudyDataResultToken : JsonToken<DataResult<StudyData>>()
