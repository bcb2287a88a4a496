/*
 * Sets up to three star images from a read-follow grade. The grade is turned into a star count by
 * RecordAudioResultDialogHelper, and each image is selected only if the count exceeds its
 * position.
 */
package com.lanvavia.nnyc.module.study

import android.widget.ImageView
import com.lanvavia.nnyc.helper.RecordAudioResultDialogHelper

private object ReadFollowStarsUpdater : Function4<ImageView, ImageView, ImageView, Int?, Unit> {
    override operator fun invoke(
        imageView1: ImageView,
        imageView2: ImageView,
        imageView3: ImageView,
        grade: Int?
    ) {
        // A null grade leaves all three images unchanged.
        grade?.let {
            val starCount = RecordAudioResultDialogHelper.getStarCount(grade.toFloat())
            // With a star count of 2, the first two images are selected and the third is cleared.
            imageView1.isSelected = starCount > 0
            imageView2.isSelected = starCount > 1
            imageView3.isSelected = starCount > 2
        }
    }
}
