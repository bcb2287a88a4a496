/*
 * Shows a grid of books grouped under grade headers, with a drop-down menu of two lists, grades
 * and versions, that narrows the grid, and saves a chosen book with a chosen unit. The view
 * model's bookListData feeds parseData, which builds the full lists and the current lists. Grade
 * and version taps go through filterGrade and filterVersion, which set selectGradeId and
 * selectVersionId and compute tempList. tempList reaches the grid only when hideMenuView runs.
 * Tapping a book opens a wheel dialog of its units, and confirming calls the view model, whose
 * chooseBookLiveData closes the activity once a positive value arrives.
 */
package com.lanvavia.nnyc.module.book

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.lanvavia.nnyc.data.remote.result.data.Book
import com.lanvavia.nnyc.data.remote.result.data.BookGrade
import com.lanvavia.nnyc.eventbus.ChooseBookSuccessEvent
import com.lanvavia.nnyc.widget.LoadingProgressDialog
import com.contrarywind.view.WheelView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.makeramen.roundedimageview.RoundedImageView
import com.garrevik.framework.imageloader.ImageLoader
import com.renrilin.widget.RecyclerViewHolder

import kotlinx.android.synthetic.main.layout_add_book.*

import org.greenrobot.eventbus.EventBus

@Instrumented
class AddBookFragment : Fragment() {

  private var progressDialog: ProgressDialog? = null
  /**
   * Built with an inline factory that returns a new AddBookViewModel; ViewModelProviders keeps the
   * instance scoped to this fragment, so the factory runs only when none exists yet.
   */
  private val viewModel: AddBookViewModel by lazy {
    ViewModelProviders.of(this, object : ViewModelProvider.Factory {
      override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AddBookViewModel() as T
      }

    }).get(AddBookViewModel::class.java)
  }

  private val bookListAdapter: BookListAdapter by lazy {
    BookListAdapter()
  }
  private val gradeAdapter: GradeAdapter by lazy {
    GradeAdapter()
  }
  private val versionAdapter: VersionAdapter by lazy {
    VersionAdapter()
  }

  /**
   * allBookList is flat and in display order: for each grade, a header Book with isGrade true and
   * then that grade's books. parseData fills the full lists, and the curr lists are what the menus
   * and grid currently show.
   */
  private val allBookList: MutableList<Book> = mutableListOf()
  private var currBookList: MutableList<Book> = mutableListOf()
  private val allGradeList: MutableList<BookGrade> = mutableListOf()
  private var currGradeList: MutableList<BookGrade> = mutableListOf()
  private val allVersionList: MutableList<Book> = mutableListOf()
  private var currVersionList: MutableList<Book> = mutableListOf()
  /**
   * Holds the result of the last filter, shown only when hideMenuView calls bindData, so a grade
   * tap does not redraw the grid until the menu closes.
   */
  private var tempList: MutableList<Book> = mutableListOf()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.layout_add_book, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // initView creates the loading dialog that the bookListData observer dismisses once the list
    // arrives.
    observe()
    loadData()
    initView()
  }

  private fun initView() {
    progressDialog = LoadingProgressDialog(context)
    progressDialog?.show()
    actionBarView.setTitle("添加词书")
    layoutMenu.setOnClickListener {
      toggleMenuView()
    }

    maskView.setOnClickListener {
      hideMenuView()
    }

    recyclerView.adapter = bookListAdapter
    val gridLayoutManager = GridLayoutManager(context, 3)
    recyclerView.layoutManager = gridLayoutManager
    // Grade headers take all 3 spans and books take 1, so each grade gets a full-width title row
    // and then its books three per row. The lookup reads currBookList, the same list the adapter
    // was given by parseData or bindData.
    gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
      override fun getSpanSize(position: Int): Int {
        return if (currBookList[position].isGrade) 3 else 1
      }
    }

    gradeRecyclerView.adapter = gradeAdapter
    gradeRecyclerView.layoutManager = LinearLayoutManager(context)

    versionRecyclerView.adapter = versionAdapter
    versionRecyclerView.layoutManager = LinearLayoutManager(context)

  }

  private fun observe() {
    // Only a non-null value above zero counts as success: it posts ChooseBookSuccessEvent with
    // that value, sets RESULT_OK and closes the activity. Null or zero leaves the screen open.
    viewModel.chooseBookLiveData.observe(this, Observer {
      if (it != null && it > 0) {
        EventBus.getDefault().post(ChooseBookSuccessEvent(it))
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
      }
    })
    viewModel.loadingLiveData.observe(this, Observer {
      if (it == true) {
        // Each true value creates a new dialog and overwrites progressDialog, and false dismisses
        // whichever dialog was stored last.
        progressDialog = LoadingProgressDialog.show(context, "选择词书", "正在保存词书")
      } else {
        progressDialog?.dismiss()
      }
    })
    viewModel.bookListData.observe(this, Observer {
      progressDialog?.dismiss()
      it?.let { dataList ->
        parseData(dataList)
      }
    })

  }

  private fun loadData() {
    viewModel.loadBookList()
  }

  /**
   * Example: grades A (books a1, a2) and B (b1) give allBookList [A header, a1, a2, B header, b1],
   * allGradeList [所有年级, A, B] and allVersionList ["所有版本" item, then one book per distinct version
   * name].
   */
  private fun parseData(dataList: List<BookGrade>) {
    // 构建所有词书列表
    allBookList.clear()
    allGradeList.clear()
    allVersionList.clear()

    val allGrade = BookGrade(gradeName = "所有年级")
    allGradeList.add(allGrade)

    allVersionList.add(getAllVersionBook())
    val versionList = hashSetOf<Book>()
    dataList.forEach {
      val book = Book()
      book.gradeId = it.gradeId?.toInt()
      book.gradeName = it.gradeName
      book.isGrade = true
      allBookList.add(book)

      allGradeList.add(it)

      val list = it.bookList ?: mutableListOf()
      list.forEach { book ->
        book.isGrade = false
        book.gradeId = it.gradeId?.toInt()
        allBookList.add(book)
        versionList.add(book)
      }
    }

    // 按版本名去重
    val filterIderator = hashSetOf<String?>()
    // HashSet.add returns false for a name already seen, so filter keeps one book per
    // bookVersionName, the first in the hash set's iteration order.
    val uniqueList = versionList.filter {
      filterIderator.add(it.bookVersionName)
    }
    allVersionList.addAll(uniqueList)

    // Index 0 of both lists is the "all" entry added above, so both menus start with it
    // highlighted, and neither list is empty here.
    allGradeList[0].isSelected = true
    allVersionList[0].isSelected = true

    // These are shared references, not copies, so tempList, currBookList and the book adapter's
    // data are all allBookList until a filter replaces tempList.
    currGradeList = allGradeList
    currVersionList = allVersionList
    currBookList = allBookList
    tempList = currBookList

    bookListAdapter.setData(allBookList)
    gradeAdapter.addItemDataList(allGradeList)
    versionAdapter.addItemDataList(allVersionList)
  }

  /**
   * Version id 0 marks "all versions": VersionHolder sends it on tap, and filterVersion and
   * chooseGradeVersionData treat 0 as no version restriction.
   */
  private fun getAllVersionBook(): Book {
    val versionBook = Book()
    versionBook.bookVersionId = 0
    versionBook.bookVersionName = "所有版本"
    return versionBook
  }

  /**
   * With a grade selected, keeps that grade's books and drops its header row. selectGradeId is
   * converted to Int because Book.gradeId holds an Int.
   */
  private fun chooseOnlyGradeData(isAll: Boolean = false) {
    tempList = if (isAll) {
      allBookList
    } else {
      allBookList.filter {
        it.gradeId == selectGradeId.toInt() && !it.isGrade
      }.toMutableList()
    }
  }

  /**
   * Keeps books whose version id equals selectVersionId, across every grade.
   */
  private fun chooseOnlyVersionData(isAll: Boolean = false) {
    tempList = if (isAll) {
      allBookList
    } else {
      allBookList.filter {
        it.bookVersionId == selectVersionId
      }.toMutableList()
    }
  }

  /**
   * Example: grade 3 with version 0 gives grade 3's books without the header. Grade 3 with version
   * 7 gives grade 3's books whose version id is 7.
   */
  private fun chooseGradeVersionData(isAll: Boolean = false) {
    tempList = if (isAll) {
      allBookList
    } else {
      val gradeList = allBookList.filter {
        it.gradeId == selectGradeId.toInt()
      }
      if (selectVersionId == 0L) {
        gradeList.filter { !it.isGrade }.toMutableList()
      } else {
        gradeList.filter {
          it.bookVersionId == selectVersionId
        }.toMutableList()
      }
    }
  }

  private fun bindData(data: List<Book>) {
    renderFilterBookName()
    currBookList = data.toMutableList()
    bookListAdapter.setData(currBookList)
  }

  private fun renderFilterBookName() {
    val filterBookName: String
    // Example: grade 3 and version 0 gives "<grade 3 name> 所有版本", since 0 matches the "all" item.
    // After a grade tap, selectVersionId is -1, which matches no version, so only the grade name
    // shows. With grade 0, no grade entry matches, so the text starts with a space before the
    // version name.
    if (selectGradeId != 0L || selectVersionId != 0L) {
      var name = ""
      for (i in currGradeList) {
        if (i.gradeId == selectGradeId) {
          name = i.gradeName ?: ""
          break
        }
      }
      for (i in currVersionList) {
        if (i.bookVersionId == selectVersionId) {
          name = "$name ${i.bookVersionName}"
          break
        }
      }
      filterBookName = name
    } else {
      filterBookName = "所有年级 所有版本"
    }

    textChooseGrade.text = filterBookName
    textChooseGrade.setCornerRadius(10)
    textChooseGrade.setTextColor(getColorValue(R.color.orange_FBA217))
    textChooseGrade.setFillColor(getColorValue(R.color.orange_FFF4E9))
  }

  private var selectGradeId: Long = 0L
  private var selectVersionId: Long = 0L

  internal fun filterGrade(gradeId: Long) {
    selectGradeId = gradeId
    // -1 means no version has been picked for the new grade. updateVersionData resets only
    // positive ids to 0, so -1 lasts until a version is tapped.
    selectVersionId = -1L

    // If no grade matches, index stays 0, the "all grades" entry. Tapping that entry sends 0,
    // which matches nothing because its id is unset, so it lands here too.
    var index = 0
    for (i in currGradeList.indices) {
      if (currGradeList[i].gradeId == gradeId) {
        index = i
        break
      }
    }

    gradeSingleCheck(index, currGradeList)

    // Grade 0 selects the full list. The menu stays open, so the grid does not change until it is
    // hidden.
    if (selectGradeId == 0L) {
      chooseGradeVersionData(true)
    } else {
      chooseOnlyGradeData()
    }

    updateVersionData(gradeId, index)
  }

  /**
   * For a specific grade, the version menu becomes "所有版本" followed by one entry per distinct
   * version name in that grade's books. For grade 0 it uses allVersionList. index must point into
   * currGradeList, as found by filterGrade.
   */
  private fun updateVersionData(gradeId: Long, index: Int) {
    val versionList = if (gradeId == 0L) {
      allVersionList
    } else {
      val selectList = currGradeList[index].bookList ?: mutableListOf()

      val filterIderator = hashSetOf<String?>()
      val uniqueList = selectList.filter {
        filterIderator.add(it.bookVersionName)
      }
      val list = mutableListOf<Book>()
      list.addAll(uniqueList)
      list.add(0, getAllVersionBook())
      if (selectVersionId > 0) {
        selectVersionId = 0
      }
      list
    }
    // Clears every version entry, the "all" item included, so after a grade tap no version is
    // highlighted until one is picked.
    clearCheck(versionList)
    currVersionList = versionList
    versionAdapter.clear()
    versionAdapter.addItemDataList(currVersionList)
    versionAdapter.notifyDataSetChanged()
    updateMenuPopHeight()
  }

  /**
   * Unlike filterGrade, this closes the menu, and hideMenuView pushes the tempList computed here
   * to the grid.
   */
  internal fun filterVersion(versionId: Long) {
    selectVersionId = versionId
    var index = 0
    for (i in currVersionList.indices) {
      if (currVersionList[i].bookVersionId == versionId) {
        index = i
        break
      }
    }
    versionSingleCheck(index, currVersionList)
    // Example: grade 0 and version 7 gives every grade's version-7 books. Grade 3 and version 7
    // filters by both. Both 0 shows everything.
    if (selectGradeId == 0L && selectVersionId == 0L) {
      chooseGradeVersionData(true)
    } else if (selectGradeId > 0) {
      chooseGradeVersionData()
    } else {
      chooseOnlyVersionData()
    }
    hideMenuView()
  }

  private fun clearCheck(list: MutableList<Book>) {
    list.forEach {
      it.isSelected = false
    }
  }

  private fun updateGradeData(versionId: Long) {
    val gradeList = if (versionId == 0L) {
      gradeSingleCheck(0, allGradeList)
      allGradeList
    } else {
      val gradeList = mutableListOf<BookGrade>()
      for (i in currGradeList.indices) {
        val bookList = currGradeList[i].bookList ?: mutableListOf()
        for (book in bookList) {
          if (book.bookVersionId == versionId) {
            gradeList.add(currGradeList[i])
            break
          }
        }
      }
      gradeList
    }
    currGradeList = gradeList
    gradeAdapter.clear()
    gradeAdapter.addItemDataList(currGradeList)
    gradeAdapter.notifyDataSetChanged()
    updateMenuPopHeight()
  }

  /**
   * Waits 100 ms for both lists to be measured, then gives the shorter list a fixed height equal
   * to the taller one.
   */
  private fun updateMenuPopHeight() {
    // 让年级和版本两列高度一致
    gradeRecyclerView.postDelayed({
      val gradeHeight = gradeRecyclerView.measuredHeight
      val versionHeight = versionRecyclerView.measuredHeight
      val maxH = Math.max(gradeHeight, versionHeight)
      if (gradeHeight < maxH) {
        val lp = gradeRecyclerView.layoutParams
        lp.height = maxH
        gradeRecyclerView.layoutParams = lp
      }
      if (versionHeight < maxH) {
        val lp = versionRecyclerView.layoutParams
        lp.height = maxH
        versionRecyclerView.layoutParams = lp
      }
    }, 100)
  }

  /**
   * Marks only the item at position as selected and clears the rest, then redraws the grade list.
   * A position outside the list clears every item.
   */
  private fun gradeSingleCheck(position: Int, list: MutableList<BookGrade>) {
    val len = list.size
    for (i in 0 until len) {
      val data = list[i]
      if (position == i) {
        if (!data.isSelected) {
          data.isSelected = !data.isSelected
        }
      } else {
        data.isSelected = false
      }
    }
    gradeAdapter.notifyDataSetChanged()
  }

  /**
   * Works like gradeSingleCheck, but on the version list and adapter.
   */
  private fun versionSingleCheck(position: Int, list: MutableList<Book>) {
    val len = list.size
    for (i in 0 until len) {
      val data = list[i]
      if (position == i) {
        if (!data.isSelected) {
          data.isSelected = !data.isSelected
        }
      } else {
        data.isSelected = false
      }
    }
    versionAdapter.notifyDataSetChanged()
  }

  private fun showChooseGradeDialog(book: Book) {
    val unitList = book.unitList
    // A book without units opens no dialog, so nothing is saved.
    if (unitList == null || unitList.isEmpty()) {
      return
    }
    val dialog = Dialog(
      context,
      R.style.CustomStyleDialog
    )
    val w: Window? = dialog.window
    w?.decorView?.setPadding(25, 0, 25, 0)
    dialog.setContentView(R.layout.layout_unit)
    val wheelView = dialog.findViewById<WheelView>(R.id.wheelView)
    wheelView.adapter = ArrayWheelAdapter(unitList.map {
      it.unitName
    })
    wheelView.setCyclic(false)

    wheelView.setTextSize(getRealSPValue(R.dimen.dp_18).toFloat())
    wheelView.setTextColorCenter(
      Color.parseColor("#4f4f4f")
    )
    wheelView.dividerType = WheelView.DividerType.WRAP

    // Starts the wheel on the first unit whose isSelected() value is non-zero, with null counted
    // as 0. If none matches, it starts at the first unit.
    var selectPosition = unitList.indexOfFirst { (it.isSelected() ?: 0) != 0 }
    if (selectPosition < 0) {
      selectPosition = 0
    }
    wheelView.setCurrentItem(selectPosition)

    dialog.show()
    // On confirm, the unit at the wheel's current position supplies the id sent with the book to
    // the view model.
    dialog.findViewById<TextView>(R.id.confirmTextView)
      .setOnClickListener {
        dialog.dismiss()
        val currentPosition = wheelView.currentItem
        val unitId = unitList[currentPosition].unitId
        chooseBook(book, unitId)
      }
  }

  private fun chooseBook(book: Book, unit: Long?) {
    viewModel.chooseBook(book, unit)
  }

  internal fun addBook(book: Book) {
    // 选择单元
    showChooseGradeDialog(book)
  }

  /**
   * toggleMenuView reads this. showMenuView and hideMenuView keep it in step with
   * gradeListLayout's visibility.
   */
  private var isShowMenu = false

  private fun toggleMenuView() {
    if (isShowMenu) {
      hideMenuView()
    } else {
      showMenuView()
    }
  }

  private fun showMenuView() {
    gradeListLayout.visibility = View.VISIBLE
    isShowMenu = true

    updateMenuPopHeight()
  }

  /**
   * Closing the menu, from the menu button, the mask or a version tap, is the only place where the
   * filtered tempList and the filter label reach the screen.
   */
  private fun hideMenuView() {
    gradeListLayout.visibility = View.GONE
    isShowMenu = false

    bindData(tempList)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Dismisses a loading dialog that is still open when the view goes away.
    progressDialog?.dismiss()
  }


  // 一年级
  private var ITEM_TYPE_GRADE = 0
  // 一年级下册
  private val ITEM_TYPE_BOOK = 1

  /**
   * Rows with isGrade use item_grade_book with BookGradeHolder, and all other rows use
   * item_add_book with BookHolder.
   */
  inner class BookListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var dataList: MutableList<Book> = mutableListOf()

    /**
     * Keeps the given list by reference, so the fragment's changes to it show up after the next
     * notify.
     */
    fun setData(list: MutableList<Book>) {
      this.dataList = list
      notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
      val holder: RecyclerView.ViewHolder
      if (type == ITEM_TYPE_GRADE) {
        val view =
          LayoutInflater.from(context)
            .inflate(R.layout.item_grade_book, parent, false)
        holder = BookGradeHolder(view)
      } else {
        val view =
          LayoutInflater.from(context)
            .inflate(R.layout.item_add_book, parent, false)
        holder = BookHolder(view)
      }
      return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      if (holder is BookGradeHolder) {
        holder.bindData(dataList[position])
      } else if (holder is BookHolder) {
        holder.bindData(dataList[position])
      }
    }

    override fun getItemCount(): Int {
      return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
      return if (dataList[position].isGrade) ITEM_TYPE_GRADE else ITEM_TYPE_BOOK
    }
  }

  inner class BookGradeHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val textGradeName: TextView = view.findViewById(R.id.textGradeName)
    private val imageRect: ImageView = view.findViewById(R.id.imageRect)

    fun bindData(data: Book?) {
      data?.let {
        textGradeName.text = it.gradeName
        // The image is hidden only for the row at adapter position 0.
        imageRect.visibility = if (adapterPosition == 0) View.GONE else View.VISIBLE
      }
    }
  }

  inner class BookHolder(var view: View) : RecyclerView.ViewHolder(view) {

    private val imageBook: RoundedImageView = view.findViewById(R.id.imageBook)
    private val textBookName: TextView = view.findViewById(R.id.textBookName)

    fun bindData(data: Book?) {
      data?.let {
        ImageLoader.instance().loadImage(imageBook, data.cover)
        textBookName.text = data.bookName
        // Rebinding replaces the listener, so a recycled view opens the unit dialog for the book
        // it now shows.
        view.setOnClickListener {
          addBook(data)
        }
      }
    }
  }

  /**
   * The grade and version adapters share the item_grade layout and differ only in their holders.
   */
  inner class GradeAdapter : ListRecyclerViewAdapter() {
    override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
      return GradeHolder(viewGroup, R.layout.item_grade)
    }
  }

  inner class VersionAdapter : ListRecyclerViewAdapter() {
    override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
      return VersionHolder(viewGroup, R.layout.item_grade)
    }
  }

  inner class GradeHolder(viewGroup: ViewGroup?, resId: Int) :
    RecyclerViewHolder<BookGrade>(viewGroup, resId) {

    override fun onBind(data: BookGrade?) {
      data?.let {
        itemView.findViewById<TextView>(R.id.textGrade)
          .text = data.gradeName
        itemView.findViewById<TextView>(R.id.textGrade)
          .gravity = Gravity.CENTER

        // A selected grade shows orange text on light gray, and others show dark text on white.
        if (data.isSelected) {
          itemView.findViewById<TextView>(R.id.textGrade)
            .setTextColor(getColorValue(R.color.orange_FBA217))
          itemView.findViewById<TextView>(R.id.textGrade)
            .setBackgroundColor(getColorValue(R.color.gray_F5F5F5))
        } else {
          itemView.findViewById<TextView>(R.id.textGrade)
            .setTextColor(getColorValue(R.color.black_323232))
          itemView.findViewById<TextView>(R.id.textGrade)
            .setBackgroundColor(Color.WHITE)
        }

        itemView.setOnClickListener {
          // A null grade id is sent as 0, which filterGrade treats as all grades.
          filterGrade(data.gradeId ?: 0)
        }
      }
    }
  }

  inner class VersionHolder(viewGroup: ViewGroup?, resId: Int) :
    RecyclerViewHolder<Book>(viewGroup, resId) {

    override fun onBind(data: Book?) {
      data?.let {
        itemView.findViewById<TextView>(R.id.textGrade)
          .text = data.bookVersionName
        itemView.findViewById<TextView>(R.id.textGrade)
          .setPadding(
            40,
            10,
            0, 10
          )

        val textColor = if (data.isSelected) {
          getColorValue(R.color.orange_FBA217)
        } else {
          getColorValue(R.color.black_323232)
        }
        itemView.findViewById<TextView>(R.id.textGrade)
          .setTextColor(textColor)
        itemView.setOnClickListener {
          // The "所有版本" item has id 0, so tapping it removes the version restriction.
          filterVersion(data.bookVersionId ?: 0)
        }

      }
    }
  }

  /**
   * These overrides forward visibility, hide, resume and pause changes to VdsAgent after the
   * normal Fragment handling.
   */
  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser)
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    VdsAgent.onFragmentHiddenChanged(this, hidden)
  }

  override fun onResume() {
    super.onResume()
    VdsAgent.onFragmentResume(this)
  }

  override fun onPause() {
    super.onPause()
    VdsAgent.onFragmentPause(this)
  }
}
