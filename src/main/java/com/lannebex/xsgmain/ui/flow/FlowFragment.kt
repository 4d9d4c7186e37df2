/*
 * Fragment that shows the items of one feed channel, taken from the AdType in its arguments and
 * loaded lazily when first shown. Every load goes through load, which fetches a page off the main
 * thread. On success it clears or extends items, the list the adapter reads, then refreshes the
 * view. The loading flag keeps one request at a time, and page holds the last page shown.
 * toolbarClosed makes the close notice go out once per trip from home.
 */
package com.lannebex.xsgmain.ui.flow

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.bean.AdType
import com.lannebex.xsgmain.bean.Flow
import com.lannebex.xsgmain.base.XsgBaseLazyFragment
import com.dalvario.common.base.BasePresenter
import com.dalvario.common.bean.Event
import com.dalvario.common.bean.key.EventCode
import com.dalvario.common.event.EventBusHelper
import com.dalvario.common.rxutil2.scheduler.RxScheduler
import com.dalvario.common.rxutil2.scheduler.task.RxTask
import com.dalvario.common.util.DateUtil
import com.dalvario.common.widget.srecyclerview.FLowRefreshHeader
import com.dalvario.common.widget.srecyclerview.RecyclerHolder
import com.dalvario.common.widget.srecyclerview.adapter.DualTypeAdapter
import feedstandin.FeedStandIn
import kotlinx.android.synthetic.main.xsg_flow_layout.*

/**
 * One news-feed channel under the home calendar: its items a page at a time (more at the end of the
 * list), refreshed (with the refresh header's tip) by event 1118488; event 1118496 takes the list back to its top and the tab back home.
 */
class FlowFragment : XsgBaseLazyFragment<BasePresenter<*, *>>() {

    companion object {
        /**
         * The only place the AdType is set. load casts the argument without a null check, so the
         * fragment must be made here.
         */
        fun newInstance(adType: AdType): Fragment {
            val args = Bundle()
            args.putSerializable("adType", adType)
            val fragment = FlowFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val items = ArrayList<Flow>()
    private var page = 0
    private var loading = false
    private var toolbarClosed = false
    private var refreshHeader: FLowRefreshHeader? = null

    override fun getLayoutId(): Int = R.layout.xsg_flow_layout

    override fun initWidget(root: View?) {
        rvFlow.layoutManager = LinearLayoutManager(context)
        refreshHeader = FLowRefreshHeader(context)
        // The refresh header is the list's first row, ahead of the items.
        rvFlow.addHeaderView(refreshHeader)
        rvFlow.adapter = object : DualTypeAdapter<Flow>(items, R.layout.xsg_flow_item) {
            override fun convertFirst(holder: RecyclerHolder, item: Flow, position: Int) {
                holder.getView<TextView>(R.id.tvFlowTitle).text = item.topic
                holder.getView<TextView>(R.id.tvFlowSource).text = item.source + "  " + DateUtil.formatRelativeTime(item.date)
            }
        }
        rvFlow.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // reading the feed closes the calendar above it
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !toolbarClosed) {
                    toolbarClosed = true
                    EventBusHelper.post(Event<Any>(EventCode.CLOSE_TOOLBAR))
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires on every scroll step at the bottom; the loading flag turns the repeats
                // into a single request for the next page.
                if (!recyclerView.canScrollVertically(1)) load(false)
            }
        })
    }

    override fun initEvent() {
    }

    // first shown: the channel's first page
    override fun loadLazyData() {
        load(true)
    }

    private fun load(refresh: Boolean) {
        if (loading) return
        loading = true
        val code = (arguments?.getSerializable("adType") as AdType).code
        // A refresh asks for page 1; otherwise, after page 2, the next request is page 3.
        RxScheduler.execute(object : RxTask<Int, List<Flow>>(if (refresh) 1 else page + 1) {
            override fun doInBackground(p: Int?): List<Flow> {
                return FeedStandIn.fetch(code, p ?: 1)
            }

            override fun onSuccess(result: List<Flow>?) {
                loading = false
                // An empty load-more keeps the list and page as they are, so reaching the bottom
                // again asks for the same page. rvFlow is null once the view is gone, and then the
                // result is dropped.
                if (result == null || rvFlow == null || (result.isEmpty() && !refresh)) return
                if (refresh) items.clear()
                items.addAll(result)
                page = input
                if (refresh) refreshHeader?.setTipMessage("为您推荐了" + result.size + "条新内容")
                rvFlow.adapter?.notifyDataSetChanged()
            }
        })
    }

    override fun handleEvent(event: Event<*>?) {
        super.handleEvent(event)
        // only the channel on screen answers
        if (!userVisibleHint || rvFlow == null) return
        when (event?.code) {
            EventCode.REFRESH_FLOW -> {
                // Scrolls to the top first, so the refreshed first page is what shows, header tip
                // included.
                rvFlow.scrollToPosition(0)
                load(true)
            }
            EventCode.TO_HOME_FLow -> {
                rvFlow.scrollToPosition(0)
                // Cleared so the next drag after returning home posts CLOSE_TOOLBAR again.
                toolbarClosed = false
                EventBusHelper.post(Event<Any>(EventCode.TO_HOME))
            }
        }
    }
}
