/*
 * Shows a bottom dialog that searches schools in one area as the user types and lets them pick a
 * single school to hand back through a callback. showDialog writes the area, mode and callback
 * into a new instance before adding it. Each text change asks the view model to search, and its
 * LiveData result refills the list. Row taps toggle membership in selectedList, which survives new
 * searches, and Confirm passes its first entry to the callback.
 */
package com.lanvavia.nnyc.module.book

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.common.extension.requireView
import com.lanvavia.nnyc.data.remote.SchoolData
import com.lanvavia.nnyc.helper.ScreenHelper
import com.renrilin.widget.RecyclerViewHolder

class SearchSchoolDialog : DialogFragment() {
    /**
     * Passed to every search; stays 0 unless showDialog sets it.
     */
    private var areaId: Long = 0
    private var callback: ((SchoolData) -> Unit)? = null
    /**
     * Switches to the alternate colour set and the shorter window.
     */
    private var isWebChallenge: Boolean = false
    /**
     * Holds at most one school, because the row click handler clears it before adding. It is kept
     * across searches, so a selected school shows checked again if a later result contains it.
     */
    val selectedList = mutableListOf<SchoolData>()
    internal val adapter by lazy { SchoolAdapter() }
    /**
     * The factory builds the view model with no arguments, and the provider ties it to this
     * fragment's lifecycle.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return AddSchoolGuidanceViewModel() as T
            }
        }).get(AddSchoolGuidanceViewModel::class.java)
    }

    companion object {
        /**
         * Settings go straight into fields rather than fragment arguments, so they exist only on
         * this instance.
         */
        fun showDialog(fragmentManager: FragmentManager, areaId: Long, isWebChallenge: Boolean = false, callback: (SchoolData) -> Unit) {
            val dialog = SearchSchoolDialog()
            dialog.areaId = areaId
            dialog.callback = callback
            dialog.isWebChallenge = isWebChallenge
            // commitAllowingStateLoss lets the dialog be added even after the host has saved its
            // state, without throwing.
            fragmentManager.beginTransaction()
                    .add(dialog, dialog.tag)
                    .commitAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialogStyle)
        // A dialog the system restores (after a rotation) has lost its area and its callback.
        if (callback == null) dismissAllowingStateLoss()
    }


    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so sizing is applied here rather than when the view
        // is inflated.
        val dialog = dialog
        initWindow(dialog?.window)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_search_school, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialogStyle)
    }

    private fun initWindow(window: Window?) {
        val attributes = window?.attributes
        // -1 is MATCH_PARENT, so the window fills the screen unless the web challenge branch
        // shortens it.
        attributes?.width = -1
        attributes?.height = -1
        if (isWebChallenge) {
            attributes?.apply {
                // For example, a 2000 px screen gives a 1020 px tall window.
                height = (ScreenHelper.screenHeight * 0.51f).toInt()
            }
        }
        window?.attributes = attributes
        // Top padding leaves a gap above the content when the window is full height.
        window?.decorView?.setPadding(0, getDimenIntValue(R.dimen.dp_50), 0, 0)
        window?.run {
            setGravity(Gravity.BOTTOM)
            // Opens the keyboard when the dialog shows, so typing can start at once.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
    }

    private fun initView() {
        if (isWebChallenge) {
            requireView().findViewById<TextView>(R.id.textCancel).setTextColor(Color.parseColor("#c4bfbc"))
            requireView().findViewById<TextView>(R.id.textConfirm).setTextColor(getColorValue(R.color.orange_FBA217))
            requireView().findViewById<TextView>(R.id.textTitle).setTextColor(Color.parseColor("#361211"))
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@SearchSchoolDialog.context)
            adapter = this@SearchSchoolDialog.adapter
        }
        requireView().findViewById<TextView>(R.id.textCancel).setOnClickListener { dialog?.dismiss() }
        requireView().findViewById<TextView>(R.id.textConfirm).setOnClickListener {
            // The dialog closes even when nothing is selected; the callback runs only with a
            // selection.
            dialog?.dismiss()
            if (selectedList.isNotEmpty()) {
                callback?.invoke(selectedList[0])
            }
        }
        requireView().findViewById<EditText>(R.id.editText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke starts a new search, including one with an empty string after the
                // field is cleared.
                initData(s.toString())
            }

        })
        viewModel.schoolData.observe(this, Observer {
            // A null result leaves the current list in place; otherwise the list is replaced
            // wholesale.
            if (it != null) {
                adapter.clear()
                adapter.addItemDataList(it)
                adapter.notifyDataSetChanged()
            }
        })
    }

    private fun initData(name: String) {
        viewModel.searchSchool(name, areaId)
    }


    /**
     * An inner class, so its holders can read selectedList, isWebChallenge and the adapter from
     * the dialog.
     */
    inner class SchoolAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return SchoolHolder(viewGroup, R.layout.item_search_school)
        }
    }

    inner class SchoolHolder(viewGroup: ViewGroup?, layoutRes: Int) : RecyclerViewHolder<SchoolData>(viewGroup, layoutRes) {
        override fun onBind(data: SchoolData?) {
            data?.let {
                itemView.findViewById<TextView>(R.id.textSchoolName).text = it.name
                // Row views are recycled, so the checked state is set on every bind from
                // selectedList membership.
                if (selectedList.contains(it)) {
                    checkState()
                } else {
                    uncheckState()
                }
                itemView.setOnClickListener { _ ->
                    if (selectedList.contains(it)) {
                        selectedList.remove(it)
                        uncheckState()
                    } else {
                        // Switching choice refreshes the whole list so the previously checked row
                        // is redrawn unchecked; a first choice only needs this row updated.
                        if (selectedList.size > 0) {
                            selectedList.clear()
                            selectedList.add(it)
                            adapter.notifyDataSetChanged()
                        } else {
                            selectedList.add(it)
                            checkState()
                        }
                    }
                }
            }
        }

        fun checkState() {
            // Checked rows use the darker colour of the active palette and show the tick.
            val color = if (isWebChallenge) Color.parseColor("#361211") else getColorValue(R.color.black_323232)
            itemView.findViewById<TextView>(R.id.textSchoolName).setTextColor(color)
            itemView.findViewById<ImageView>(R.id.imageCheck).visibility = View.VISIBLE
        }

        fun uncheckState() {
            // Unchecked rows use the lighter grey of the active palette and hide the tick without
            // keeping its space.
            val color = if (isWebChallenge) Color.parseColor("#665955") else getColorValue(R.color.gray_666666)
            itemView.findViewById<TextView>(R.id.textSchoolName).setTextColor(color)
            itemView.findViewById<ImageView>(R.id.imageCheck).visibility = View.GONE
        }
    }
}
