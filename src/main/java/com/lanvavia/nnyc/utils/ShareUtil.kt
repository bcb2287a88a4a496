/*
 * Sends images, text and links to QQ friends, QZone, WeChat chats and WeChat Moments through QQSDK
 * and WechatSDK, and prepares the files and links they send. Each share method first checks that
 * the needed client is installed; if it is not, it shows a toast and sends nothing. Methods that
 * take a View render it through createShareBitmap and viewToBitmap, and saveBitmap writes the
 * result as a JPEG under DiskStorageManager.sharePath and returns the path handed to the SDK.
 * share downloads a remote picture through ImageLoadHelper and saves it the same way, while
 * buildShareUrl turns an object's fields into query parameters.
 */
package com.lanvavia.nnyc.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.view.View
import com.lanvavia.nnyc.R
import com.google.gson.Gson
import com.lanvavia.nnyc.app.RequestManager
import com.lanvavia.nnyc.data.local.disk.DiskStorageManager
import com.lanvavia.nnyc.wxapi.WechatSDK
import com.tencent.tauth.IUiListener
import com.renrilin.qqsdk.QQSDK
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ShareUtil {
    /**
     * Every WechatSDK call in this object passes this app ID.
     */
    private const val appID = "YOUR_WECHAT_APP_ID"

    /**
     * Builds the share page link of a one-stroke game result for [channel] ("wechat", "qq"): the
     * result's fields go into the query, e.g. "...?channel=qq&ranking=3&rightNum=12". It is handed
     * to [callback]; a missing result builds nothing.
     */
    fun buildShareUrl(context: Context?, channel: String, data: Any?, callback: (String) -> Unit) {
        // Both null checks return without calling callback, so the caller gets no signal when
        // input is missing.
        if (context == null || data == null) return
        val url = StringBuilder(RequestManager.apiDomain + GAME_RESULT_SHARE_PAGE + "?channel=" + channel)
        // Gson turns data into a tree and only primitive fields are appended, each value
        // percent-encoded by Uri.encode; nested objects, arrays and JSON nulls are skipped.
        Gson().toJsonTree(data).asJsonObject.entrySet().forEach { (key, value) ->
            if (value.isJsonPrimitive) url.append('&').append(key).append('=').append(Uri.encode(value.asString))
        }
        callback(url.toString())
    }

    private const val GAME_RESULT_SHARE_PAGE = "/share/game/result.html"

    /**
     * Saves the share picture of [data] (a badge's obtained icon, else its "image" field) as a
     * JPEG and hands the file path to [callback]; for [channel] ("wechat", "qq") the same picture
     * is used. Missing data, picture or download builds nothing.
     */
    fun share(context: Context?, channel: String, data: Any?, callback: (String) -> Unit) {
        if (context == null || data == null) return
        val json = Gson().toJsonTree(data).asJsonObject
        // "realize" wins whenever the key exists: a non-primitive "realize" gives null here
        // instead of falling back to "image".
        val imageUrl = (json.get("realize") ?: json.get("image"))?.takeIf { it.isJsonPrimitive }?.asString
        if (imageUrl.isNullOrEmpty()) return
        // callback runs only when the loader returns a bitmap and saveBitmap returns a non-empty
        // path, because an empty path means the file write failed.
        com.lanvavia.nnyc.helper.ImageLoadHelper.getBitmap(imageUrl) { bitmap ->
            bitmap?.let { saveBitmap(it).takeIf { path -> path.isNotEmpty() }?.let(callback) }
        }
    }

    fun shareImage(context: Context?, channel: String, data: Any?, callback: (String) -> Unit) = share(context, channel, data, callback)

    fun shareImageToQQ(
        activity: Activity?,
        imgPath: String,
        title: String?,
        shareListener: IUiListener? = null
    ) {
        // A null activity ends the call silently, and a missing QQ client ends it after the toast
        // from isQQAvailable.
        activity?.let { activity ->
            if (isQQAvailable(activity)) {
                QQSDK.getInstance().shareImagesToQQFriend(title, imgPath, activity, shareListener)
            }
        }
    }

    fun shareImageToQQ(
        activity: Activity?, shareView: View, title: String?, shareListener: IUiListener? = null) {
        activity?.let { activity ->
            if (isQQAvailable(activity)) {
                // The View is rendered and written to disk on the calling thread before QQSDK is
                // called.
                val shareImageUlr = getShareImagePath(shareView)
                QQSDK.getInstance().shareImagesToQQFriend(title, shareImageUlr, activity, shareListener)
            }
        }
    }

    fun shareImageToWechat(
        context: Context?, imgPath: String,
        title: String?, desc: String?, imgID: Int) {
        context?.let { context ->
            if (isWechatAvailable(context)) {
                // imgID goes to WechatSDK unchanged, together with the file path, title and
                // description.
                WechatSDK.shareImageToSession(context, appID, imgPath, title, desc, imgID)
            }
        }
    }

    fun shareImageToWechat(
        context: Context, shareView: View,
        title: String?, desc: String?, imgID: Int) {
        if (isWechatAvailable(context)) {
            val shareImageUlr = getShareImagePath(shareView)
            WechatSDK.shareImageToSession(context, appID, shareImageUlr, title, desc, imgID)
        }
    }

    fun shareTextToWechat(context: Context?, content: String?) {
        // isWechatAvailable accepts a null context, so this variant does no null check of its own
        // and passes context straight on.
        if (isWechatAvailable(context)) {
            WechatSDK.shareTextToSession(context, appID, content)
        }
    }

    fun shareImageToWechatMoment(
        context: Context?, imgPath: String,
        title: String?, desc: String?, imgID: Int) {
        context?.let { context ->
            if (isWechatAvailable(context)) {
                WechatSDK.shareImageToTimeline(context, appID, imgPath, title, desc, imgID)
            }
        }
    }

    fun shareImageToWechatMoment(
        context: Context, shareView: View,
        title: String?, desc: String?, imgID: Int) {
        if (isWechatAvailable(context)) {
            val shareImageUlr = getShareImagePath(shareView)
            WechatSDK.shareImageToTimeline(context, appID, shareImageUlr, title, desc, imgID)
        }
    }

    fun shareUlrToQQFriend(
        activity: Activity?,
        shareTitle: String?, shareDescribe: String?, shareUlr: String?,
        shareListener: IUiListener?) {
        activity?.let { activity ->
            if (isQQAvailable(activity)) {
                // Link shares send the title, description and URL; no image is passed from here.
                QQSDK.getInstance().shareToQQFirend(shareTitle, shareDescribe, shareUlr, activity, shareListener)
            }
        }
    }

    fun shareUlrToWeChatFriend(
        context: Context?, shareTitle: String?,
        shareDescribe: String?, shareUlr: String?) {
        context?.let { context ->
            if (isWechatAvailable(context)) {
                // The share placeholder drawable is always passed as the link's image resource.
                WechatSDK.shareToSession(
                    context, appID, shareUlr, shareTitle, shareDescribe,
                    R.drawable.image_share_place_holder)
            }
        }
    }

    fun shareUlrToWeChatMoment(
        context: Context?, shareTitle: String?,
        shareDescribe: String?, shareUlr: String?) {
        context?.let { context ->
            if (isWechatAvailable(context)) {
                WechatSDK.shareToTimeline(
                    context, appID, shareUlr, shareTitle, shareDescribe,
                    R.drawable.image_share_place_holder)
            }
        }
    }

    fun shareUrlToQZone(
        activity: Activity?, shareTitle: String?,
        shareDescribe: String?, shareUlr: String?, shareListener: IUiListener?) {
        activity?.let { activity ->
            if (isQQAvailable(activity)) {
                // An empty image list is passed, so only the title, description and URL go to
                // QZone.
                QQSDK.getInstance().shareImagesToQzone(shareTitle, shareDescribe, shareUlr, ArrayList(), activity, shareListener)
            }
        }
    }

    fun shareImageToQZone(
        activity: Activity?, shareDescribe: String?, imageUlr: String?, shareListener: IUiListener?
    ) {
        activity?.let { activity ->
            if (isQQAvailable(activity)) {
                // The single path is wrapped in a one-element list, even when imageUlr is null.
                QQSDK.getInstance().shareImagesToPublish(shareDescribe, arrayListOf(imageUlr), activity, shareListener)
            }
        }
    }


    private fun isQQAvailable(context: Context): Boolean {
        // Shows the noInstallQQ toast as a side effect, so callers need not report a missing
        // client themselves.
        return if (!CommonConstant.isQQClientAvailable(context)) {
            PopupUtils.showToast(context.getString(R.string.noInstallQQ))
            false
        } else {
            true
        }
    }

    private fun isWechatAvailable(context: Context?): Boolean {
        return if (!CommonConstant.isWeixinAvilible(context)) {
            // With a null context the toast text is null as well.
            PopupUtils.showToast(context?.getString(R.string.noInstallWeChat))
            false
        } else {
            true
        }
    }

    fun getShareImagePath(shareView: View): String {
        // Renders and saves in one call; the result is an empty string if the JPEG could not be
        // written.
        return saveBitmap(createShareBitmap(shareView))
    }

    // 把View里面的内容绘制在了Bitmap上
    private fun createShareBitmap(shareView: View): Bitmap {
        val bitmap = ShareUtil.viewToBitmap(shareView)
        val canvas = Canvas(bitmap)
        shareView.draw(canvas)
        return bitmap
    }

    /**
     * 传入一个  View 获取他的 Bitmap
     *
     * @param view 需要截图的View
     * @return 截图 View 的 Bitmap
     */
    private fun viewToBitmap(view: View): Bitmap {
        //启用绘图缓存
        view.isDrawingCacheEnabled = true
        //设置绘图缓存质量为高质量
        view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        //调用此方法，系统会绘制一个缓存bitmap
        view.buildDrawingCache()

        // On SDK_INT 15 and above the view is measured exactly at its current width and height and
        // laid out at its current x and y, so a view already on screen keeps its size. Otherwise
        // it is measured without limits and placed at the origin at its own preferred size.
        if (Build.VERSION.SDK_INT >= 15) {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
            )
            view.layout(
                view.x.toInt(), view.y.toInt(), view.x.toInt() + view.measuredWidth,
                view.y.toInt() + view.measuredHeight
            )
        } else {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }

        //获取此 View 的 Bitmap
        val bitmap = Bitmap.createBitmap(view.drawingCache)

        //取完之后 相关缓存及标记位 恢复默认
        view.isDrawingCacheEnabled = false
        view.destroyDrawingCache()
        return bitmap
    }

    // 保存Bitmap为jpg文件并返回文件路径，失败时返回空字符串
    fun saveBitmap(bitmap: Bitmap): String {
        var file: File?
        val sharePath = DiskStorageManager.sharePath
        //判断文件夹是否存在
        file = File(sharePath)
        // If the directory cannot be created, createNewFile below throws IOException and the
        // method returns an empty string.
        if (!file!!.exists()) {
            file.mkdirs()
        }
        //保存的文件名
        val fileName = "share_" + System.currentTimeMillis() + ".jpg"
        // Names are "share_" plus the current time in milliseconds, e.g. share_123456789.jpg. Two
        // saves in the same millisecond get the same name: createNewFile leaves the existing file
        // in place and the stream overwrites it.
        try {
            file = File(file, fileName)
            file!!.createNewFile()
            // use closes the stream even if compress throws. Quality 100 is the top JPEG setting,
            // and JPEG keeps no alpha channel.
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Callers such as share treat the empty string as failure.
            return ""
        }

        return file.absolutePath
    }
}
