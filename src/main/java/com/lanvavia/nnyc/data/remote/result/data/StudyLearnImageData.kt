/*
 * Holds a single image URL string, which Gson fills from the imgUrl key.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

class StudyLearnImageData(
    @SerializedName("imgUrl") var imgUrl: String,
)
