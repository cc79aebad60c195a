package com.mivozo.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of fragments that a subclass names by position; only the page in view is resumed. tag names
 * the pager, so that two pagers on one screen keep their fragments apart.
 */
abstract class BaseFragmentPagerAdapter(fm: FragmentManager, private val tag: String) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItemId(position: Int): Long = (tag.hashCode().toLong() shl 16) + position
}
