/*
 * Builds one inflated tab view for each page of a ViewPager2 whose adapter is a TabInfoProvider,
 * and keeps their titles, icons and selected style in step with the pager. setupWithViewPager
 * registers a single shared page callback, inflates the tabs from the layout id read from
 * attributes, and wires clicks to jump the pager. The callback then restyles all tabs on each page
 * change. Detaching from the window drops the tab views and unregisters the callback, so
 * setupWithViewPager has to run again after reattaching.
 */
package com.google.base.gui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import app.ui.tabs.TabInfoProvider
import com.pelbelia.musicplayer.R

/** Tab layout that can be attached to a ViewPager2 to make it work with tabs */
class TabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0, defStyleRes: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The layout inflated for each tab and the ids of the title and icon views looked up inside
     * it, all read from XML attributes.
     */
    private var tabLayoutId = 0
    private var textViewId = 0
    private var iconViewId = 0
    private lateinit var adapter: TabInfoProvider
    private lateinit var tabViews: MutableList<View>
    private var viewPager: ViewPager2? = null

    private lateinit var pageListener: ViewPager2.OnPageChangeCallback

    /** Updates title and icon for each tab and styles selected entry */
    private fun updateTabStyles(adapter: TabInfoProvider, selectedPosition: Int) {
        // Example with three tabs and position 1 selected: tab 1 gets red text and a full-size red
        // icon, while tabs 0 and 2 get black at 0.9 scale.
        tabViews.forEachIndexed { position, view ->
            view.findViewById<TextView?>(textViewId)?.let {
                it.text = adapter.getPageTitle(position)
            }

            view.findViewById<ImageView?>(iconViewId)?.let {
                it.setImageDrawable(adapter.getPageIcon(position))
            }

            if (selectedPosition == position) {
                view.findViewById<TextView?>(textViewId)?.let {
                    it.setTextColor(Color.RED)
                }

                view.findViewById<ImageView?>(iconViewId)?.let {
                    it.setColorFilter(Color.RED)
                    it.scaleX = 1f
                    it.scaleY = 1f
                }
            } else {
                view.findViewById<TextView?>(textViewId)?.let {
                    it.setTextColor(Color.BLACK)
                }

                view.findViewById<ImageView?>(iconViewId)?.let {
                    it.setColorFilter(Color.BLACK)
                    it.scaleX = 0.9f
                    it.scaleY = 0.9f
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeAllViews()
        tabViews.clear()
        viewPager?.unregisterOnPageChangeCallback(pageListener)
        viewPager = null
    }

    fun setupWithViewPager(viewPager: ViewPager2) {
        removeAllViews()
        tabViews.clear()
        // The single callback is removed from the previous pager first, so it never listens to two
        // pagers at once.
        this.viewPager?.unregisterOnPageChangeCallback(pageListener)
        this.viewPager = viewPager

        viewPager.registerOnPageChangeCallback(pageListener)

        // Without a TabInfoProvider adapter no tabs are built; the callback stays registered but
        // finds nothing in tabViews to style.
        adapter = viewPager.adapter as? TabInfoProvider ?: return

        // A tab layout made in code has no tab layout id to inflate, so it builds no tabs either.
        if (tabLayoutId == 0) return
        val inflater = LayoutInflater.from(context)
        for (position in 0 until adapter.getItemCount()) {
            // Inflated without a parent, so the layout's root layout params are dropped and
            // addView applies this LinearLayout's defaults.
            val tabLayout = inflater.inflate(tabLayoutId, null)
            addView(tabLayout)
            // The position is captured for each tab, so every click targets its own page.
            tabLayout.setOnClickListener { selectTab(position, viewPager, it) }
            tabViews.add(tabLayout)
        }

        updateTabStyles(adapter, viewPager.currentItem)
    }

    companion object {
        private fun selectTab(position: Int, viewPager: ViewPager2, view: View) {
            // Jumps without smooth scrolling; tapping the current tab does nothing, and after a
            // change onPageSelected restyles the tabs.
            if (position != viewPager.currentItem) {
                viewPager.setCurrentItem(position, false)
            }
        }
    }

    init {
        tabViews = mutableListOf()

        pageListener = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // adapter is lateinit and is set only after the callback is registered, so reading
                // it earlier would throw.
                if (!this@TabLayout::adapter.isInitialized) {
                    return
                }

                updateTabStyles(this@TabLayout.adapter, position)
            }
        }

        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.TabLayout,
                    defStyleAttr, defStyleRes)

            tabLayoutId = ta.getResourceId(R.styleable.TabLayout_tabLayoutId, 0)
            textViewId = ta.getResourceId(R.styleable.TabLayout_textViewId, 0)
            iconViewId = ta.getResourceId(R.styleable.TabLayout_iconViewId, 0)

            ta.recycle()
        }
    }
}
