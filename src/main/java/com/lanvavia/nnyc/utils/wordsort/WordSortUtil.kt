/*
 * Reorders options in place so that a word needing two columns lands where it fits in the current
 * row. wordSort visits indices recursively from the start index and recounts the columns of all
 * earlier words each time. When the current word overflows, it calls swap to search forward for a
 * word that fits the remaining space, and searches backward through the callback if the forward
 * search reaches the end.
 */
package com.lanvavia.nnyc.utils.wordsort

import com.lanvavia.nnyc.data.bean.Option

/**
 * 每行4列，长度不超过4的单词占1列，长度超过4的单词占2列.
 * 将长单词排到能放下的位置
 */
object WordSortUtil {

    // 一行的列数，也是占1列的单词的最大长度
    private const val maxColumn = 4

    /**
     *  排序
     * @param list 排序的列表
     * @param index 排到第几个单词
     */
    fun wordSort(list: MutableList<Option>, index: Int = 0) {
        // 排到最后一个就不排了
        if (index >= list.size) return
        // 前面单词所占的总列数，每个单词可以占1列或者2列
        var sum = 0
        // 累加前面每个单词占的列数
        for (i in 0 until index) {
            // A recount is needed because a backward swap can change earlier entries; this makes
            // the whole pass quadratic in list length.
            sum += getCount(list, i)
        }
        val count = getCount(list, index)
        // 当前行已占的列数
        val otherSum = sum % maxColumn
        // Example with counts 2,1,2,1: at index 2 sum is 3, otherSum is 3 and sumTotal is 5, so
        // the forward search with max 1 skips index 2, finds the short word at index 3 and swaps,
        // giving 2,1,1,2.
        val sumTotal = if (otherSum == 0) count else count + sum
        // if sumTotal == maxColumn = 4 说明前面单词填充后4个位置是对齐的
        if (sumTotal > maxColumn) {
            // 不对齐
            // 向后寻找交换
            swap(list, index, index, maxColumn - otherSum) {
                // 向后没找到能放下的单词
                if (it == null) {
                    // 向前寻找交换
                    swap(
                        list = list,
                        index = index,
                        position = index,
                        max = maxColumn - (sum % maxColumn),
                        after = false
                    )
                }
            }
        }
        // Moves on after any swap, so a word placed at this index is not checked again.
        wordSort(list, index + 1)
    }

    // 计算需要几格子，超过标准格子的单词算两个格子，不超过算1个格子
    private fun getCount(list: MutableList<Option>, index: Int): Int {
        // A null content counts as an empty word and takes one column.
        val content = list[index].content ?: ""
        return when {
            content.length > maxColumn -> 2
            else -> 1
        }
    }


    /**
     * 对齐交换
     * @param list 操作集合
     * @param index 操作的下标
     * @param position 当前寻找的下标位置
     * @param max 允许占用的最大位数
     * @param after 是向后还是向前判断
     * @param callback 寻找回调，找到时返回所在下标，没找到时返回null
     */
    private fun swap(
        list: MutableList<Option>,
        index: Int,
        position: Int,
        max: Int,
        after: Boolean = true,
        callback: ((position: Int?) -> Unit)? = null
    ) {
        // 后面已经寻找到最后一个了都没找到
        if (position >= list.size) {
            // Only the forward search can get here, since the backward search starts at a valid
            // index and moves down.
            callback?.invoke(null)
            return
        }

        // 判断position下标的单词能否放进剩余的格子
        if (getCount(list, position) <= max) {
            // 找到了，交换位置
            val temp = list[position]
            // The search starts at position equal to index, so a current word that fits swaps with
            // itself and the search stops.
            list[position] = list[index]
            list[index] = temp
            // A non-null position tells wordSort the forward search succeeded, so no backward
            // search runs.
            callback?.invoke(position)
        } else {
            // 放不下，继续查找下一个
            swap(list, index, if (after) position + 1 else position - 1, max, after, callback)
        }

    }


}
