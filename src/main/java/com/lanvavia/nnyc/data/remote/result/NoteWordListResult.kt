/*
 * A response whose data is parsed as NoteWordListData.
 */
package com.lanvavia.nnyc.data.remote.result

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.NoteWordListData

class NoteWordListResult : DataResult<NoteWordListData>()
