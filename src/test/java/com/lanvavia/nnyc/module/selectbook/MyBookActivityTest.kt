package com.lanvavia.nnyc.module.selectbook

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.testing.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyBookActivityTest {

    @Test
    fun myBooksShowsTheLearningBookAndChangingBookListsTheServersBooks() {
        Backend.attach()
        Backend.loginAs("13800138000")

        // mode 0 (the default) is the manage-books page; the user learns book 101, 三年级上册.
        val activity = Robolectric.buildActivity(MyBookActivity::class.java).setup().get()
        Backend.waitFor("the learning book's name") {
            activity.findViewById<TextView>(R.id.myBookItemBookNameTextView)?.text?.toString()?.contains("三年级上册") == true
        }
        // Changing the book opens the select page with the server's books.
        activity.findViewById<TextView>(R.id.myBookChangeBookTextView).performClick()
        Backend.waitFor("the server's books") {
            val list = activity.findViewById<RecyclerView>(R.id.bookListView) ?: return@waitFor false
            list.measure(0, 0); list.layout(0, 0, 1080, 20000)
            (0 until list.childCount).any {
                list.getChildAt(it).findViewById<TextView>(R.id.bookNameTextView)?.text?.toString() == "四年级上册"
            }
        }
    }
}
