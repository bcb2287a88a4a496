/*
 * Lists the four word-list tabs, each with a lookup key and a display title.
 */
package com.lanvavia.nnyc.module.wordlist

enum class WordListTab(var key:String,val title:String){
    //已学
    HAS_LEARNED_WORD("hasLearned","本书已学"),
    //未学
    UN_LEARNED_WORD("unLearned","本书未学"),
    //收藏
    FAVORITE("favorite","收藏夹"),
    //错词
    ERROR_WORDS("errorWord","错词本");
    companion object {
        /**
         * Scans the entries by key; a null or unknown key returns null.
         */
        fun toWordListTab(key:String?):WordListTab?{
            values().forEach {
                if(it.key == key){
                    return it
                }
            }
            return null
        }
    }

}
