/*
 * Shows a list of custom words identified by a share code and lets the user save them to their own
 * words. onCreateView inflates the layout into rootView, tints the status bar and attaches the
 * adapter and divider decoration. onViewCreated then obtains the view model, wires the exit and
 * save buttons, and sets the state view to LOADING. It also observes the word list, title,
 * subtitle and save result before requesting the list with the share code from the arguments. All
 * view lookups go through rootView, so they depend on onCreateView having run first.
 */
package com.lanvavia.nnyc.module.customeword.detail

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.SaveCustomWordsListAdapter
import com.lanvavia.nnyc.base.fragment.BaseFragment
import com.lanvavia.nnyc.data.remote.result.data.CustomWordItem
import com.lanvavia.nnyc.data.remote.result.data.EmptyData
import com.lanvavia.nnyc.widget.ClickBinder
import com.lanvavia.nnyc.widget.NnycStateView
import com.growingio.android.sdk.autoburry.VdsAgent

class SaveCustomWordsListFragment : BaseFragment() {
    private var rootView: View? = null
    private var systemBarTintManager: com.readystatesoftware.systembartint.SystemBarTintManager? = null
    private var adapter: SaveCustomWordsListAdapter? = null
    private lateinit var viewModel: SaveCustomWordsListViewModel
    private var viewCache2: HashMap<Int, View?>? = null
    /**
     * Adds a gap of R.dimen.itemDecoration below every row except the last, and paints a coloured
     * strip of the same height under each visible child.
     */
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Comparing with state.itemCount - 1 leaves the final adapter item without a bottom
            // offset, so no empty gap follows the list.
            if (parent.getChildAdapterPosition(view) != state.itemCount - 1) {
                outRect.set(0, 0, 0,
                    resources.getDimension(R.dimen.itemDecoration).toInt())
            }
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(canvas, parent, state)
            drawDividers(canvas, parent)
        }

        // Spans the RecyclerView's width inside its left and right padding. Each strip starts at
        // the child's bottom plus its bottom margin, so it fills the gap that getItemOffsets
        // reserved.
        private fun drawDividers(canvas: Canvas, view: RecyclerView) {
            val paddingLeft = view.paddingLeft
            val right = view.width - view.paddingRight
            for (i in 0 until view.childCount) {
                val paint = Paint()
                paint.color = resources.getColor(R.color.customItemDecorationColor)
                val childAt = view.getChildAt(i)
                val params = childAt.layoutParams as RecyclerView.LayoutParams
                val top = childAt.bottom + params.bottomMargin
                canvas.drawRect(
                    paddingLeft.toFloat(),
                    top.toFloat(),
                    right.toFloat(),
                    (top + resources.getDimension(R.dimen.itemDecoration).toInt()).toFloat(),
                    paint
                )
            }
        }
    }

    companion object {
        /**
         * Stores the share code under the same key the activity uses, which observeViewModel later
         * reads back from getArguments().
         */
        fun newInstance(shareCode: String): SaveCustomWordsListFragment {
            val saveCustomWordsListFragment = SaveCustomWordsListFragment()
            val bundle = Bundle()
            bundle.putString(
                SaveCustomWordsListActivity.getShareCodeExtra(),
                shareCode
            )
            saveCustomWordsListFragment.arguments = bundle
            return saveCustomWordsListFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_custom_word_detail_add, group, false)
        // setupStatusBar goes through activity!!, so the fragment must already be attached when
        // its view is created.
        setupStatusBar()
        adapter = SaveCustomWordsListAdapter(context, null)
        rootView?.findViewById<RecyclerView>(R.id.addCustomWordDetailRecyclerView)?.layoutManager =
            LinearLayoutManager(context)
        rootView?.findViewById<RecyclerView>(R.id.addCustomWordDetailRecyclerView)?.adapter = adapter
        rootView?.findViewById<RecyclerView>(R.id.addCustomWordDetailRecyclerView)
            ?.addItemDecoration(itemDecoration)
        return rootView
    }

    /**
     * The view model must exist before setupListeners, because the save button calls it. The
     * LOADING state is set before observing, so a result from the load replaces it.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        initViewModel()
        setupListeners()
        observeViewModel()
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(SaveCustomWordsListViewModel::class.java)
    }

    private fun observeViewModel() {
        // A non-null list is handed to the adapter and marks SUCCESS. A null value marks FAILED
        // and leaves the adapter's current data in place.
        viewModel.wordList.observe(this, object : Observer<List<CustomWordItem>> {
            fun onWordsLoaded(list: List<CustomWordItem?>?) {
                if (list != null) {
                    if (adapter != null) {
                        adapter!!.setNewData(list)
                    }
                }
                if (list != null) {
                    rootView?.findViewById<NnycStateView>(R.id.customWordsDetailSaveStatusView)
                        ?.setState(NnycStateView.State.SUCCESS)
                } else {
                    rootView?.findViewById<NnycStateView>(R.id.customWordsDetailSaveStatusView)
                        ?.setState(NnycStateView.State.FAILED)
                }
            }

            override fun onChanged(list: List<CustomWordItem>?) {
                // Widens the element type to nullable so the list fits onWordsLoaded's signature.
                onWordsLoaded(list as List<CustomWordItem?>?)
            }
        })
        viewModel.title.observe(this, object : Observer<String> {
            fun onTitleChanged(str: String?) {
                if (str != null) {
                    // A null title is ignored, so the header keeps whatever text it already shows.
                    rootView?.let { it.findViewById<TextView>(R.id.addCustomWordDetailTextView).setText(str) }
                }
            }

            override fun onChanged(str: String?) {
                onTitleChanged(str)
            }
        })
        viewModel.subtitle.observe(this, object : Observer<String> {
            fun onSubtitleChanged(str: String?) {
                if (rootView != null) {
                    // TextUtils.isEmpty treats null and "" the same, so either one clears the
                    // subtitle text and hides the view.
                    if (TextUtils.isEmpty(str)) {
                        rootView?.findViewById<TextView>(R.id.customWordsSaveShareTextView)?.setText("")
                        rootView?.findViewById<TextView>(R.id.customWordsSaveShareTextView)?.visibility = View.GONE
                        return
                    }
                    rootView?.findViewById<TextView>(R.id.customWordsSaveShareTextView)
                        ?.setText(String.format(context!!.getString(R.string.shareFrom), str))
                    rootView?.findViewById<TextView>(R.id.customWordsSaveShareTextView)
                        ?.setVisibility(View.VISIBLE)
                }
            }

            override fun onChanged(str: String?) {
                onSubtitleChanged(str)
            }
        })
        viewModel.saveResult.observe(this, object : Observer<EmptyData> {
            // Any emitted value, including null, closes the activity; the payload is never read.
            fun onSaveFinished(data: EmptyData?) {
                getActivity()?.finish()
            }

            override fun onChanged(data: EmptyData?) {
                onSaveFinished(data)
            }
        })
        val arguments = getArguments()
        // Falls back to "" only when the arguments bundle lacks the key.
        val string = arguments?.getString(SaveCustomWordsListActivity.getShareCodeExtra(), "")
        viewModel.getCustomWordList(string!!)
    }

    private fun setupListeners() {
        rootView?.findViewById<ImageView>(R.id.exitStudyButton)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                VdsAgent.onClick(this, view)
                getActivity()?.finish()
            }
        })
        // Save runs through ClickBinder rather than a plain listener and asks the view model to
        // copy the words to the user's own list.
        ClickBinder.bind(rootView?.findViewById<Button>(R.id.addCustomWordDetailButton),
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    VdsAgent.onClick(this, view)
                    viewModel.saveCustomWordsToMine()
                }
            })
        // The state view starts in LOADING and stays there until the word list observer reports
        // SUCCESS or FAILED.
        rootView?.findViewById<NnycStateView>(R.id.customWordsDetailSaveStatusView)
            ?.setState(NnycStateView.State.LOADING)
    }

    // Transparent status bar, tinted with the title background colour
    private fun setupStatusBar() {
        // On API 19–20 only the translucent flag is applied. From API 21 it is cleared again, and
        // the layout instead extends under a transparent status bar.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = activity!!.window.decorView
            decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity!!.window.statusBarColor = android.graphics.Color.TRANSPARENT
        }
        // Runs on every API level and tints the status bar area with colorMainTitleBg.
        this.systemBarTintManager = com.readystatesoftware.systembartint.SystemBarTintManager(activity)
        this.systemBarTintManager?.setStatusBarTintEnabled(true)
        this.systemBarTintManager?.setStatusBarTintColor(resources.getColor(R.color.colorMainTitleBg))
    }

    /**
     * Memoises findViewById against getView(). While the fragment has no view it returns null
     * without caching, so a later call can still find the view.
     */
    fun findViewCached(i: Int): View? {
        if (viewCache2 == null) {
            viewCache2 = HashMap()
        }
        var view = viewCache2!![i]
        if (view == null) {
            val fragmentView = getView()
            if (fragmentView == null) {
                view = null
            } else {
                view = fragmentView.findViewById(i)
                viewCache2!![i] = view
            }
        }
        return view
    }

    fun clearViewCache() {
        if (viewCache2 != null) {
            viewCache2!!.clear()
        }
    }

    /**
     * Emptying the cache here stops findViewCached from returning views of a destroyed layout
     * after the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
