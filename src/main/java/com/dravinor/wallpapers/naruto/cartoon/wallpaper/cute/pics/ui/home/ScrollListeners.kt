/*
 * Builds a RecyclerView scroll listener that asks for the next page as the list nears its end.
 */
package com.dravinor.wallpapers.naruto.cartoon.wallpaper.cute.pics.ui.home

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Calls [onLoadMoreListener] when a downward scroll shows one of the last 6 items. */
fun createRecyclerViewScrollListener(layoutManager: LinearLayoutManager, onLoadMoreListener: () -> Unit) =
    object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // With 20 items it fires once the last visible position reaches 14. It fires again on
            // every later downward scroll event in that range.
            if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 6) onLoadMoreListener()
        }
    }
