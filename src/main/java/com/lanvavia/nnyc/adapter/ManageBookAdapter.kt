/*
 * Lists the user's books for the book manager. Each row shows the cover, name, learned and total
 * word counts, and a download state derived from BookItem.progress. The owner sets data, which
 * refreshes the whole list, and sets the three view models. A tap on download is ignored without a
 * download view model, and is also ignored when the book is already downloaded or downloading.
 * Otherwise it starts DownloadManager with the row position and a
 * ManageBookFragment.DownloadCallback, or shows a toast if no download can start now. The plan
 * link posts the BookItem on the default EventBus, and a tap on the row asks BookListViewModel to
 * make that book the learning book.
 */
package com.lanvavia.nnyc.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garrevik.framework.imageloader.ImageLoaders
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.BookInfo
import com.lanvavia.nnyc.module.selectbook.BookViewModel
import com.lanvavia.nnyc.module.selectbook.ManageBookFragment
import com.lanvavia.nnyc.module.viewmodel.BookListViewModel
import com.lanvavia.nnyc.module.wordunit.downloadresource.DownLoadResourceViewModel
import com.lanvavia.nnyc.utils.DownloadManager
import com.lanvavia.nnyc.utils.ToastUtils
import com.lanvavia.nnyc.widget.SectorProgressView
import org.greenrobot.eventbus.EventBus

/**
 * The user's books in the older book manager: cover, name, learned/total words, and the book's
 * resource download. A row's plan link posts its BookItem, which ManageBookFragment receives
 * (EventBus) to open the plan dialog; tapping a row makes it the learning book.
 */
class ManageBookAdapter(private val activity: Activity) : RecyclerView.Adapter<ManageBookAdapter.BookViewHolder>() {

    /**
     * Replacing the list redraws every row.
     */
    var data: MutableList<BookItem> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * These are set by the owner after creation; while one is null, the taps that need it do
     * nothing.
     */
    var bookListViewModel: BookListViewModel? = null
    var downloadViewModel: DownLoadResourceViewModel? = null
    var bookViewModel: BookViewModel? = null

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder =
            BookViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_manage_book, parent, false))

    override fun onBindViewHolder(holder: BookViewHolder, position: Int) {
        val item = data[position]
        val info = item.bookInfo
        ImageLoaders.getInstance().load(holder.cover, info.coverUrl)
        holder.name.text = info.bookName
        holder.count.text = activity.getString(R.string.manageBookWordCount, item.learnedCount, item.totalCount)
        // progress 100 or more means downloaded; more than 0 and less than 100 means downloading;
        // 0 or less means not downloaded, so 42.5 shows the sector progress and the downloading
        // text.
        val downloaded = item.progress >= 100f
        val downloading = !downloaded && item.progress > 0f
        holder.progress.visibility = if (downloading) View.VISIBLE else View.GONE
        holder.progress.setProgress(item.progress)
        holder.download.setText(when {
            downloaded -> R.string.manageBookDownloaded
            downloading -> R.string.manageBookDownloading
            else -> R.string.manageBookNeedDownload
        })
        holder.download.setOnClickListener {
            // downloaded and downloading are fixed when the row is bound, so a tap uses the state
            // from the last bind.
            val model = downloadViewModel ?: return@setOnClickListener
            if (downloaded || downloading) return@setOnClickListener
            if (DownloadManager.getInstance().canDownload()) {
                // The position is read at click time, so it stays correct if rows moved after
                // binding.
                DownloadManager.getInstance().download(info, holder.adapterPosition, ManageBookFragment.DownloadCallback(model))
            } else {
                ToastUtils.show(activity.getString(R.string.cantDownLoad))
            }
        }
        // Only subscribers on the default EventBus receive the item.
        holder.plan.setOnClickListener { EventBus.getDefault().post(item) }
        // The id is passed as a string; a book with no id sends "0".
        holder.itemView.setOnClickListener { bookListViewModel?.setLearningBook(item.bookId.toString()) }
    }

    /**
     * Holds the row's views, looked up once when the row is created.
     */
    class BookViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.manageBookCoverImageView)
        val name: TextView = view.findViewById(R.id.manageBookNameTextView)
        val count: TextView = view.findViewById(R.id.manageBookCountTextView)
        val plan: TextView = view.findViewById(R.id.manageBookPlanTextView)
        val progress: SectorProgressView = view.findViewById(R.id.manageBookProgressView)
        val download: TextView = view.findViewById(R.id.manageBookDownloadTextView)
    }

    /** One book row; [progress] is the download percentage (100 once downloaded). */
    class BookItem(val bookInfo: BookInfo) {
        /** 1: not downloaded (reset after a pause). */
        var state: Int = 1
        /**
         * Shared with onBindViewHolder: it decides both the shown state and whether a download may
         * start.
         */
        var progress: Float = 0f

        /**
         * These getters use 0 when the BookInfo field is null, so rows never show null counts.
         */
        val bookId: Int
            get() = bookInfo.bookId ?: 0
        val totalCount: Int
            get() = bookInfo.wordCount ?: 0
        val planCount: Int
            get() = bookInfo.planNum ?: 0
        val learnedCount: Int
            get() = bookInfo.learnedCount ?: 0
    }
}
