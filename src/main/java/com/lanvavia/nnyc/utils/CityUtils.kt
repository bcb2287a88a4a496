/*
 * Turns two bundled JSON assets into province, city and area lists for region selection.
 * cityDatasList parses city.json into CityData on every read, and the lookup helpers build on it.
 * parseCityJson and parseCityIdJson read yixue_city.json and flatten it into parallel nested
 * lists, where provinceNames[i] lines up with cityNames[i] and areaNames[i], and cityNames[i][j]
 * lines up with areaNames[i][j]. Both parse methods clear all six shared lists first, so the last
 * call decides their contents. parseCityJson leaves provinceDatas, cityDatas and areaDatas empty.
 */
package com.lanvavia.nnyc.utils

import android.content.Context
import com.lanvavia.nnyc.common.extension.getAssetsFileString
import com.lanvavia.nnyc.common.getAppContext
import com.lanvavia.nnyc.data.bean.AreaIdBean
import com.lanvavia.nnyc.data.bean.CityIdBean
import com.lanvavia.nnyc.data.bean.ProvinceBean
import com.lanvavia.nnyc.data.bean.ProvinceIdBean
import com.lanvavia.nnyc.data.remote.result.data.CityData
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import org.json.JSONArray
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object CityUtils {

    /**
     * Every read loads and parses the asset again; a null asset string yields an empty list.
     */
    val cityDatasList:List<CityData>
        get() {
            val jsonStr  = getAppContext().getAssetsFileString("city.json")
            val list = mutableListOf<CityData>()
            jsonStr?.let {
                val gson = Gson()
                val array: JsonArray = JsonParser().parse(it).asJsonArray
                for (bean in array) {
                    val data: CityData = gson.fromJson(bean, CityData::class.java)
                    list.add(data)
                }
            }
            return list
        }

    /**
     * This starts a fresh parse and keeps the asset's array order.
     */
    val provinceData: List<String>
        get() {
            val list = mutableListOf<String>()
            cityDatasList.forEach {
                list.add(it.name)
            }
            return list
        }

    /**
     * If no province matches, the list is empty; if several entries share the name, their cities
     * are joined together.
     */
    fun getCityList(province: String): MutableList<String> {
        val list = mutableListOf<String>()
        cityDatasList.forEach {
            if (province == it.name) {
                it.city.forEach { city ->
                    list.add(city.name)
                }
            }
        }
        return list
    }

    /**
     * This returns the last matching index, or 0 when nothing matches, which looks the same as a
     * match on the first province.
     */
    fun getIndexByProvince(province: String): Int {
        var result = 0
        cityDatasList.forEachIndexed { index, it ->
            if (it.name == province) {
                result = index
            }
        }
        return result
    }


    /**
     * This is a var because the parse methods assign a new list. The old list is cleared first, so
     * a caller still holding it sees it empty. cityNames and areaNames are vals that are only
     * filled in place.
     */
    var provinceNames = mutableListOf<String>()

    val cityNames = mutableListOf<MutableList<String>>()

    val areaNames = mutableListOf<MutableList<MutableList<String>>>()


    /**
     * Lines are joined without newlines; on an IOException the text read so far is returned,
     * possibly empty.
     */
    private fun readJson(context: Context): String {
        val stringBuilder = StringBuilder()
        try {
            context.assets.open("yixue_city.json").use { input ->
                BufferedReader(
                    InputStreamReader(input)
                ).use { reader ->
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        stringBuilder.append(line)
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return stringBuilder.toString()
    }

    /**
     * Each element is turned back into a string and mapped with Gson. Any exception stops the loop
     * and returns the provinces parsed so far.
     */
    private fun parseJson(data: String): MutableList<ProvinceBean> {
        val provinceBeans = mutableListOf<ProvinceBean>()
        try {
            JSONArray(data).apply {
                for (i in 0 until this.length()) {
                    val jsonObject = optJSONObject(i)
                    val provinceBean = Gson().fromJson(jsonObject.toString(), ProvinceBean::class.java)
                    provinceBeans.add(provinceBean)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return provinceBeans
    }

    var provinceDatas: MutableList<ProvinceIdBean> = mutableListOf()

    val cityDatas: MutableList<MutableList<CityIdBean>> = mutableListOf()

    val areaDatas: MutableList<MutableList<MutableList<AreaIdBean>>> = mutableListOf()


    /**
     * This works like parseJson but produces ProvinceIdBean entries.
     */
    private fun parseIdJson(data: String): MutableList<ProvinceIdBean> {
        val provinceBean = mutableListOf<ProvinceIdBean>()
        try {
            val jsonArray = JSONArray(data)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i)
                val entity = Gson().fromJson(jsonObject.toString(), ProvinceIdBean::class.java)
                provinceBean.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return provinceBean
    }


    fun parseCityIdJson(context: Context, isShowGAT: Boolean = true) {
         clearProvince()
         val parseIdJson = parseIdJson(readJson(context))

        // With nothing parsed, every shared list stays empty after clearProvince.
        if (parseIdJson.isEmpty()) return
        // 不显示时去掉列表末尾的三项
        if(!isShowGAT){
            for (i in 0..2) {
                parseIdJson.removeAt(parseIdJson.size - 1)
            }
        }

         provinceDatas = parseIdJson
        provinceNames = parseIdJson.map { it.name }.toMutableList()
         for (index in parseIdJson.indices) {
             val cityList = mutableListOf<CityIdBean>()
             // This local shadows the areaDatas field, which is why the field is reached through
             // this.areaDatas further down.
             val areaDatas = mutableListOf<MutableList<AreaIdBean>>()
             val areaPorvincenames = mutableListOf<MutableList<String>>()
             for (i in 0 until parseIdJson[index].cityList.size) {
                 cityList.add(parseIdJson[index].cityList[i])
                 val areaList = mutableListOf<AreaIdBean>()
                 // A city with a null or empty areaList gets one placeholder AreaIdBean(0, ""), so
                 // every city still has an area row in both areaDatas and areaNames.
                 if (parseIdJson[index].cityList[i].areaList ==null || parseIdJson[index].cityList[i].areaList.isNullOrEmpty()) {
                     areaList.add(AreaIdBean(0, ""))
                 } else {
                     areaList.addAll(parseIdJson[index].cityList[i].areaList)
                 }
                 areaDatas.add(areaList)
                 areaPorvincenames.add(areaList.map { it.name }.toMutableList())
             }
             // Each province appends exactly one entry to all four nested lists, which keeps the
             // indexes parallel.
             this.cityDatas.add(cityList)
             this@CityUtils.cityNames.add(cityList.map { it.name }.toMutableList())
             this.areaDatas.add(areaDatas)
             this@CityUtils.areaNames.add(areaPorvincenames)

         }
    }



    fun parseCityJson(context: Context,isShowGAT: Boolean = true) {
        clearProvince()
        val listData = parseJson(readJson(context))

        if (listData.isEmpty()) return
        // 不显示时去掉列表末尾的三项
        if(!isShowGAT){
            for (i in 0..2) {
                listData.removeAt(listData.size - 1)
            }
        }

        provinceNames = listData.map { it.name }.toMutableList()
        for (index in listData.indices) {
            val cityList = mutableListOf<String>()
            val areaDatas = mutableListOf<MutableList<String>>()
            for (i in 0 until listData[index].cityList.size) {
                cityList.add(listData[index].cityList[i].name)
                val areaList = mutableListOf<String>()
                // For example, a province with cities A (areas x, y) and B (no areas) produces
                // cityNames entry [A, B] and areaNames entry [[x, y], [""]].
                if (listData[index].cityList[i].areaList==null || listData[index].cityList[i].areaList.isNullOrEmpty()) {
                    areaList.add("")
                } else {
                    areaList.addAll(listData[index].cityList[i] .areaList)
                }
                areaDatas.add(areaList)
            }
            cityNames.add((cityList))
            areaNames.add(areaDatas)

        }
    }

    /**
     * This clears both the id-bean lists and the name lists, whichever parse method runs next.
     */
    private fun clearProvince(){
        provinceDatas.clear()
        cityDatas.clear()
        areaDatas.clear()

        provinceNames.clear()
        cityNames.clear()
        areaNames.clear()
    }




}
