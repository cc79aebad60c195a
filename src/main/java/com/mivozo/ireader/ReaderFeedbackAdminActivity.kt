package com.mivozo.ireader

import com.mivozo.ireader.R.anim as AnimRes
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import com.google.android.material.tabs.TabLayout
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.databinding.ReaderFeedbackAdminActivityBinding
import com.mivozo.ireader.databinding.ReaderItemFeedbackAdminBinding
import com.mivozo.ireader.databinding.ReaderItemFeedbackCommentAdminBinding
import com.mineno.net.sync.SyncServiceProvider
import com.mineno.net.me.data.ForumPost
import com.mineno.net.me.data.PostComment
import app.util.formatDate
import app.util.runInMainDelayed
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.showShortToast
import app.util.singleIoToMain
import app.util.subscribeWithResult

class ReaderFeedbackAdminActivity : BaseReaderActivity() {
    val binding by lazy { ReaderFeedbackAdminActivityBinding.inflate(layoutInflater) }

    var page = 0
    val postList = arrayListOf<ForumPost>()

    val postAdapter = object : BindingRecycleAdapter<ForumPost, ReaderItemFeedbackAdminBinding, PostHolder>(this@ReaderFeedbackAdminActivity) {}
    val commentAdapter = object : BindingRecycleAdapter<PostComment, ReaderItemFeedbackCommentAdminBinding, CommentHolder>(this@ReaderFeedbackAdminActivity) {}

    override fun restoreState(savedInstanceState: Bundle?) {
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        reloadPosts()

        binding.tablayout.addTab(binding.tablayout.newTab().apply { text = "未读反馈" })
        binding.tablayout.addTab(binding.tablayout.newTab().apply { text = "未读评论" })
        binding.tablayout.addTab(binding.tablayout.newTab().apply { text = "ALL" })

        binding.tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.text == "未读反馈") {
                    reloadPosts(0)
                } else if (tab.text == "ALL") {
                    reloadPosts(1)
                } else {
                    reloadComments()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })
    }

    // type 1 pages through all posts and accumulates them in postList
    private fun reloadPosts(type: Int = 0) {
        showLoadingDialog()

        if (type == 0 && postAdapter.datas.isNotEmpty()) {
            postAdapter.datas.clear()
            postAdapter.notifyDataSetChanged()
        }

        SyncServiceProvider.getService().listFeedback(type, page)
                .singleIoToMain()
                .subscribeWithResult {
                    if (it.isSuccess()) {
                        if (type == 1) {
                            page++
                            postList.addAll(it.data)

                            runInMainDelayed(300) {
                                dismissLoading()

                                postAdapter.datas.clear()
                                postAdapter.datas.addAll(postList)

                                val controller = AnimationUtils.loadLayoutAnimation(this, AnimRes.layout_fall_down)
                                binding.rcyList.layoutAnimation = controller
                                binding.rcyList.adapter = postAdapter
                                postAdapter.notifyDataSetChanged()
                            }
                        } else {
                            runInMainDelayed(300) {
                                dismissLoading()

                                postAdapter.datas.addAll(it.data)

                                val controller = AnimationUtils.loadLayoutAnimation(this, AnimRes.layout_fall_down)
                                binding.rcyList.layoutAnimation = controller
                                binding.rcyList.adapter = postAdapter
                                postAdapter.notifyDataSetChanged()
                            }
                        }
                    } else {
                        this.showShortToast(it.exception.message ?: "error")
                        showErrorDialog("似乎网络有点问题~") { retry ->
                            if (retry) {
                                reloadPosts(type)
                            } else {
                                finish()
                            }
                        }
                    }
                }


    }

    private fun reloadComments() {
        showLoadingDialog()

        if (commentAdapter.datas.isNotEmpty()) {
            commentAdapter.datas.clear()
            commentAdapter.notifyDataSetChanged()
        }

        SyncServiceProvider.getService().listUnreadReplies("admin")
                .singleIoToMain()
                .subscribeWithResult {
                    if (it.isSuccess()) {
                        runInMainDelayed(300) {
                            dismissLoading()

                            commentAdapter.datas.addAll(it.data)

                            val controller = AnimationUtils.loadLayoutAnimation(this, AnimRes.layout_fall_down)
                            binding.rcyList.layoutAnimation = controller
                            binding.rcyList.adapter = commentAdapter
                            commentAdapter.notifyDataSetChanged()
                        }
                    } else {
                        this.showShortToast(it.exception.message ?: "error")
                        showErrorDialog("似乎网络有点问题~") { retry ->
                            if (retry) {
                                reloadComments()
                            } else {
                                finish()
                            }
                        }
                    }
                }

    }

    class PostHolder(view: View) : BindingRecycleHolder<ReaderItemFeedbackAdminBinding, ForumPost>(view) {
        override fun bindData(data: ForumPost, payloads: List<Any>) {
            itemView.setOnAntiShakeClick {
                val intent = Intent(itemView.context, ReaderForumCommentsActivity::class.java)
                intent.putExtra("pid", data.id)
                intent.putExtra("uid", "admin")
                intent.putExtra("name", "管理员")
                intent.putExtra("email", "support@mail.example")
                itemView.context.startActivity(intent)
            }

            binding.txtTitle.setTextLocalized(data.title)
            binding.txtTime.text = formatDate(data.ctime)
            binding.txtContent.setTextLocalized(data.content)
            binding.txtAuthor.setTextLocalized("${data.uname}(${data.uemail})")

            val ext = data.ext
            if (ext != null && ext.containsKey("book")) {
                var desc = data.content + "\n"
                for (key in ext.keys) {
                    desc += "$key: ${ext[key]}" + "\n"
                }

                binding.llExt.visibility = View.VISIBLE
                binding.btnBook.text = ext["book"]
                binding.btnBook.setOnAntiShakeClick {
                    val intent = Intent(itemView.context, ReaderBrowserActivity::class.java)
                    intent.putExtra("OPEN_URL", ext["infoUrl"])
                    itemView.context.startActivity(intent)
                }
                binding.btnChapter.setOnAntiShakeClick {
                    val intent = Intent(itemView.context, ReaderBrowserActivity::class.java)
                    intent.putExtra("OPEN_URL", ext["chapter"])
                    itemView.context.startActivity(intent)
                }
            } else {
                binding.llExt.visibility = View.GONE
            }
        }

    }

    class CommentHolder(view: View) : BindingRecycleHolder<ReaderItemFeedbackCommentAdminBinding, PostComment>(view) {
        override fun bindData(data: PostComment, payloads: List<Any>) {
            itemView.setOnAntiShakeClick {
                val intent = Intent(itemView.context, ReaderForumCommentsActivity::class.java)
                intent.putExtra("pid", data.pid)
                intent.putExtra("uid", "admin")
                intent.putExtra("name", "管理员")
                intent.putExtra("email", "support@mail.example")
                itemView.context.startActivity(intent)
            }

            binding.txtTitle.setTextLocalized("${data.uname}(${data.uemail})")
            binding.txtTime.text = formatDate(data.ctime)
            binding.txtContent.setTextLocalized(data.content)

            binding.btnReaded.setOnAntiShakeClick {
                val activity = contextData as ReaderFeedbackAdminActivity
                activity.showLoadingDialog()

                SyncServiceProvider.getService().markReplyRead(data.id, "admin")
                        .singleIoToMain()
                        .subscribeWithResult {
                            activity.dismissLoading()

                            if (it.isSuccess() && it.data) {
                                activity.commentAdapter.datas.removeAt(adapterPosition)
                                activity.commentAdapter.notifyItemRemoved(adapterPosition)
                            } else {
                                activity.showShortToast("error")
                            }
                        }
            }
        }

    }
}
