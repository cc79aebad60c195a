package com.mivozo.ireader

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import app.base.App
import app.util.formatDateTime
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.singleIoToMain
import app.util.subscribeWithResult
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.databinding.ReaderFeedbackActivityBinding
import com.mivozo.ireader.databinding.ReaderItemFeedbackBinding
import com.mivozo.ireader.fragment.FeedbackDialogFragment
import com.mineno.net.sync.SyncServiceProvider
import com.mineno.net.me.data.ForumPost

class ReaderFeedbackActivity : BaseReaderActivity() {
	val binding by lazy { ReaderFeedbackActivityBinding.inflate(layoutInflater) }
	/**
	 * Keyed by post id. A present key must map to a non-null post, because bindData dereferences
	 * it with !!.
	 */
	val forumPosts = HashMap<String, ForumPost?>()
	val adapter: BindingRecycleAdapter<String, ReaderItemFeedbackBinding, PostHolder> = object : BindingRecycleAdapter<String, ReaderItemFeedbackBinding, PostHolder>(this) {}

	private fun loadFeedbacks() {
		val feedbacks =
				App.prefs.getStringSet("my_feedbacks", null) ?: LinkedHashSet()
		// With no saved feedback, the new-feedback dialog opens straight away instead of an empty
		// list.
		if (feedbacks.isNotEmpty()) {
			adapter.datas.clear()
			adapter.datas.addAll(feedbacks)
			val controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_fall_down)
			binding.rcyList.layoutAnimation = controller
			binding.rcyList.setAdapter(adapter)
			adapter.notifyDataSetChanged()
		} else {
			binding.btnNew.performClick()
		}
	}

	// copied, since the set returned by SharedPreferences must not be modified
	val unreadFeedbacks by lazy {
		App.prefs.getStringSet("my_unread_feedbacks", null)?.let { LinkedHashSet(it) } ?: LinkedHashSet()
	}

	/**
	 * Unread ids are saved when the activity is destroyed. The key is removed when the set is
	 * empty rather than storing an empty set.
	 */
	override fun onDestroy() {
		val prefs = App.prefs.edit()
		if (unreadFeedbacks.isEmpty()) {
			prefs.remove("my_unread_feedbacks")
		} else {
			prefs.putStringSet("my_unread_feedbacks", unreadFeedbacks)
		}
		prefs.apply()
		super.onDestroy()
	}

	override fun restoreState(savedInstanceState: Bundle?) {
		setContentView(binding.root)
		setSupportActionBar(binding.toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		binding.btnNew.setOnAntiShakeClick {
			FeedbackDialogFragment().show(supportFragmentManager) {
				if (it) {
					loadFeedbacks()
				}
			}
		}
		loadFeedbacks()
	}

	class PostHolder(view: View) : BindingRecycleHolder<ReaderItemFeedbackBinding, String>(view) {
		private fun setData(c: ForumPost) {
			itemView.setOnAntiShakeClick {
				(contextData as ReaderFeedbackActivity).unreadFeedbacks.remove(c.id)
				val intent = Intent(itemView.context, ReaderForumCommentsActivity::class.java)
				intent.putExtra("pid", c.id)
				intent.putExtra("uid", c.uid)
				intent.putExtra("name", c.uname)
				intent.putExtra("email", c.uemail)
				itemView.context.startActivity(intent)
			}
			binding!!.txtTitle.setTextLocalized(c.title)
			binding!!.txtTime.text = formatDateTime(c.ctime)
			binding!!.txtContent.setTextLocalized(c.content)
			if ((contextData as ReaderFeedbackActivity).unreadFeedbacks.contains(c.id)) {
				binding!!.imgNew.visibility = View.VISIBLE
			}
		}

		override fun bindData(pid: String, payloads: List<Any>) {
			// The tag records the position this holder is bound to. The async result compares it
			// with the captured position to detect that the holder was rebound while loading.
			itemView.tag = layoutPosition
			val position = adapterPosition
			if ((contextData as ReaderFeedbackActivity).forumPosts.containsKey(pid)) {
				val c = (contextData as ReaderFeedbackActivity).forumPosts[pid]
				setData(c!!)
				binding!!.loading.visibility = View.GONE
				binding!!.rlInfo.visibility = View.VISIBLE
			} else {
				// The spinner stays visible until the fetch succeeds. A failed fetch leaves it
				// showing.
				binding!!.loading.visibility = View.VISIBLE
				binding!!.rlInfo.visibility = View.INVISIBLE
				SyncServiceProvider.getService().getFeedback(pid)
						.singleIoToMain()
						.subscribeWithResult {
							if (it.isSuccess()) {
								// the holder was recycled for another item meanwhile
								if (position != itemView.tag) {
									(contextData as ReaderFeedbackActivity).adapter.notifyItemChanged(position)
									return@subscribeWithResult
								}

								val c = it.data
								setData(c!!)
								binding?.loading?.visibility = View.GONE
								binding?.rlInfo?.visibility = View.VISIBLE
							}
						}
			}
		}
	}
}
