/*
 * Collects a feedback text and up to MAX_IMAGE_COUNT screenshots, then compresses the images and
 * passes text and files to FeedBackViewModel, finishing the screen once sendSuccess turns true.
 * The grid is driven by imagePathList, which holds the chosen image paths plus, while below the
 * limit, the SHOW_ADD_BUTTON placeholder at the end, rendered as an add tile that opens the album
 * picker. imageFileList keeps the picker's AlbumFile objects in the same order, so the picker can
 * pre-check them and removals stay index-aligned. EventBus registration in onCreate and
 * unregistration in onDestroy bracket the subscriber that toggles the action bar's dot.
 */
package com.lanvavia.nnyc.module.usercenter

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.holder.ImageMenuViewHolder
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.eventbus.FeedbackDotEvent
import com.lanvavia.nnyc.module.viewmodel.FeedBackViewModel
import com.lanvavia.nnyc.utils.CompressBitMapUtils
import com.lanvavia.nnyc.utils.PopupUtils
import com.lanvavia.nnyc.widget.LoadingProgressDialog
import com.garrevik.framework.imageloader.ImageLoader
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget
import com.renrilin.widget.RecyclerViewHolder

import java.io.File

import kotlinx.android.synthetic.main.activity_feedback.*
import kotlinx.android.synthetic.main.item_feedback_image.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/user/feedback")
class FeedBackActivity : BaseActivity() {
    private lateinit var imageMenuHolder: ImageMenuViewHolder
    private var progressDialog: LoadingProgressDialog? = null
    /**
     * Last album result, passed back as the checked list so the picker reopens with the earlier
     * selection ticked.
     */
    private var imageFileList: ArrayList<AlbumFile> = arrayListOf()
    /**
     * Real image paths in album order, optionally followed by SHOW_ADD_BUTTON; index i of a real
     * path matches index i of imageFileList.
     */
    private var imagePathList: ArrayList<String> = arrayListOf()
    private val imageAdapter: ImageAdapter by lazy {
        ImageAdapter()
    }
    private val viewModel: FeedBackViewModel by lazy {
        // Factory builds FeedBackViewModel with no arguments; the unchecked cast holds because
        // only that class is requested.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return FeedBackViewModel() as T
            }
        }).get(FeedBackViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        // Registered before any event can arrive and unregistered in onDestroy, so the dot
        // subscriber only runs while this activity exists.
        EventBus.getDefault().register(this)
        initView()
        observer()
    }

    internal fun initView() {
        initActionbar()
        // Must follow initActionbar, because showDot reads the lateinit imageMenuHolder that
        // initActionbar assigns.
        showDot(intent.getBooleanExtra("show_dot",false))
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        recyclerView.adapter = imageAdapter
        // With no images yet this adds only the placeholder, so the grid starts with a single add
        // tile and the count reads 0.
        updateImagesPathList()
        // Submission stays disabled until the text watcher sees non-empty input.
        textCommit.isEnabled = false
        textCommit.setOnClickListener {
            commitFeedback()
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A lone space typed at the start is cleared; setText fires this callback again
                // with empty text, which resets the count and disables the button.
                if (start == 0 && TextUtils.equals(s, " ")) {
                    editText.setText("")
                }

                textCount.text = "${editText.text.length}/140"
                textCommit.isEnabled = editText.text.isNotEmpty()
            }

        })
    }


    private fun initActionbar() {
        actionBarView.setTitle(R.string.feedbackTitle)
        imageMenuHolder = ImageMenuViewHolder {
            FeedbackMessageActivity.start(this)
        }.createDot(getDimenIntValue(R.dimen.dp_5),getColorValue(R.color.red_ff532b))
                .setImagePadding(0,getDimenIntValue(R.dimen.dp_10),getDimenIntValue(R.dimen.dp_15),0)
        actionBarView.addMenu(imageMenuHolder, R.drawable.icon_feedback_message)
    }

    private fun observer() {
        // Only a true value closes the screen; false or null leaves the dialog showing.
        viewModel.sendSuccess.observe(this, Observer {
            if (it == true) {
                dismissDialog()
                PopupUtils.showToast(resources.getString(R.string.putInSuccess))
                finish()
            }
        })

        // Any emission, null included, hides the loading dialog; a toast appears only for a
        // non-null message.
        viewModel.errorMessage.observe(this, Observer {
            dismissDialog()
            if (it != null) {
                PopupUtils.showToast(it)
            }
        })

    }


    private fun commitFeedback() {
        // Because && binds tighter than ||, this rejects an empty list or a list holding only the
        // placeholder; for example [placeholder] is rejected while [path, placeholder] passes.
        if (imagePathList.isEmpty() || imagePathList.contains(SHOW_ADD_BUTTON) && imagePathList.size == 1) {
            Toast.makeText(this, "请上传您遇到问题时的屏幕截图", Toast.LENGTH_SHORT).show()
            return
        }
        // The placeholder must not reach compression, since it is not a file path.
        imagePathList.remove(SHOW_ADD_BUTTON)

        val imageFiles =  ArrayList<File>()
        for (i in imagePathList.indices){
            // Compression runs synchronously here, before the dialog is shown, and each returned
            // path becomes the uploaded File.
            val temp =CompressBitMapUtils.compressImage(imagePathList[i])
            imageFiles.add(File(temp))
        }

        showDialog()
        viewModel.feedBack(editText.text.toString(), imageFiles)
    }

    private fun showDot(show: Boolean) {
        imageMenuHolder.showDot(show)
    }

    /**
     * One dialog instance is created lazily and reused on later submissions.
     */
    private fun showDialog() {
        if (progressDialog == null) {
            progressDialog = LoadingProgressDialog(this)
        }
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.setMessage(getString(R.string.pleaseWaitingText))
        progressDialog!!.show()
    }

    /**
     * Guards against dismissing a dialog that was never created or is already hidden.
     */
    private fun dismissDialog() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    private fun openAlbum() {
        Album.image(this)
                .multipleChoice()
                .columnCount(4)
                .selectCount(MAX_IMAGE_COUNT)
                .camera(true)
                .checkedList(imageFileList)
                .widget(
                        Widget.newDarkBuilder(this)
                                .title(resources.getString(R.string.addImage))
                                .build()
                )
                .onResult { result ->
                    imageFileList = result
                    // Paths are rebuilt from the new result, which also drops the placeholder;
                    // updateImagesPathList decides whether to add it back.
                    imagePathList.clear()
                    for (i in imageFileList.indices) {
                        imagePathList.add(imageFileList[i].path)
                    }
                    updateImagesPathList()
                }
                .start()
    }

    private fun updateImagesPathList() {
        updateImageCount()
        // With 2 images the list becomes [a, b, placeholder]; at 3 no add tile is shown, which
        // stops further picking from the grid.
        if (imagePathList.size < MAX_IMAGE_COUNT && !imagePathList.contains(SHOW_ADD_BUTTON)) {
            imagePathList.add(SHOW_ADD_BUTTON)
        }

        // The adapter's contents are fully replaced on every change instead of being updated item
        // by item.
        imageAdapter.run {
            clear()
            addItemDataList(imagePathList)
            notifyDataSetChanged()
        }
    }

    /**
     * The position comes from the tapped holder; the placeholder only ever sits last, so image
     * positions match imageFileList indices.
     */
    private fun removeImage(position: Int) {
        imagePathList.removeAt(position)
        imageFileList.removeAt(position)
        updateImagesPathList()
    }

    private fun updateImageCount() {
        // Stripping the placeholder first makes the count reflect images only and lets
        // updateImagesPathList re-append it at the end.
        imagePathList.remove(SHOW_ADD_BUTTON)
        textImageCount.text = getString(R.string.feedBackImageCount, imagePathList.size, MAX_IMAGE_COUNT)
    }

    /**
     * Receives dot updates posted while the activity is registered and forwards them to the action
     * bar badge.
     */
    @Subscribe
    fun showDot(event: FeedbackDotEvent) {
        showDot(event.showDot)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        dismissDialog()
    }

    inner class ImageAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return ImageHolder(viewGroup, R.layout.item_feedback_image)
        }
    }

    /**
     * Binds one string: either the placeholder, shown as the add tile, or a file path, shown as a
     * thumbnail with delete and preview actions.
     */
    inner class ImageHolder(viewGroup: ViewGroup?, resId: Int) : RecyclerViewHolder<String>(viewGroup, resId) {
        override fun onBind(data: String?) {
            data?.run {
                if (data == SHOW_ADD_BUTTON) {
                    itemView.imageDelete.visibility = View.GONE
                    itemView.imageMask.visibility = View.GONE
                    itemView.imageView.setImageResource(R.drawable.image_add_image)
                    // Listeners are reset in both branches because recycled holders can switch
                    // between the add tile and an image tile.
                    itemView.imageMask.setOnClickListener(null)
                    itemView.imageView.setOnClickListener {
                        openAlbum()
                    }

                } else {
                    ImageLoader.instance().loadImage(itemView.imageView, File(data))
                    itemView.imageMask.visibility = View.VISIBLE
                    itemView.imageDelete.visibility = View.VISIBLE
                    itemView.imageDelete.setOnClickListener {
                        removeImage(adapterPosition)
                    }

                    itemView.imageView.setOnClickListener(null)
                    itemView.imageMask.setOnClickListener {
                        // The placeholder is removed so the browser receives only image paths, and
                        // adapterPosition indexes straight into them.
                        imagePathList.remove(SHOW_ADD_BUTTON)
                        PhotoBrowseActivity.startWithElement(
                                itemView.context as Activity,imagePathList,
                                adapterPosition,it)
                    }
                }
            }
        }

    }


    companion object {
        // Placeholder entry rendered as the add-image tile
        const val SHOW_ADD_BUTTON = "showAddButton"
        /**
         * Caps the picker's selection count, decides when the add tile appears, and is the total
         * shown in the image count text.
         */
        const val MAX_IMAGE_COUNT = 3
    }

}
