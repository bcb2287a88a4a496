/*
 * Lists the sort orders; each pairs a key with a displayed title.
 */
package com.lanvavia.nnyc.module.wordlist

enum class SortType(var key: String, val title: String) {
    DEFAULT("default", "默认排序"), CHAR_A_Z("A-Z", "字母A-Z"), CHAR_Z_A("Z-A", "字母Z-A")
}
