/*
 * Shows the replies to the user's feedback and, each time a list arrives, reports the replies not
 * yet read back to the server. When the server confirms, an event tells the rest of the app to
 * hide the feedback dot. Data flows from getMessageList() into messageListData, then through the
 * observer into the adapter. readCommit() then fills readCommitData, whose observer posts the
 * event.
 */
package com.lanvavia.nnyc.module.usercenter

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.data.remote.result.data.FeedbackMessageData
import com.lanvavia.nnyc.eventbus.FeedbackDotEvent
import com.lanvavia.nnyc.module.viewmodel.FeedbackMessageViewModel
import com.renrilin.widget.RecyclerViewHolder
import kotlinx.android.synthetic.main.activity_feedback_message.*
import kotlinx.android.synthetic.main.item_feedback_message.view.*
import org.greenrobot.eventbus.EventBus

/**
 * The replies to the user's feedback. Opening the list reports the unread replies as read and
 * clears the feedback dot.
 */
class FeedbackMessageActivity : BaseActivity() {
    private val messageAdapter = MessageAdapter()
    /**
     * Created lazily so the view model is fetched only once the activity exists;
     * ViewModelProviders keeps the same instance across configuration changes.
     */
    private val viewModel: FeedbackMessageViewModel by lazy {
        ViewModelProviders.of(this).get(FeedbackMessageViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_message)
        actionBarView.setTitle("反馈消息")
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = messageAdapter
        observer()
        viewModel.getMessageList()
    }

    private fun observer() {
        viewModel.messageListData.observe(this, Observer { list ->
            messageAdapter.run {
                clear()
                addItemDataList(list)
                notifyDataSetChanged()
            }
            // An empty or null list shows the empty text instead of rows.
            textEmpty.visibility = if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
            // Replies not yet marked read (reply_state 1) are reported in one comma-joined call.
            val unreadIds = list?.filter { it.replyState != STATE_READ }?.mapNotNull { it.feedId }
            // Nothing is sent when every reply already counts as read.
            if (!unreadIds.isNullOrEmpty()) {
                viewModel.readCommit(unreadIds.joinToString(","))
            }
        })
        viewModel.readCommitData.observe(this, Observer {
            // Only a confirmed commit clears the dot; false or null leaves it as it is.
            if (it == true) {
                EventBus.getDefault().post(FeedbackDotEvent(false))
            }
        })
    }

    inner class MessageAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return MessageHolder(viewGroup, R.layout.item_feedback_message)
        }
    }

    inner class MessageHolder(viewGroup: ViewGroup?, resId: Int) :
            RecyclerViewHolder<FeedbackMessageData>(viewGroup, resId) {
        override fun onBind(data: FeedbackMessageData?) {
            // A null item leaves the row's views as they were.
            data ?: return
            itemView.textContent.text = data.replyContent
            itemView.textDate.text = data.replyDate
        }
    }

    companion object {
        /**
         * A reply whose replyState equals this value counts as read and is not reported again.
         */
        private const val STATE_READ = 1

        fun start(context: Context) {
            val intent = Intent(context, FeedbackMessageActivity::class.java)
            context.startActivity(intent)
        }
    }
}
