package com.lanvavia.nnyc.event

/**
 * Posted by StudyActivity on back press while the word description page is shown; the page then
 * moves on to the next topic when isContinue is true.
 */
class ContinueStudyEvent(val isContinue: Boolean)
