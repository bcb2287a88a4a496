/*
 * Shows the screen where the user picks a word book to study, and shows their progress in it.
 * onViewCreated builds a ChooseBookViewModel, asks it to load the user's books and observes three
 * LiveData values. userStudyBookInfo refreshes the horizontal book list and the progress texts.
 * changeBookLiveData posts a ChooseBookSuccessEvent and leaves the screen. isEnableStudyButton
 * sets the main button's label and what it does. Book rows call chooseBook on the view model, and
 * the footer row opens the add-book route; any ChooseBookSuccessEvent received while the view
 * exists finishes the host activity.
 */
package com.lanvavia.nnyc.module.book

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.common.extension.toDp
import com.lanvavia.nnyc.data.remote.UserBook
import com.lanvavia.nnyc.eventbus.ChooseBookSuccessEvent
import com.lanvavia.nnyc.module.viewmodel.ChooseBookViewModel
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.widget.dialog.CommonDialog
import com.renrilin.util.DisplayUtils
import com.renrilin.widget.RecyclerViewHolder

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 选择学习书籍页面
 * */
class ChooseBookFragment: Fragment() {

    /**
     * Assigned in onViewCreated, and the observers, holders and click handlers all read it, so
     * none of them may run before that method.
     */
    private lateinit var bookViewModel: ChooseBookViewModel
    /**
     * Mirrors the last isEnableStudyButton value: true makes the main button call startStudy,
     * false makes it just close the activity.
     */
    private var isStudyNewBook = false
    /**
     * Lazy, so the adapter is created on its first use in onViewCreated or in the list observer.
     */
    private val adapter by lazy {
        BookAdapter()
    }

    /**
     * Registration here is paired with unregister in onDestroyView, so the subscriber is active
     * only while the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        EventBus.getDefault().register(this)
        return inflater.inflate(com.lanvavia.nnyc.R.layout.layout_choose_book, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives every ChooseBookSuccessEvent on the default bus, including the one this fragment
     * posts itself when a book change succeeds.
     */
    @Subscribe
    fun chooseBookSuccess(event: ChooseBookSuccessEvent){
        activity?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The factory ignores modelClass and always builds a ChooseBookViewModel; the provider
        // keeps that instance scoped to this fragment.
        bookViewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ChooseBookViewModel() as T
            }
        }).get(ChooseBookViewModel::class.java)

        // The load starts before the observers attach; LiveData hands its latest value to an
        // observer once it is attached and active, so an early result is still shown.
        bookViewModel.loadMyBookList()
        // The emitted pair carries the chosen book in first and the study progress in second; the
        // list itself is read from bookList, not from the pair.
        bookViewModel.userStudyBookInfo.observe(this, Observer {
            adapter.showBookList(bookViewModel.bookList)
            this@ChooseBookFragment.view!!.findViewById<TextView>(com.lanvavia.nnyc.R.id.textBookName).text = it?.first?.bookName
            this@ChooseBookFragment.view!!.findViewById<TextView>(com.lanvavia.nnyc.R.id.textUnit).text = it?.second?.learningUnit
            // Both of these lines write to textStudyWordCount, and bindStudyText below then
            // replaces its text with the styled day count.
            this@ChooseBookFragment.view!!.findViewById<TextView>(com.lanvavia.nnyc.R.id.textStudyWordCount).text = it?.second?.learnedDays.toString()
            this@ChooseBookFragment.view!!.findViewById<TextView>(com.lanvavia.nnyc.R.id.textStudyWordCount).text = it?.second?.learnedWords.toString()
            // Missing progress falls back to 0, so the styled texts read "0" instead of "null".
            bindStudyText(it?.second?.learnedWords?:0, it?.second?.learnedDays?:0)
            // The delete link is hidden when the progress bookId equals studyInfo's bookId; if
            // both are null they also compare equal, so it is hidden then too.
            if (bookViewModel.userStudyBookInfo.value?.second?.bookId
                    == bookViewModel.studyInfo?.bookId){
                this@ChooseBookFragment.view!!.findViewById<TextView>(com.lanvavia.nnyc.R.id.textDeleteBook).visibility = View.GONE
            } else {
                this@ChooseBookFragment.view!!.findViewById<TextView>(com.lanvavia.nnyc.R.id.textDeleteBook).visibility = View.VISIBLE
            }
        })
        // A positive id counts as a successful change. EventBus delivers to its default-mode
        // subscribers during post, so chooseBookSuccess finishes the activity before onBackPressed
        // runs. A null or non-positive id only goes back.
        bookViewModel.changeBookLiveData.observe(this, Observer {
            if (it != null && it > 0){
                EventBus.getDefault().post(ChooseBookSuccessEvent(it))
            }
            activity?.onBackPressed()
        })
        // A null value is treated as false, which gives the continue label.
        bookViewModel.isEnableStudyButton.observe(this, Observer {
            isStudyNewBook = it == true
            if (isStudyNewBook){
                this@ChooseBookFragment.view!!.findViewById<TextView>(com.lanvavia.nnyc.R.id.buttonStartStudy).text = "开始学习"
            } else {
                this@ChooseBookFragment.view!!.findViewById<TextView>(com.lanvavia.nnyc.R.id.buttonStartStudy).text = "继续学习"
            }
        })
        view.findViewById<RecyclerView>(com.lanvavia.nnyc.R.id.recyclerView).adapter = adapter
        view.findViewById<RecyclerView>(com.lanvavia.nnyc.R.id.recyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        view.findViewById<ImageView>(com.lanvavia.nnyc.R.id.imageBack).setOnClickListener { activity?.finish() }
        // Puts a 12dp gap after every item, the footer included.
        view.findViewById<RecyclerView>(com.lanvavia.nnyc.R.id.recyclerView).addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.right = DisplayUtils.dp2px(context!!, 12f)
            }
        })
        view.findViewById<TextView>(com.lanvavia.nnyc.R.id.buttonStartStudy).setOnClickListener {
            if (isStudyNewBook){
                bookViewModel.startStudy()
            } else {
                activity?.finish()
            }
        }
        view.findViewById<TextView>(com.lanvavia.nnyc.R.id.textDeleteBook).setOnClickListener {
            // The book is deleted only when the user confirms; the negative button just closes the
            // dialog.
            val dialog = CommonDialog.Builder(context)
                    .setContentText("删除这本词书后你的学习进度会保留，重新添加词书可以继续学习这本书")
                    .setPositiveButton("删除", DialogInterface.OnClickListener { dialog, which ->
                        bookViewModel.deleteBook()
                        dialog.dismiss()
                    })
                    .setNegativeButton("取消")
                    .create()
            dialog?.show()
        }
        view.findViewById<TextView>(com.lanvavia.nnyc.R.id.textDownload).setOnClickListener {
            val toast = Toast.makeText(context, "待提拱下载包。。", Toast.LENGTH_LONG)
            toast.show()
        }
    }

    /**
     * A list of the user's books, ending in one footer row that opens the add-book page.
     */
    inner class BookAdapter : ListRecyclerViewAdapter(){

        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(viewGroup?.context).inflate(com.lanvavia.nnyc.R.layout.item_choose_book, null)
            return BookHolder(view)
        }

        override fun onCreateFooterViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(viewGroup?.context).inflate(com.lanvavia.nnyc.R.layout.item_choose_book_footer, null)
            return FooterHolder(view)
        }

        /**
         * Rebuilds the whole list on each call: it clears the items, adds any books, makes sure
         * the footer is there and refreshes everything; a null or empty list leaves only the
         * footer.
         */
        fun showBookList(bookList: List<UserBook>?) {
            removeItemList()
            if (null != bookList && bookList.isNotEmpty()){
                this@ChooseBookFragment.adapter.addItemDataList(bookList)
            }
            showFooterView()
            this@ChooseBookFragment.adapter.notifyDataSetChanged()
        }

        private fun showFooterView() {
            // The check stops repeated calls from adding a second footer.
            if (!isExistFooter()) {
                addFooterData("")
            }
        }
    }
    inner class BookHolder(itemView: View): RecyclerViewHolder<UserBook>(itemView){
        override fun onBind(book: UserBook?) {
            if (null != book){
                itemView.findViewById<TextView>(com.lanvavia.nnyc.R.id.textBook).text = book.bookName
                // "Selected" compares with the chosen book in the pair's first, while the studying
                // badge below compares with studyBook, so a row can show either mark, both or
                // neither.
                val isBookSelected = bookViewModel.userStudyBookInfo.value?.first?.bookId == book.bookId
                if (isBookSelected) {
                    itemView.findViewById<ImageView>(com.lanvavia.nnyc.R.id.imageSelected).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(com.lanvavia.nnyc.R.id.imageBook).setImageResource(com.lanvavia.nnyc.R.drawable.icon_book_gray_selected)
                    // The shadow has a 3dp blur radius and is shifted 1dp down; only its colour
                    // differs between selected and unselected rows.
                    itemView.findViewById<TextView>(com.lanvavia.nnyc.R.id.textWordNum).setShadowLayer(toDp(3f), 0f, toDp(1f), Color.parseColor("#ffd47412"))
                } else {
                    itemView.findViewById<TextView>(com.lanvavia.nnyc.R.id.textWordNum).setShadowLayer(toDp(3f), 0f, toDp(1f), Color.parseColor("#ffad9875"))
                    itemView.findViewById<ImageView>(com.lanvavia.nnyc.R.id.imageBook).setImageResource(com.lanvavia.nnyc.R.drawable.icon_book_gray_normal)
                    itemView.findViewById<ImageView>(com.lanvavia.nnyc.R.id.imageSelected).visibility = View.GONE
                }
                itemView.findViewById<ImageView>(com.lanvavia.nnyc.R.id.imageStudying).visibility = if (bookViewModel.studyBook?.bookId == book.bookId) View.VISIBLE else View.GONE
                // The listener is set again on each bind, so a recycled row always chooses the
                // book it currently shows.
                itemView.setOnClickListener { bookViewModel.chooseBook(book) }
                itemView.findViewById<TextView>(com.lanvavia.nnyc.R.id.textWordNum).text = book.wordsNum.toString() + "词"
                // Only studyState 1 shows the completed badge; any other value hides it.
                itemView.findViewById<ImageView>(com.lanvavia.nnyc.R.id.imageStudyComplete).visibility = if (book.studyState == 1) View.VISIBLE else View.GONE
            }
        }
    }
    inner class FooterHolder(itemView: View) : RecyclerViewHolder<String>(itemView){
        override fun onBind(item: String?) {
            // The footer's String item is ignored; tapping it opens the add-book route.
            itemView.setOnClickListener { addBook() }
        }
    }

    private fun addBook(){
        RouterHelper.goAddBook()
    }

    /**
     * The day count goes to textStudyWordCount and the word count to textStudyWord, each followed
     * by its own two-line label.
     */
    private fun bindStudyText(wordCount: Int, dayCount: Int){
        bindTextStyle(view?.findViewById<TextView>(com.lanvavia.nnyc.R.id.textStudyWordCount)!!, dayCount.toString(), "天\n已学习")
        bindTextStyle(view?.findViewById<TextView>(com.lanvavia.nnyc.R.id.textStudyWord)!!, wordCount.toString(), "个\n掌握单词")
    }

    /**
     * Colours and enlarges only the leading number. For number "12" and suffix "天\n已学习", both
     * spans cover index 0 to 2, so "12" shows at 20dp in the orange colour while the suffix keeps
     * the TextView's own style. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the
     * number from taking on the style.
     */
    private fun bindTextStyle(textView: TextView, number: String, stringFormat: String){
        var stringBuilder = SpannableStringBuilder(number + stringFormat)
        var textColor = ForegroundColorSpan(Color.parseColor("#FBA217"))
        var textSize = AbsoluteSizeSpan(20, true)
        stringBuilder.setSpan(textColor, 0, number.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        stringBuilder.setSpan(textSize, 0, number.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = stringBuilder
    }
}
