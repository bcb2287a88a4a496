/*
 * Bottom dialog with two linked wheels, one for a province and one for a city within it, with both
 * lists taken from CityUtils. Turning the province wheel rebuilds the city wheel from that
 * province's cities. The city wheel then moves to defaultCity if it is in the list, or to the
 * first city if not. selectProvince and selectCity follow the wheels through their listeners and
 * through the setters, and confirm hands them to confirmCallback. initContentView must run before
 * setTitle, since both overloads read rootView.
 */
package com.lanvavia.nnyc.widget.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.utils.CityUtils
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView

class UserCenterBottomMultiDialog(context: Context,private val defaultProvince: String,private val defaultCity:String) : AbsBottomDialog(context) {

    lateinit var rootView: View
    private var selectProvince:String?=null
    private var selectCity:String?=null
    /**
     * Called with the current province and city on confirm; the confirm button does not dismiss
     * the dialog itself.
     */
    var confirmCallback:((province:String?,city:String?)->Unit)?=null
    var cityDatas:List<String> =ArrayList()
    val provinceDatas:List<String> =CityUtils.provinceData
    override fun initContentView(): View {
        rootView=LayoutInflater.from(context).inflate(R.layout.dialog_user_center_multi_wheel_view,null)
        initWheelView()
        initButtonTextView()
        return rootView
    }

    private fun initButtonTextView() {
        rootView.findViewById<TextView>(R.id.cancelTextView)
            .setOnClickListener { dismiss() }
        rootView.findViewById<TextView>(R.id.confirmTextView)
            .setOnClickListener { confirmCallback?.invoke(selectProvince,selectCity) }
    }

    private fun buildProvinceWheelView(){
        rootView.findViewById<WheelView>(R.id.provinceWheelView)
                .adapter=ArrayWheelAdapter<String>(provinceDatas)
        rootView.findViewById<WheelView>(R.id.provinceWheelView)
                .setCyclic(false)
        rootView.findViewById<WheelView>(R.id.provinceWheelView)
                .setOnItemSelectedListener(object : OnItemSelectedListener {
                    override fun onItemSelected(index: Int) {
                        selectProvince=provinceDatas[index]
                        updateCityWheelView(selectProvince)
                    }

                })

    }

    /**
     * Order matters: the province adapter is set first, the city wheel is filled for
     * defaultProvince, and only then is the province wheel positioned, which also sets
     * selectProvince.
     */
    private fun initWheelView(){
        buildProvinceWheelView()
        updateCityWheelView(defaultProvince)
        setProvinceItem(CityUtils.getIndexByProvince(defaultProvince))
    }
    /**
     * A null province leaves cityDatas and the city wheel unchanged. Otherwise the adapter and
     * listener are replaced, and the listener reads the new cityDatas. For example, if defaultCity
     * is absent from the new list, indexOf gives -1, so the wheel goes to index 0 and selectCity
     * becomes the first city.
     */
    private fun updateCityWheelView(province:String?){
        if(province!=null){
            cityDatas=CityUtils.getCityList(province)
            rootView.findViewById<WheelView>(R.id.cityWheelView)
                .adapter=ArrayWheelAdapter<String>(cityDatas)
            rootView.findViewById<WheelView>(R.id.cityWheelView)
                .setCyclic(false)
            rootView.findViewById<WheelView>(R.id.cityWheelView)
                .setOnItemSelectedListener(object : OnItemSelectedListener {
                    override fun onItemSelected(index: Int) {
                        selectCity=cityDatas[index]
                    }
                })
            val defaultCityIndex=cityDatas.indexOf(defaultCity)
            setCityItem(if(defaultCityIndex==-1){0}else{defaultCityIndex})
        }

    }

    private fun setProvinceItem(index:Int){
        rootView.findViewById<WheelView>(R.id.provinceWheelView)
            .currentItem=index
        selectProvince=provinceDatas[index]
    }
    /**
     * The wheel position and the stored value are set together, so the selection is right even if
     * the user never scrolls.
     */
    private fun setCityItem(index: Int){
        rootView.findViewById<WheelView>(R.id.cityWheelView)
            .currentItem=index
        selectCity=cityDatas[index]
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
