/*
 * Joins path segments onto a URL with slashes, adding one after the base only if missing; "a/"
 * with ["b","c"] gives "a/b/c".
 */
package com.lanvavia.nnyc.common.extension

fun String.addUrlParams(params: List<String>): String {
    return if (params.isNotEmpty()) {
        "$this${if (this.endsWith("/")) "" else "/"}${params.joinToString("/")}"
    } else this
}
