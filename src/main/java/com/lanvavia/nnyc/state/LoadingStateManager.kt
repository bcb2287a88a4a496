package com.lanvavia.nnyc.state

import android.arch.lifecycle.MutableLiveData

/**
 * App-wide state shared by the older screens: the book the user picked, and in [AppState] the
 * study events (book and plan changes, reporting, finish) that other screens react to.
 */
class LoadingStateManager private constructor() {

    /** Id of the book the user picked last. */
    val selectedBookId = MutableLiveData<String>()

    /**
     * Study events. Each event has one live data; the names the screens use for the same event
     * (the plan picked / the study to refresh, the book studied / the book changed, ...) share it.
     */
    class AppState private constructor() {

        /** (book id, plan) after the user picked a book plan; the home screen refreshes on it. */
        val selectedBookPlan = MutableLiveData<Pair<String, String>>()
        val studyUpdate: MutableLiveData<Pair<String, String>> get() = selectedBookPlan
        val bookScheduleFieldLiveData: MutableLiveData<Pair<String, String>> get() = selectedBookPlan

        /** Id of the book the last study ran on. */
        val bookIdLiveData = MutableLiveData<String>()
        val bookChange: MutableLiveData<String> get() = bookIdLiveData

        /** Study status ("0" when a study session was left); also the data-update signal. */
        private val status = MutableLiveData<String>()
        fun statusLiveData(): MutableLiveData<String> = status
        val dataUpdate: MutableLiveData<String> get() = status
        val showFinish: MutableLiveData<String> get() = status

        /** True while answers are being reported; the home screen shows its loading state then. */
        val reportingLiveData = MutableLiveData<Boolean>()
        val resourceLoading: MutableLiveData<Boolean> get() = reportingLiveData

        /** Id of the book whose collected words changed. */
        val collectChangedBookId = MutableLiveData<String>()

        companion object {
            @get:JvmName("sharedInstance")
            val instance: AppState by lazy { AppState() }

            @JvmStatic
            fun getInstance(): AppState = instance

            @JvmStatic
            fun state(): AppState = instance
        }
    }

    companion object {
        private val shared by lazy { LoadingStateManager() }

        @JvmStatic
        fun getInstance(): LoadingStateManager = shared

        @JvmStatic
        val appState: AppState
            get() = AppState.instance
    }
}
