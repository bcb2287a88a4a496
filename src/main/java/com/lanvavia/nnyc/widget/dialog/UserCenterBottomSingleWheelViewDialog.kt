/*
 * Bottom dialog showing one non-cyclic wheel over a list of strings and reporting the chosen
 * entry. initContentView inflates the layout, binds the wheel, wires the buttons and moves the
 * wheel to default, so rootView can be used only after it runs. itemSelected follows the wheel
 * through its listener and through setCurrentItem and setData, and confirm passes it to
 * confirmCallback. setData swaps the list at runtime by giving the same wheel a new adapter.
 */
package com.lanvavia.nnyc.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.lanvavia.nnyc.R
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView

class UserCenterBottomSingleWheelViewDialog(context: Context, private var items:List<String>, val default:String) : AbsBottomDialog(context) {
    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        rootView=LayoutInflater.from(context).inflate(R.layout.dialog_user_center_wheel_view,null)
        buildWheelViewByData()
        initButtonTextView()
        // itemSelected is set here too, so confirming without scrolling reports default.
        setCurrentItem(items.indexOf(default))
        return rootView
    }
    lateinit var rootView: View
    private var itemSelected:String?=null
    var confirmCallback:((item:String?)->Unit)?=null

    private fun initButtonTextView(){
        rootView.findViewById<TextView>(R.id.cancelTextView)
            .setOnClickListener { dismiss() }
        rootView.findViewById<TextView>(R.id.confirmTextView)
            .setOnClickListener { confirmCallback?.invoke(itemSelected) }
    }

    private fun buildWheelViewByData(){
        rootView.findViewById<WheelView>(R.id.wheelView)
            .adapter=ArrayWheelAdapter<String>(items)
        rootView.findViewById<WheelView>(R.id.wheelView)
            .setCyclic(false)
        rootView.findViewById<WheelView>(R.id.wheelView)
            .setOnItemSelectedListener(object : OnItemSelectedListener{
                override fun onItemSelected(index: Int) {
                    // The listener reads items at call time, so after setData the index refers to
                    // the new list.
                    itemSelected=items[index]
                }
            })

    }

    /**
     * The wheel keeps its position when it is still within the new list, otherwise it moves to the
     * first item; itemSelected is then taken from the new list.
     */
    fun setData(newItems:List<String>){
        // A copy is kept, so later changes to the caller's list do not reach the adapter.
        items= newItems.toMutableList()
        buildWheelViewByData()
        val wheelView=rootView.findViewById<WheelView>(R.id.wheelView)
        if(wheelView.currentItem>=items.size&&items.isNotEmpty()) wheelView.currentItem=0
        // For an empty list, getOrNull gives null, so itemSelected becomes null instead of an
        // index error.
        itemSelected=items.getOrNull(wheelView.currentItem)
    }

    private fun setCurrentItem(index:Int){
        rootView.findViewById<WheelView>(R.id.wheelView)
            .currentItem=index
        itemSelected=items[index]
    }

    override fun setTitle(title: CharSequence?) {
        rootView.findViewById<TextView>(R.id.titleTextView)
            .text=title
    }

    override fun setTitle(titleId: Int) {
        rootView.findViewById<TextView>(R.id.titleTextView)
            .text=context.getString(titleId)
    }

}
