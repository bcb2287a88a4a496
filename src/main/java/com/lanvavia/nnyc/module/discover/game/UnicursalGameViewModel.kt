/*
 * Orders a level's GameContent entries by the name list in the GameValue string resource and
 * stacks them so pops follow that order. The name list and the name-to-index map are built once
 * per ViewModel and reused.
 */
package com.lanvavia.nnyc.module.discover.game

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.GameContent
import com.lanvavia.nnyc.data.remote.result.data.UnicursalGameDate
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Stack

class UnicursalGameViewModel : ViewModel(){
    val gameStack = Stack<GameContent>()
    val gameIndexMap = mutableMapOf<String,Int>()
    private var gameNames = listOf<String>()
    val gameLiveData: MutableLiveData<UnicursalGameDate> = MutableLiveData()

    fun loadGames(gameDate:UnicursalGameDate,context: Context?){
        //拿到按照顺序排列的关卡名称
        if (gameNames.isEmpty()){
            gameNames = Gson().fromJson<MutableList<String>>(context?.getString(R.string.GameValue),object : TypeToken<MutableList<String>>(){}.type)
            // A duplicate name keeps the index of its last occurrence.
            gameNames.forEachIndexed {index, element -> gameIndexMap.put(element,index)}
        }

        //将json解析得到的关卡数据按照关卡名称组成的列表中的顺序排序
        val sortedGameList = gameDate.gameContent.sortedWith(Comparator{ first, second->
            return@Comparator compareValues(gameIndexMap.get(first.name), gameIndexMap.get(second.name))
        }).reversed()

        //将关卡顺序由列表保存到堆栈中，由于堆栈是先进后出，所以排序更改为逆排序
        gameStack.clear()
        // With names [a, b, c] and contents c, a, b: sorting gives a, b, c, reversing gives c, b,
        // a, and pushing in that order makes pop return a first. Names absent from the map compare
        // as null, which ranks lowest, so those entries end on top.
        sortedGameList.forEach{
            gameStack.push(it)
        }
    }
}
