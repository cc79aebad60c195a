/*
 * Arranges children left to right in rows that wrap when the width runs out. onMeasure measures
 * the children, then measureWidth decides where rows break, setting lineCount and recording each
 * later row's start index in lineBreaks. measureHeight then reads and clears those breaks, so
 * width must be measured before height. onLayout repeats the wrapping with the final width and
 * hands each row's rectangles to layoutRow. layoutRow shifts the row either to the center or into
 * evenly spaced gaps.
 */
package com.mivozo.ireader.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import kotlin.math.max
import kotlin.math.min

class ZLayout(context: Context, attrs: AttributeSet) : ViewGroup(context, attrs) {

    /**
     * Results of the last onMeasure pass.
     */
    private var contentWidth: Int = 0
    private var contentHeight: Int = 0
    /**
     * Row count from the last measureWidth call; measureHeight adds (lineCount - 1) gaps of
     * lineSpacing from it.
     */
    private var lineCount: Int = 0
    private var lineSpacing: Float = 0f
    /**
     * Child indices where a new row starts, filled by measureWidth and emptied by measureHeight
     * within one onMeasure; stays empty for UNSPECIFIED width.
     */
    private val lineBreaks = ArrayList<Int>(4)

    /**
     * When true, layoutRow centers each row; otherwise it spreads the row's spare width into equal
     * gaps.
     */
    private var userCenterMode: Boolean = false
    /**
     * Children added without params get WRAP_CONTENT; both factories return ZLayout.LayoutParams,
     * the margin-aware type that the casts in measuring and layout expect.
     */
    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return LayoutParams(context, attrs)
    }

    class LayoutParams : ViewGroup.MarginLayoutParams {
        constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

        constructor(width: Int, height: Int) : super(width, height)
    }

    /**
     * Places one row's children, whose rects arrive packed from the left, after shifting them
     * right. leftSpace is normally 0, because onLayout starts each row at paddingLeft plus the
     * first child's left margin.
     */
    private fun layoutRow(childRects: LinkedHashMap<View, Rect>) {
        if (childRects.isEmpty()) return

        //这一行最后一个子view右侧剩余的宽度
        val rightSpace = measuredWidth - childRects.entries.last().value.right - paddingRight - (childRects.entries.last().key.layoutParams as LayoutParams).rightMargin
        //这一行第一个子view左侧多出的宽度
        val leftSpace = childRects.entries.first().value.left - paddingLeft - (childRects.entries.first().key.layoutParams as LayoutParams).leftMargin

        if (userCenterMode) {
            //左右剩余宽度平分后的差值为偏移量
            val offsetX = (rightSpace + leftSpace) / 2 - leftSpace

            for ((child, childRect) in childRects) {
                //重新排列，向右推移
                childRect.left += offsetX
                childRect.right += offsetX
                child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom)
            }
        } else {
            //剩下的宽度 除以 （子view 数量 + 1）
            val spaceX = (rightSpace - leftSpace) / (childRects.size + 1)
            var cursorX = spaceX
            for ((child, childRect) in childRects) {
                childRect.left += cursorX
                childRect.right += cursorX
                child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom)
                cursorX += spaceX
            }
        }
    }

    /**
     * Recomputes row breaks from the final width: a child other than the first starts a new row
     * when its left margin and width no longer fit after cursorX. Each finished row goes to
     * layoutRow, then cursorY moves down by that row's height plus lineSpacing.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val availableWidth = r - l - paddingLeft - paddingRight
        val parentLeft = paddingLeft
        val parentTop = paddingTop

        var cursorX = parentLeft  //当前排列的x坐标
        var cursorY = parentTop   //当前排列的y坐标
        val childRects = linkedMapOf<View, Rect>()
        // Row height is the first child's measuredHeight, margins excluded; a taller child later
        // in the row does not raise it.
        var eachHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childHeight = child.measuredHeight
            val childWidth = child.measuredWidth

            val lp = child.layoutParams as LayoutParams
            val lm = lp.leftMargin
            val tm = lp.topMargin

            if (i != 0) {
                if (cursorX - parentLeft + lm + childWidth > availableWidth) {
                    //超出宽度，换行
                    layoutRow(childRects)
                    childRects.clear()
                    cursorX = parentLeft

                    cursorY += (eachHeight + lineSpacing).toInt()
                    eachHeight = 0
                }
            }

            // This is the packed position before layoutRow shifts it; the next child starts after
            // this child's full width, including both margins.
            val childRect = Rect(cursorX + lm, cursorY + tm, cursorX + lm + childWidth, cursorY + tm + childHeight)
            childRects[child] = childRect
            if (eachHeight == 0) {
                eachHeight = child.measuredHeight
            }
            cursorX += Measurer.widthOf(child)
        }
        // Lays out the last row, which the loop leaves pending.
        layoutRow(childRects)
    }

    /**
     * measureChildren runs first so the helpers can read measured sizes, and measureWidth precedes
     * measureHeight because it fills lineBreaks and lineCount.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        contentWidth = measureWidth(widthMeasureSpec)
        contentHeight = measureHeight(heightMeasureSpec)

        setMeasuredDimension(contentWidth, contentHeight)
    }

    /**
     * Sums the full height, margins included, of each row's first child, then adds lineSpacing
     * between rows and padding. Example: rows led by children 30 and 40 high, with spacing 8 and
     * no padding, give 78; AT_MOST caps this at the spec size, and EXACTLY ignores it.
     */
    private fun measureHeight(heightMeasureSpec: Int): Int {
        val childCount = childCount
        if (childCount <= 0) {
            return 0
        }

        // lineBreaks holds the start index of every row after the first; 0 is added so the first
        // row's first child is counted too, also when it is the only row.
        lineBreaks.add(0, 0)   //补上首行的起始下标

        var height = 0
        for (i in lineBreaks) {
            val child = getChildAt(i)
            height += Measurer.heightOf(child)
        }

        lineBreaks.clear()

        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val useHeight = height + ((if (lineCount > 1) ((lineCount - 1) * lineSpacing) else 0f).toInt()) + paddingBottom + paddingTop

        return when (heightSpecMode) {
            MeasureSpec.EXACTLY -> {
                heightSize
            }
            MeasureSpec.AT_MOST -> {
                min(useHeight, heightSize)
            }
            MeasureSpec.UNSPECIFIED -> {
                useHeight
            }
            else -> {
                0
            }
        }
    }

    /**
     * Returns the width and sets lineCount and lineBreaks as a side effect. EXACTLY wraps against
     * the spec size minus padding and returns the spec size. AT_MOST wraps against the smaller of
     * the summed child widths and the spec size, without subtracting padding, and returns the
     * widest row. UNSPECIFIED keeps one row as wide as all children together.
     */
    private fun measureWidth(widthMeasureSpec: Int): Int {
        val childCount = childCount
        if (childCount <= 0) {
            return 0
        }

        var childWidthSum = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childWidth = Measurer.widthOf(child)
            childWidthSum += childWidth
        }

        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)

        when (widthSpecMode) {
            MeasureSpec.EXACTLY -> {
                if (childWidthSum > 0) {
                    lineCount = 1
                    var currWidth = 0
                    for (i in 0 until childCount) {
                        val child = getChildAt(i)
                        val childWidth = child.layoutParams.let {
                            val lp = it as LayoutParams
                            lp.leftMargin + child.measuredWidth
                        }
                        // A break needs currWidth != 0, so a child too wide on its own stays on
                        // its row instead of leaving an empty one.
                        if (currWidth + childWidth > widthSpecSize - paddingLeft - paddingRight && currWidth != 0) {
                            lineCount++
                            lineBreaks.add(i)
                            currWidth = 0
                        }
                        // The fit test counts only the left margin, but the running width also
                        // adds the right margin.
                        currWidth += Measurer.widthOf(child)
                    }
                } else {
                    lineCount = 0
                }
                return widthSpecSize
            }
            MeasureSpec.AT_MOST -> {
                if (childWidthSum <= 0) {
                    lineCount = 0
                    return 0
                }
                lineCount = 1
                val maxWidth = min(childWidthSum, widthSpecSize)
                var maxContent = 0
                var currWidth = 0
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    val childWidth = child.measuredWidth
                    val lp = child.layoutParams as LayoutParams
                    val lm = lp.leftMargin
                    if (currWidth + childWidth + lm > maxWidth && currWidth != 0) {
                        lineCount++
                        lineBreaks.add(i)
                        currWidth = 0
                    }
                    currWidth += childWidth + lm
                    // Rows here are counted without right margins, and the widest one becomes the
                    // returned width.
                    maxContent = max(maxContent, currWidth)
                }
                return maxContent
            }
            MeasureSpec.UNSPECIFIED -> {
                lineCount = 1
                return childWidthSum
            }
            else -> {
                return 0
            }
        }
    }

    /**
     * Stores the gap added between rows and requests a new measure and layout.
     */
    fun setLineSpacing(lineSpacing: Int) {
        this.lineSpacing = lineSpacing.toFloat()
        requestLayout()
    }

    /**
     * Takes effect at the next layout pass, since no layout is requested here.
     */
    fun setUserCenterMode(userCenterMode: Boolean) {
        this.userCenterMode = userCenterMode
    }

    /**
     * Each helper gives a child's full outer size on one axis, both margins included; the
     * companion's private members are still reachable from ZLayout.
     */
    companion object Measurer {
        private fun heightOf(view: View): Int {
            val lp = view.layoutParams as LayoutParams
            return view.measuredHeight + lp.topMargin + lp.bottomMargin
        }

        private fun widthOf(view: View): Int {
            val lp = view.layoutParams as LayoutParams
            return view.measuredWidth + lp.leftMargin + lp.rightMargin
        }
    }
}
