/*
 * Emptiness checks where isNotEmpty returns false for a null collection and isEmpty negates it.
 */
package com.renrilin.util

object CollectionUtils {

    fun isNotEmpty(collection: Collection<*>?): Boolean {
        return collection != null && !collection.isEmpty()
    }

    fun isEmpty(collection: Collection<*>): Boolean {
        return !isNotEmpty(collection)
    }
}
