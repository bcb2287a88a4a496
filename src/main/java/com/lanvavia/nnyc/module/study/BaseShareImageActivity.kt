/*
 * Base activity for sharing an image card. Subclasses build the content view, and it goes into
 * cardView. After the first layout pass, the card is sized once to fit the free space at the
 * subclass's width-to-height ratio, and then rootView is shown. Background image URLs come from
 * the view model's LiveData, and a random one is bound first; the optional menu button then cycles
 * through them in order. The QR bitmap is requested in loadData and handed to bindQRImage. Each
 * share target renders the first child of cardView.
 */
package com.lanvavia.nnyc.module.study

import android.arch.lifecycle.Observer
import android.graphics.Bitmap
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.holder.TextMenuViewHolder
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.common.extension.getDimenValue
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.utils.ShareUtil
import com.growingio.android.sdk.autoburry.VdsAgent

import kotlinx.android.synthetic.main.activity_share_base.*

abstract class BaseShareImageActivity:BaseShareActivity(){

    // Stays empty until the LiveData delivers URLs, so nextImage checks for emptiness before
    // indexing.
    private var shareImages = listOf<String>()
    // Only ever grows in nextImage; indexing takes it modulo the list size, so a replaced list of
    // another length stays in range.
    private var currImagePosition = 0

    override fun getLayoutResource()=R.layout.activity_share_base

    override fun initView(){
        // The listener is registered before the first layout so resizeCardView can read real view
        // heights; it removes itself after one run.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        val shareView = createShareContentView()
        if (isShowChangeBgButton()){
            initRightMenu()
        }
        // The share methods render cardView's child 0, so this view must remain the first child.
        cardView.addView(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        initShareView(shareView)
        //绑定点击事件
        bindShareClick(textShareQQ, textShareWeixin, textShareMoment)
        //是否有金币增加描述显示隐藏
        handleCoinVisibility(textCoin)
    }

    open fun initShareView(shareView: View){

    }

    override fun observeViewModel() {
        super.observeViewModel()
        baseShareViewModel?.shareImages?.observe(this, Observer {
            if (it != null) {
                // A null URL list is treated as empty, which leaves the current image unchanged.
                shareImages = it.imgUrls ?: listOf()
                if (shareImages.isNotEmpty()) {
                    // Picks any valid start index; with 3 URLs it yields 0, 1 or 2.
                    currImagePosition = shareImages.indices.random()
                    bindImage(shareImages[currImagePosition])
                }
            }
        })
        // The bitmap may be null and is passed on unchanged for the subclass to handle.
        baseShareViewModel?.shareQRImage?.observe(this, Observer {
            bindQRImage(it)
        })
    }

    override fun loadData() {
        super.loadData()
        getQRImage()
    }

    private fun initRightMenu(){
        TextMenuViewHolder {
            nextImage()
        }.setTextSize(getRealSPValue(R.dimen.sp_14).toFloat()).setTextPadding(0, 0, getDimenValue(R.dimen.dp_22).toInt(), 0).also {
            actionBarView.addMenu(it, "换背景")
        }
    }

    private fun nextImage(){
        if (shareImages.isEmpty()){
            val toast=Toast.makeText(this, "暂无背景图，请稍后再试", Toast.LENGTH_SHORT)
            toast.show()
            VdsAgent.showToast(toast)
            return
        }
        // For example, with 3 images and position 2, this becomes 3 and index 0, wrapping to the
        // first image.
        currImagePosition++
        val index = currImagePosition % shareImages.size
        bindImage(shareImages[index])
    }

    open fun isShowChangeBgButton() = true

    abstract fun createShareContentView(): View

    open fun bindImage(imageUrl: String){

    }

    open fun bindQRImage(bitmap: Bitmap?){

    }

    // Width divided by height; 1.0 keeps the card square.
    open fun getShareImageDimenRatio() = 1.0f

    open fun getShareBg(type: Int) {
        baseShareViewModel?.getShareBg(type)
    }

    open fun getQRImage() {
        baseShareViewModel?.getQRImage()
    }

    override fun shareToQQ() {
        ShareUtil.shareImageToQQ(this, cardView.getChildAt(0), shareTitle, shareListener)
    }

    override fun shareToWeChat() {
        ShareUtil.shareImageToWechat(this, cardView.getChildAt(0), shareTitle, shareDescribe, R.drawable.image_share_place_holder)
    }

    override fun shareToWeChatMoment() {
        ShareUtil.shareImageToWechatMoment(this, cardView.getChildAt(0), shareTitle, shareDescribe, R.drawable.image_share_place_holder)
    }

    private val onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener{
        override fun onGlobalLayout() {
            resizeCardView()
        }
    }

    open fun resizeCardView(){
        val layoutParams = cardView.layoutParams as ConstraintLayout.LayoutParams
        // Free height is the root minus the action bar, the bottom bar and a fixed dp_76 gap.
        val availableHeight = rootView.height - actionBarView.height - rlBottom.height - getDimenIntValue(R.dimen.dp_76)
        val availableWidth = ScreenHelper.screenWidth - getDimenIntValue(R.dimen.dp_18) * 2
        // For example, ratio 0.75, height 1000 and width 700 give 750 > 700, so the height is 933
        // and the width is 699.
        if (availableHeight * getShareImageDimenRatio() > availableWidth){
            layoutParams.height = (availableWidth / getShareImageDimenRatio()).toInt()
        }else{
            layoutParams.height = availableHeight
        }
        layoutParams.width = (layoutParams.height * getShareImageDimenRatio()).toInt()
        cardView.layoutParams = layoutParams
        // Removing the listener keeps later layouts from resizing again, and the root becomes
        // visible only after sizing.
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        rootView.visibility = View.VISIBLE
    }

}
