package com.renrilin.widget

/**
 * A [RecyclerAdapter] whose rows carry an id, so a row can be found again by its view type and id.
 */
abstract class RecyclerIdAdapter : RecyclerAdapter() {

    /**
     * The view types this adapter creates holders for.
     */
    abstract fun getViewTypes(): IntArray

    /**
     * The id of a data item.
     */
    abstract fun getViewId(data: Any?): Long

    /**
     * The position of the first row of viewType whose item has this id, or null.
     */
    fun findPosition(viewType: Int, id: Long): Int? {
        for (position in 0 until itemCount) {
            if (getItemViewType(position) == viewType && getViewId(getItem(position)) == id) {
                return position
            }
        }
        return null
    }

    override fun getItemId(position: Int): Long {
        return getViewId(getItem(position))
    }
}
