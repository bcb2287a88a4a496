/*
 * A factory that returns a new WordDetailViewModel for any requested class, cast to T without a
 * check.
 */
package com.lanvavia.nnyc.module.study

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

class WordDetailViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = WordDetailViewModel() as T
}
