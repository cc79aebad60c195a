/*
 * Shows one forum post with its reply thread and lets the user send a reply. restoreState inflates
 * the layout, reads the required extras and calls loadPost. loadPost fills the header and moves on
 * to loadComments only when the post has comments. loadComments links each comment to the comment
 * it answers and attaches the adapter, whose Holder reads this activity's uid to put the user's
 * own comments on the left and everyone else's on the right. The send handler reads forumPost,
 * which only a successful loadPost assigns.
 */
package com.mivozo.ireader

import com.mivozo.ireader.R.anim as ReaderAnimations
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import app.util.formatDateTime
import app.util.runInMainDelayed
import app.util.hideKeyboard
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.singleIoToMain
import app.util.subscribeWithResult
import app.util.showShortToast
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.databinding.ReaderForumCommentItemBinding
import com.mivozo.ireader.databinding.ReaderForumCommentsActivityBinding
import com.mineno.net.sync.SyncServiceProvider
import com.mineno.net.me.data.ForumPost
import com.mineno.net.me.data.PostComment

class ReaderForumCommentsActivity : BaseReaderActivity() {

    /**
     * The anonymous adapter overrides nothing; it holds CommentWrapper items that Holder binds,
     * and Holder casts its contextData to this activity to reach uid.
     */
    val adapter =
        object :
            BindingRecycleAdapter<CommentWrapper, ReaderForumCommentItemBinding, ReaderForumCommentsActivity.Holder>(
                this
            ) {

        }

    /**
     * Assigned from the "uid" extra in restoreState; it is sent as the replier id and compared
     * with each comment's uid in Holder to choose alignment.
     */
    private lateinit var uid: String

    val binding: ReaderForumCommentsActivityBinding by lazy {
        ReaderForumCommentsActivityBinding.inflate(layoutInflater)
    }

    /**
     * Assigned only in loadPost's success branch; the send handler takes the post id and the
     * default reply target uid from it.
     */
    lateinit var forumPost: ForumPost

    fun loadComments(pid: String) {
        showLoadingDialog()

        (SyncServiceProvider.getService()
                .listReplies(pid)
                .singleIoToMain()).subscribeWithResult() {
            if (it.isSuccess()) {
                runInMainDelayed(300) {
                    dismissLoading()
                    // Indexes the loaded comments by id so each comment's cid can be resolved;
                    // with duplicate ids the later item wins.
                    val cids: HashMap<String, PostComment> = HashMap()
                    for (item in it.data) {
                        cids[item.id] = item
                    }
                    adapter.datas.addAll(it.data.map {
                        // For example, a comment whose cid equals comment A's id gets A as
                        // replyTo; a null cid, or one matching no loaded comment, gives null.
                        val replyTo = it.cid?.let { cid -> cids[cid] }
                        CommentWrapper(it, replyTo)
                    })

                    // The layout animation is set before the adapter is attached, so the items
                    // animate when they are first laid out.
                    binding.rcyList.layoutAnimation =
                        AnimationUtils.loadLayoutAnimation(
                            this@ReaderForumCommentsActivity,
                            ReaderAnimations.layout_fall_down
                        )
                    binding.rcyList.adapter = adapter

                    adapter.notifyDataSetChanged()
                }

            } else {
                showShortToast(it.exception.message ?: "error")
                // Retry re-runs the same request with the same pid; declining closes the activity.
                showErrorDialog("似乎网络有点问题~") { retry ->
                    if (retry) {
                        loadComments(pid)
                    } else {
                        finish()
                    }
                }
            }
        }
    }

    fun loadPost(pid: String) {
        showLoadingDialog()

        (SyncServiceProvider.getService()
                .getFeedback(pid)
                .singleIoToMain()).subscribeWithResult() {
            if (it.isSuccess()) {

                forumPost = it.data!!
                binding.txtTitle.setTextLocalized(forumPost.title)
                binding.txtTime.text =
                    formatDateTime(forumPost.ctime)
                binding.txtContent.setTextLocalized(forumPost.content)

                // Only a positive count fetches replies, and loadComments then dismisses the
                // loading dialog itself; otherwise it must be dismissed here.
                if (forumPost.commentCount > 0) {
                    loadComments(pid)
                } else {
                    dismissLoading()
                }
            } else {
                showShortToast(it.exception.message ?: "error")
                showErrorDialog("似乎网络有点问题~") { retry ->
                    if (retry) {
                        loadPost(pid)
                    } else {
                        finish()
                    }
                }
            }
        }

    }

    override fun restoreState(savedInstanceState: Bundle?) {
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // All four extras must be present; a missing one makes the !! throw while the screen is
        // being set up.
        val pid = intent.getStringExtra("pid")!!
        this.uid = intent.getStringExtra("uid")!!
        val name = intent.getStringExtra("name")!!
        val email = intent.getStringExtra("email")!!

        loadPost(pid)

        binding.btnSend.setOnAntiShakeClick {
            val text = binding.etxtInput.text.toString().trim()
            if (text.isNotBlank()) {
                var cid: String? = null
                // By default the reply targets the post author, with no comment id.
                var cuid: String = forumPost.uid
                val pid = forumPost.id
                // reply to the latest comment when there is one
                if (forumPost.commentCount > 0 && adapter.datas.isNotEmpty()) {
                    // For example, with comments [A, B] loaded, cid becomes B's id and cuid
                    // becomes B's author.
                    val comment =
                        adapter.datas.last().data
                    cid = comment.id
                    cuid = comment.uid
                }
                showLoadingDialog()
                (SyncServiceProvider.getService()
                        .replyFeedback(
                            pid,
                            cid,
                            cuid,
                            uid,
                            name,
                            email,
                            text
                        )
                        .singleIoToMain()).subscribeWithResult() {
                    dismissLoading()

                    // A reply counts as sent only when the call succeeds and its Boolean result is
                    // true.
                    if (it.isSuccess() && it.data) {
                        showShortToast("回复成功")
                        // The input is cleared, but the new reply is not added to the list here.
                        binding.etxtInput.setText("")
                        binding.etxtInput.hideKeyboard()
                    } else {
                        showShortToast("似乎网络不太好哦~")
                    }
                }
            } else {
                showShortToast("内容不能为空哦~")
            }

        }
    }

    /**
     * Pairs a comment with the comment it answers, or null when there is none in the loaded list.
     */
    class CommentWrapper(val data: PostComment, val replyTo: PostComment?)

    class Holder(view: View) :
        BindingRecycleHolder<ReaderForumCommentItemBinding, CommentWrapper>(
            view
        ) {
        override fun bindData(
            wrapper: CommentWrapper,
            payloads: List<Any>
        ) {
            val comment = wrapper.data
            // Holders are recycled, so the badge is reset first and shown again only for unread
            // comments from others.
            binding.imgNew.visibility = View.GONE

            val layoutParams =
                binding.layoutComment.layoutParams as
                        RelativeLayout.LayoutParams

            // Both alignment rules are cleared before one is added, because recycled params may
            // still carry the rule for the other side.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)

            if (comment.uid == (contextData as ReaderForumCommentsActivity).uid) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)

                binding.imgLeft.visibility = View.VISIBLE
                binding.imgRight.visibility = View.INVISIBLE

                binding.imgLeft.name = comment.uname

            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

                binding.imgLeft.visibility = View.INVISIBLE
                binding.imgRight.visibility = View.VISIBLE

                binding.imgRight.name = comment.uname

                // An unread comment from another user shows the badge and sends a read mark for
                // this uid; the result of that call is ignored.
                if (!comment.readed) {
                    binding.imgNew.visibility = View.VISIBLE
                    (SyncServiceProvider.getService().markReplyRead(
                            comment.id,
                            (contextData as ReaderForumCommentsActivity).uid
                        ).singleIoToMain()).subscribeWithResult() {

                    }
                }
            }

            // The modified params are assigned back and a layout is requested, so the new
            // alignment takes effect on a recycled view.
            binding.layoutComment.layoutParams = layoutParams

            itemView.requestLayout()

            binding.txtTitle.setTextLocalized(comment.uname)
            binding.txtTime.setTextLocalized(
                formatDateTime(
                    comment.ctime
                )
            )
            binding.txtContent.setTextLocalized(comment.content)

            val replyTo = wrapper.replyTo
            replyTo?.let {
                binding.rlRef.visibility = View.VISIBLE
                binding.txtTitleRef.setTextLocalized(
                    it.uname
                )
                binding.txtContentRef.setTextLocalized(
                    it.content
                )
            }

            // Hides the quoted block for comments without a target, since a recycled holder may
            // have shown one before.
            if (wrapper.replyTo == null) {
                binding.rlRef.visibility = View.GONE
            }
        }
    }

}
