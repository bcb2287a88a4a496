package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.StudyLearnImageData

/**
 * <p>Title: StudyLearnImageResult</p>
 *
 * @Description: 打卡返回结果
 */
class StudyLearnImageResult : DataResult<StudyLearnImageData>()
