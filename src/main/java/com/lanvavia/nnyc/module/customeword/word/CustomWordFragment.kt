/*
 * Shows a book's custom word lists in a RecyclerView. Users can also import a list from a share
 * code, start a new list, and batch-delete lists in a manager mode. onViewCreated builds the
 * ViewModel first, then the views and adapter, then registers the LiveData observers and starts
 * the first load. Each observer turns a ViewModel result into navigation, a dialog or a view
 * state. Manager mode has no field of its own: it is the activated flag of the
 * customWordAddManagerTextView, and enterManagerMode and exitManagerMode keep the adapter items,
 * bottom bar and header buttons in step with it.
 */
package com.lanvavia.nnyc.module.customeword.word

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.readystatesoftware.systembartint.SystemBarTintManager
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.MyCustomAdapter
import com.lanvavia.nnyc.base.fragment.BaseFragment
import com.lanvavia.nnyc.module.customeword.detail.CustomDetailActivity
import com.lanvavia.nnyc.module.customeword.detail.SaveCustomWordsListActivity
import com.lanvavia.nnyc.module.customeword.list.CustomWordListActivity
import com.lanvavia.nnyc.utils.ToastUtils
import com.lanvavia.nnyc.widget.NnycStateView
import com.lanvavia.nnyc.widget.TipsDialog
import com.lanvavia.nnyc.widget.ClickBinder
import com.lanvavia.nnyc.widget.dialog.AddShareCodeDialog
import com.renrilin.util.NetworkUtils

class CustomWordFragment : BaseFragment() {

    /**
     * Every view lookup goes through this inflated layout with safe calls, so each lookup does
     * nothing while it is null.
     */
    private var rootView: View? = null

    private var tintManager: SystemBarTintManager? = null

    private var adapter: MyCustomAdapter? = null

    /**
     * Rebuilt on every non-empty list result. The manager-mode methods only change the
     * clickability of the newest header.
     */
    private var headView: View? = null

    private lateinit var viewModel: CustomWordViewModel

    /**
     * The first onResume skips the reload because observeViewModel has already started the initial
     * load. Later resumes, such as returning from a started activity, refresh the list.
     */
    private var hasResumed = false

    /**
     * Stays "" until observeViewModel reads it from the arguments. It is then passed to
     * CustomWordListActivity when a new list is started.
     */
    var bookId: String? = ""
        private set

    companion object {
        fun newInstance(bookId: String): CustomWordFragment {
            return CustomWordFragment().apply {
                // Stored under CustomWordActivity.bookIdKey, the same key observeViewModel reads
                // back.
                arguments = Bundle().apply {
                    putString(CustomWordActivity.bookIdKey, bookId)
                }
            }
        }
    }

    /**
     * showAddShareCodeDialog replaces this with a new instance each time, so the import observer
     * dismisses the dialog shown most recently.
     */
    var shareCodeDialog = AddShareCodeDialog()
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_custom_word, container, false)
        // Changes the host activity's window before the view is returned, using activity!!.
        setupStatusBar()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: initViews passes viewModel to the adapter, and the observers fill
        // that adapter.
        initViewModel()
        initViews()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Only reloads after the first resume and once the adapter exists, so a result always has
        // an adapter to fill.
        if (hasResumed && adapter != null) {
            viewModel.loadMyCustomWord()
        }
        hasResumed = true
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(CustomWordViewModel::class.java)
    }

    private fun observeViewModel() {
        // Read here before the observers, because the base-info observer and the empty-view button
        // use bookId.
        bookId = arguments?.getString(CustomWordActivity.bookIdKey)
        // Any delete result triggers a full reload, so removed lists vanish from the adapter.
        viewModel.getDeleteResult().observe(this, Observer {
            viewModel.loadMyCustomWord()
        })
        viewModel.getBaseInfo().observe(this, Observer {
            if (it != null) {
                // If another list may be added, the new list is numbered as the current count plus
                // one: with 3 lists the string "4" is passed, and with no loaded list it is "1".
                // Otherwise a tips dialog offers to toggle manager mode so the user can delete
                // lists.
                if (it.wordListBaseInfo.canAdd()) {
                    CustomWordListActivity.start(context, bookId, ((viewModel.getMyWordList().value?.myWordList?.size
                            ?: 0) + 1).toString())
                } else {
                    val dialog = TipsDialog(context)
                    dialog.setTexts(getString(R.string.getMost),
                            getString(R.string.dialog_most_content),
                            getString(R.string.deleteCustomList),
                            getString(R.string.deleteKnown)
                    )
                    dialog.setConfirmListener { _ ->
                        toggleManagerMode()
                        dialog.dismiss()
                    }
                    dialog.setCancelListener { _ -> dialog.dismiss() }
                    dialog.show()
                }
            }
        })
        // Receives the result of the share-code import. On success it opens the saved list by id;
        // on failure it opens SaveCustomWordsListActivity with the message. Either way the current
        // share-code dialog is dismissed.
        viewModel.getCustomWordList().observe(this, Observer {
            if (it != null) {
                if (it.saveData.isSuccess) {
                    shareCodeDialog.dismiss()
                    CustomDetailActivity.start(context, it.saveData.id.toString())
                } else {
                    SaveCustomWordsListActivity.start(context, it.saveData.message)
                    shareCodeDialog.dismiss()
                }
            }
        })
        viewModel.getMyWordList().observe(this, Observer {
            if (it != null) {
                // Clears the items before setting new ones, so a reload replaces the list rather
                // than appending to it.
                adapter?.clear()
                adapter?.setItems(viewModel.toAdapterItems(it.myWordList!!))
                if (!it.myWordList!!.isEmpty()) {
                    // A new header is inflated with no parent for each non-empty result. Its left
                    // button imports by share code; its right button checks the network before
                    // asking for base info.
                    headView = LayoutInflater.from(context)?.inflate(R.layout.head_my_custom_word, null)
                    ClickBinder.bind(headView?.findViewById<LinearLayout>(R.id.myCustomWordHeadLeftImageButton),
                            View.OnClickListener {
                                showAddShareCodeDialog()
                            })
                    ClickBinder.bind(headView?.findViewById<LinearLayout>(R.id.myCustomWordHeadRightImageButton),
                            View.OnClickListener {
                                if (NetworkUtils.isConnected()) {
                                    viewModel.loadBaseInfo()
                                } else {
                                    ToastUtils.show(R.string.errorNetWork)
                                }
                            })
                    adapter?.setHeaderView(headView)
                    val addManagerTextView = rootView?.findViewById<TextView>(R.id.customWordAddManagerTextView)
                    // A reload drops any manager mode still active, so items from the new list
                    // never start out checked.
                    if (addManagerTextView != null && addManagerTextView.isActivated) {
                        exitManagerMode(addManagerTextView)
                    }
                }
            }
            // A null result means loading failed. The failed state view and its retry handler from
            // initViews take over, and the manager toggle is hidden.
            if (it == null) {
                rootView?.findViewById<TextView>(R.id.customWordAddManagerTextView)
                        ?.visibility = View.GONE
                rootView?.findViewById<NnycStateView>(R.id.managerCustomWordsStatusView)
                        ?.setState(NnycStateView.State.FAILED)
            } else {
                // An empty list hides the manager toggle and leaves manager mode, so the delete
                // bar cannot stay open over the empty view.
                if (it.myWordList!!.isEmpty()) {
                    rootView?.findViewById<TextView>(R.id.customWordAddManagerTextView)
                            ?.visibility = View.GONE
                    val addManagerTextView = rootView?.findViewById<TextView>(R.id.customWordAddManagerTextView)
                    if (addManagerTextView != null && addManagerTextView.isActivated) {
                        exitManagerMode(addManagerTextView)
                    }

                } else {
                    rootView?.findViewById<TextView>(R.id.customWordAddManagerTextView)
                            ?.visibility = View.VISIBLE
                }
                // Any non-null result, empty or not, replaces the loading or failed state with
                // success.
                rootView?.findViewById<NnycStateView>(R.id.managerCustomWordsStatusView)
                        ?.setState(NnycStateView.State.SUCCESS)
            }
        })
        // Runs after every observer is registered, so the first result is handled.
        viewModel.loadMyCustomWord()
    }

    private fun showAddShareCodeDialog() {
        // The text entered in the dialog goes to loadCustomWordList. Its result reaches the
        // getCustomWordList observer, which closes the dialog.
        shareCodeDialog = AddShareCodeDialog()
        shareCodeDialog.setConfirmListener {
            viewModel.loadCustomWordList(it)
        }
        shareCodeDialog.clearText()
        shareCodeDialog.show(fragmentManager, "")
    }

    /**
     * Flips manager mode based on the toggle's activated flag. The "at most" tips dialog uses
     * this.
     */
    private fun toggleManagerMode() {
        rootView?.findViewById<TextView>(R.id.customWordAddManagerTextView)
                ?.let {
                    if (it.isActivated) {
                        exitManagerMode(it)
                    } else {
                        enterManagerMode(it)
                    }
                }
    }

    private fun initViews() {
        adapter = MyCustomAdapter(viewModel)
        rootView?.findViewById<RecyclerView>(R.id.myCustomWordRecyclerView)
                ?.layoutManager = LinearLayoutManager(context)
        rootView?.findViewById<RecyclerView>(R.id.myCustomWordRecyclerView)
                ?.adapter = adapter
        // Shows loading until the first list result sets success or failed. Tapping the failed
        // view retries the load.
        rootView?.findViewById<NnycStateView>(R.id.managerCustomWordsStatusView)
                ?.setState(NnycStateView.State.LOADING)
        rootView?.findViewById<NnycStateView>(R.id.managerCustomWordsStatusView)
                ?.setFailedViewOnClickListener {
                    viewModel.loadMyCustomWord()
                }
        // The adapter shows this view when it has no items. Its two buttons mirror the header:
        // start a new list numbered count plus one, or import by share code.
        val emptyView = LayoutInflater.from(context)?.inflate(R.layout.empty_my_custom_word, null)
        adapter?.setEmptyView(emptyView)
        ClickBinder.bind(emptyView?.findViewById<View>(R.id.myCustomWordMethod1ImageButton),
                View.OnClickListener {
                    if (NetworkUtils.isConnected()) {
                        CustomWordListActivity.start(context, bookId, ((viewModel.getMyWordList().value?.myWordList?.size
                                ?: 0) + 1).toString())
                    } else {
                        ToastUtils.show(R.string.errorNetWork)
                    }

                })
        ClickBinder.bind(emptyView?.findViewById<View>(R.id.myCustomWordMethod2ImageButton),
                View.OnClickListener {
                    showAddShareCodeDialog()
                })

        // The activated flag of this text view is the manager-mode state that enterManagerMode and
        // exitManagerMode read and set.
        rootView?.findViewById<TextView>(R.id.customWordAddManagerTextView)
                ?.setOnClickListener {
                    if (it.isActivated) {
                        exitManagerMode(it)
                    } else {
                        enterManagerMode(it)
                    }
                }
        rootView?.findViewById<ImageView>(R.id.customWordDeleteBottomView)
                ?.setOnClickListener {
                    // Counts the checked items. A count of zero shows a toast instead of the
                    // confirmation dialog.
                    var count = 0
                    adapter?.getItems()?.forEach {
                        if (it.isChecked) {
                            count++
                        }
                    }
                    if (count == 0) {
                        ToastUtils.show(context?.getString(R.string.customWordDeleteNoEmpty))
                    } else {
                        val dialog = TipsDialog(context).setTexts(context?.getString(R.string.custom_word_delete_title),
                                String.format(context?.getString(R.string.custom_word_delete_content)!!,
                                        count),
                                "确认删除",
                                "点错了"
                        )
                        dialog.setConfirmListener {
                            // The checked ids are collected again when the user confirms, so
                            // checks changed while the dialog was open are used.
                            val ids = arrayListOf<Int>()
                            adapter?.getItems()?.forEach {
                                if (it.isChecked) {
                                    ids.add(it.data.wordListId)
                                }
                            }

                            if (!ids.isEmpty()) {
                                // Joins the ids with "|" and removes the trailing separator: ids
                                // 12 and 7 give "12|7". The dialog only closes when at least one
                                // id was found.
                                val builder = StringBuilder()
                                for (id in ids) {
                                    builder.append(id).append("|")
                                }
                                builder.delete(builder.length - 1, builder.length)
                                viewModel.deleteCustomWord(builder.toString())
                                dialog.dismiss()
                            }
                        }
                        dialog.setCancelListener { dialog.dismiss() }
                        dialog.show()
                    }
                }
        rootView?.findViewById<ImageView>(R.id.exitButton)
                ?.setOnClickListener {
                    activity?.finish()
                }

    }

    /**
     * Checks every item, swaps the toggle text, shows the bottom delete bar and disables the
     * header buttons, so no import or new list starts while deleting.
     */
    private fun enterManagerMode(view: View) {
        view.isActivated = true
        adapter?.getItems()?.forEach {
            it.isChecked = true
        }

        adapter?.notifyDataSetChanged()
        if (view is TextView) {
            view.text = context?.getString(R.string.finish)
        }
        rootView?.findViewById<FrameLayout>(R.id.customWordAddBottomView)
                ?.visibility = View.VISIBLE
        rootView?.requestLayout()
        headView?.findViewById<LinearLayout>(R.id.myCustomWordHeadLeftImageButton)?.isClickable = false
        headView?.findViewById<LinearLayout>(R.id.myCustomWordHeadRightImageButton)?.isClickable = false
    }

    /**
     * Clears both the checked and editable flags on every item and re-enables the header buttons.
     * It then restores the toggle text and hides the delete bar.
     */
    private fun exitManagerMode(view: View) {
        view.isActivated = false
        adapter?.getItems()?.forEach {
            it.isChecked = false
            it.isEditable = false
        }

        headView?.findViewById<LinearLayout>(R.id.myCustomWordHeadLeftImageButton)?.isClickable = true
        headView?.findViewById<LinearLayout>(R.id.myCustomWordHeadRightImageButton)?.isClickable = true

        adapter?.notifyDataSetChanged()
        if (view is TextView) {
            view.text = context?.getString(R.string.customWordManagerFinish)
        }
        rootView?.findViewById<FrameLayout>(R.id.customWordAddBottomView)
                ?.visibility = View.GONE
        rootView?.requestLayout()
    }

    private fun setupStatusBar() {
        // KitKat and later get a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // On API 21 and later the translucent flag is cleared again. The layout extends behind the
        // status bar, and the bar background is drawn transparent.
        if (Build.VERSION.SDK_INT >= 21) {
            // 更改状态栏颜色

            activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            activity!!.window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity!!.window.statusBarColor = Color.TRANSPARENT
        }
        // On every version, the tint manager then paints colorMainTitleBg behind the status bar.
        tintManager = SystemBarTintManager(activity)
        tintManager?.apply {
            setStatusBarTintEnabled(true)
            setStatusBarTintColor(resources.getColor(R.color.colorMainTitleBg))
        }
    }
}
