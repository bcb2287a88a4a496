/*
 * Binds each Banner to a rounded-corner image in item_banner and makes it tappable. A tap reports
 * ActivityHelper.bannerEvent() first, then routes on the banner's type code to a web page or a
 * local game, using the adapter's mContext.
 */
package com.lanvavia.nnyc.module.discover

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.Banner
import com.lanvavia.nnyc.launcher.LocalGameLauncher
import com.lanvavia.nnyc.utils.DimenUtils
import com.garrevik.framework.imageloader.ImageOptions
import com.lanvavia.nnyc.utils.analytics.ActivityHelper
import com.lanvavia.nnyc.web.SimpleNnycWebActivity
import com.garrevik.framework.imageloader.ImageLoaders

class BannerAdapter : BaseQuickAdapter<Banner, BaseViewHolder>(R.layout.item_banner,null) {

    /**
     * Nothing is bound when the holder, the image view or the banner is null; the click listener
     * is replaced on every bind, so a recycled row acts on its current banner.
     */
    override fun convert(helper: BaseViewHolder?, banner: Banner?) {
        helper?.let {
            val view = helper.getView<ImageView>(R.id.bannerImageView)
            view?.let {
                if (banner != null) {
                    ImageLoaders.getInstance().load(view,banner.imageUrl,ImageOptions.roundCorner(DimenUtils.getDimen(R.dimen.bannerRadius)))
                    view.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            ActivityHelper.start(ActivityHelper.bannerEvent())
                            // Type 1 opens banner.url with banner.title in SimpleNnycWebActivity,
                            // and type 2 hands banner.url to LocalGameLauncher; any other code,
                            // such as 0, only records the event.
                            if (BannerType.URL?.value == banner.type){
                                SimpleNnycWebActivity.start(mContext,banner.url,banner.title)
                            }else if (BannerType.LOCAL?.value == banner.type){
                                LocalGameLauncher.start(mContext,banner.url)
                            }
                        }
                    })
                }
            }
        }
    }

    enum class BannerType(val value:Int){
        URL(1),LOCAL(2),ERROR(0)
    }
}
