/*
 * Builds a rowCount by columnCount letter grid for a word puzzle. createWords resets all shared
 * state, then lays the word out as a random path of orthogonally adjacent cells, backtracking at
 * dead ends. It next surrounds the word's letters with look-alike letters from mixArrays and fills
 * the remaining cells with unused random letters. The grid, start cell and path indices stay in
 * fields, so the getters describe the most recent createWords call.
 */
package com.lanvavia.nnyc.widget.lockerview

class GridWordCreateArithmetic(private val rowCount: Int, private val columnCount: Int) {

    /**
     * null marks a free cell; '*' marks a cell given up during backtracking, which the path skips
     * until placement starts over, but filler may reuse.
     */
    private var dataArray: Array<Array<Char?>> = Array(rowCount) { Array(columnCount) {null} }
    /**
     * Default letter pool for createWords; letterFull works on a copy, so filling does not change
     * this list.
     */
    private var letterArray = "abcdefghijklmnopqrstuvwxyz".toMutableList()
    /**
     * Maps each placed word letter to its current cell; backtracking reads the previous letter's
     * cell from here. A letter that repeats in the word keeps only its latest cell.
     */
    private val charMap = mutableMapOf<Char, PointInfo>()
    /**
     * Start cell of the current path; it is replaced each time placement starts over from the
     * first letter.
     */
    private var firstPoint: PointInfo? = null
    /**
     * Row-major indices (row * columnCount + column, as strings) of the word's cells in order.
     * Entries are popped when backtracking gives a cell up.
     */
    private val correctCharPointList = mutableListOf<String>()
    /**
     * 字母a、e、i、o、u
     * 字母b、p、d、g、q
     * 字母c、k、t
     * 字母n、l、m
     * 字母f、v、w
     * 字母h，r、j、y
     * 字母s，z
     */
    private var mixArrays =
        arrayOf(
            arrayOf('a','e','i','o','u'),
            arrayOf('b','p','d','g','q'),
            arrayOf('c','k','t'),
            arrayOf('n','l','m'),
            arrayOf('f','v','w'),
            arrayOf('h','r','j','y'),
            arrayOf('s','z')
        )


    /**
     * Clears every field first, so results never mix with an earlier word; with a zero dimension
     * it returns the empty grid. Placement must run before filling, since the look-alike step
     * reads the word's cells.
     */
    fun createWords(word: String, letters: MutableList<Char> = letterArray): Array<Array<Char?>> {
        correctCharPointList.clear()
        charMap.clear()
        firstPoint = null
        dataArray = Array(rowCount) { Array(columnCount) {null} }
        if (rowCount <= 0 || columnCount <= 0) {
            return dataArray
        }
        val wordArray = word.toCharArray()
        generateWordChars(wordArray, 0, wordArray.size)
        letterFull(wordArray, letters)
        printData()
        return dataArray
    }

    /**
     * Removes the lowercase form of each word letter, one occurrence each, from a copy of the
     * pool. letterMixFull then takes look-alikes from that copy, and each remaining letter goes
     * once into a free or given-up cell in row-major order. With the default pool and "cat", 23
     * letters remain before mixing; once the pool is empty, later cells stay null.
     */
    private fun letterFull(wordArray:CharArray, letters: MutableList<Char>) {
        val letterList = letters.toMutableList()
        wordArray.forEach {
            letterList.remove(it.lowercaseChar())
        }
        letterMixFull(letterList)
        for (i in dataArray.indices) {
            for (j in dataArray[i].indices){
                if (letterList.isEmpty()){ return }
                if (dataArray[i][j] == null || dataArray[i][j] == '*') {
                    val randomIndex = letterList.indices.random()
                    dataArray[i][j] = letterList[randomIndex]
                    letterList.removeAt(randomIndex)
                }
            }
        }
    }

    /**
     * A successful placement moves on to the next letter; a dead end steps back so the previous
     * letter is placed again from its own predecessor. Position 0 always succeeds on a fresh grid,
     * so stepping back either finds a new branch or restarts the whole path. Each step is a
     * recursive call.
     */
    private fun generateWordChars(charList: CharArray, position: Int = 0, charLength: Int)  {
        if (position < 0 || position >= charLength) return
        val char = charList[position]
        val currentPosition = if (position > 0) charList[position - 1] else null
        val result = setCharPoint(currentPosition, char)
        when(result) {
            true -> generateWordChars(charList, position + 1, charLength)
            else -> generateWordChars(charList, position - 1, charLength)
        }
    }

    private fun setCharPoint(previousChar: Char?, c: Char): Boolean? {
        val charPoint = if (previousChar != null) {
            // Returns null when the previous letter has no cell, which generateWordChars treats
            // like a dead end.
            val lastPoint = charMap[previousChar] ?: return null
            // Only null neighbours count, so path cells and '*' cells are not revisited in this
            // try.
            val pointOfPos = nextPointIndices(lastPoint)
            if (pointOfPos.isEmpty()) {
                // dead end: mark the cell so the previous character gets placed again
                dataArray[lastPoint.rowPosition][lastPoint.columnPosition] = '*'
                // Drops the previous letter's index; it is added again with the new cell when that
                // letter is re-placed.
                correctCharPointList.removeAt(correctCharPointList.lastIndex)
                return false
            }
            val randomIndex = pointOfPos.indices.random()
            val point = pointOfPos[randomIndex]
            point
        } else {
            // Placement starts over from the first letter: no letter is left, and the cells
            // given up in the last try are free again.
            dataArray = Array(rowCount) { Array(columnCount) {null} }
            val point = randomPointPosition()
            firstPoint = point
            point
        }
        charMap[c] = charPoint
        dataArray[charPoint.rowPosition][charPoint.columnPosition] = c
        // With 5 columns, row 1 column 3 is stored as "8".
        val position = charPoint.rowPosition * columnCount + charPoint.columnPosition
        correctCharPointList.add(position.toString())
        return true
    }

    /**
     * Returns the look-alike group holding the letter's lowercase form; 'x' is in no group, so it
     * gets no look-alikes.
     */
    private fun findMixRowArray(charItem: Char?): Array<Char>? {
        if (charItem == null) return null
        for (mixArray in mixArrays) {
            if (mixArray.contains(charItem.lowercaseChar())){
                return mixArray
            }
        }
        return null
    }

    /**
     * For each word letter, writes a random other member of its group into each free or given-up
     * orthogonal neighbour and removes that letter from the pool; a member may be picked more than
     * once. Right and lower neighbours are recorded in fullRowMap, so the scan does not spread
     * look-alikes from look-alikes when it reaches them. Left and upper neighbours were already
     * scanned.
     */
    private fun letterMixFull(letters: MutableList<Char>) {
        val fullRowMap = mutableMapOf<String, Boolean>()
        for (i in dataArray.indices) {
            for (j in dataArray[i].indices) {
                if (letters.isEmpty()) return
                val charItem = dataArray[i][j] ?: continue
                if (charItem == '*' || fullRowMap["$i$j"] == true) continue
                var charArray = findMixRowArray(charItem)?.toMutableList() ?: continue

                // Every group has at least two letters, so random() below still has a candidate.
                charArray.remove(charItem.lowercaseChar())
                // Look-alikes take the case of the word letter.
                if (charItem.isUpperCase()) charArray = charArray.map { char -> char.uppercaseChar() }.toMutableList()
                println("charList=$charArray")
                if (j - 1 >= 0 && (dataArray[i][j - 1] == null || dataArray[i][j - 1] == '*')) {
                    val randomChar = charArray.random()
                    letters.remove(randomChar.lowercaseChar())
                    dataArray[i][j - 1] = randomChar
                    println("left randomChar=$randomChar")
                }
                if (j + 1 < dataArray[0].size && (dataArray[i][j + 1] == null || dataArray[i][j + 1] == '*')) {
                    val randomChar = charArray.random()
                    letters.remove(randomChar.lowercaseChar())
                    dataArray[i][j + 1] = randomChar
                    fullRowMap["$i${(j + 1)}"] = true
                    println("right randomChar=$randomChar")
                }

                if (i - 1 >= 0 && (dataArray[i - 1][j] == null || dataArray[i - 1][j] == '*')) {
                    val randomChar = charArray.random()
                    letters.remove(randomChar.lowercaseChar())
                    dataArray[i - 1][j] = randomChar
                    println("top randomChar=$randomChar")
                }
                if (i + 1 < dataArray.size && (dataArray[i + 1][j] == null || dataArray[i + 1][j] == '*')) {
                    val randomChar = charArray.random()
                    letters.remove(randomChar.lowercaseChar())
                    dataArray[i + 1][j] = randomChar
                    fullRowMap["${(i + 1)}$j"] = true
                    println("bottom randomChar=$randomChar")
                }
            }
        }

    }


    /**
     * Lists in-bounds free neighbours in the order left, right, up, down; setCharPoint picks one
     * at random.
     */
    private fun nextPointIndices(charPoint: PointInfo): MutableList<PointInfo> {
        val pointArray = mutableListOf<PointInfo>()
        var pointInfo = PointInfo(charPoint.rowPosition,charPoint.columnPosition - 1)
        if (pointInfo.columnPosition >= 0 && validPoint(pointInfo)) { pointArray.add(pointInfo) }

        pointInfo = PointInfo(charPoint.rowPosition,charPoint.columnPosition + 1)
        if (pointInfo.columnPosition < dataArray[0].size && validPoint(pointInfo)) { pointArray.add(pointInfo) }

        pointInfo = PointInfo(charPoint.rowPosition - 1, charPoint.columnPosition)
        if (pointInfo.rowPosition >= 0 && validPoint(pointInfo)) { pointArray.add(pointInfo) }

        pointInfo = PointInfo(charPoint.rowPosition + 1, charPoint.columnPosition)
        if (pointInfo.rowPosition < dataArray.size && validPoint(pointInfo)) { pointArray.add(pointInfo) }
        return pointArray
    }

    /**
     * 判断坐标点是否有对应的值和越界
     */
    private fun validPoint(pointInfo: PointInfo) = pointInfo.run {
        (rowPosition >= 0 && rowPosition < dataArray.size) && (columnPosition >= 0 && columnPosition < dataArray[0].size)
                && dataArray[rowPosition][columnPosition] == null
    }


    /**
     * 随机第一个点的位置
     */
    private fun randomPointPosition(): PointInfo {
        // Needs at least one row, which createWords checks before placement.
        val indexRow = dataArray.indices.random()
        val indexColumn = dataArray[0].indices.random()
        return PointInfo(indexRow, indexColumn)
    }

    /**
     * Row-major cell texts; a cell that was never filled appears as the string "null".
     */
    fun convertWordCharsToList(): MutableList<String> {
        val charList = mutableListOf<String>()
        for (i in dataArray.indices){
            for (j in dataArray[i].indices){
                charList.add("${dataArray[i][j]}")
            }
        }
        return charList
    }


    /**
     * Row-major index of the current start cell, e.g. row 1 column 2 with 3 columns gives 5; 0
     * before any word is placed.
     */
    fun getFirstPointPosition() = firstPoint?.rowPosition?.times(columnCount)?.plus(firstPoint?.columnPosition ?: 0) ?: 0

    /**
     * Returns the live list, which the next createWords call clears.
     */
    fun getCorrectPointList() = correctCharPointList

    /**
     * Prints the grid and the values the getters return to standard output for debugging.
     */
    private fun printData() {
        println("----------------------------------------")
        for (characters in dataArray) {
            for (character in characters) {
                print("$character ")
            }
            println()
        }
        println("----------------------------------------")

        println("firstPoint: $firstPoint")
        println("----------------------------------------")
        println("firstPointPosition= ${getFirstPointPosition()}")
        println("----------------------------------------")
        println("wordCharsToList= ${convertWordCharsToList()}")
        println("----------------------------------------")
        println("correctCharPointList: $correctCharPointList")
    }




}
