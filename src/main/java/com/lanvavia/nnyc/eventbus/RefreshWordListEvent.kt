/*
 * Carries which word-list tab the refresh applies to, as a WordListTab.
 */
package com.lanvavia.nnyc.eventbus

import com.lanvavia.nnyc.module.wordlist.WordListTab

class RefreshWordListEvent(val type: WordListTab)
