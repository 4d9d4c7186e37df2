/*
 * Shows the stored hourly wages in a list that can be reordered by dragging, and opens the add and
 * edit screens from it. Each onResume asks the presenter to reload the list in the background, and
 * the result comes back through setProductList. That method refills mList in place, and the
 * adapter was built over that same list, so a notify is enough to refresh it. The adapter reports
 * drag moves through onItemMove, which reorders mList in memory and tells the adapter to animate
 * the move.
 */
package com.lannebex.xsgmain.ui.hoursalary

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.KeyEvent
import android.view.View
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.base.XsgBaseActivity
import com.lannebex.xsgmain.ui.addhoursalary.ProductAddActivity
import com.lannebex.xsgmain.ui.edithoursalary.ProductEditActivity
import com.dalvario.common.NoDoubleClickGuard
import com.dalvario.common.widget.BaseToolBar
import com.dalvario.common.widget.srecyclerview.SRecyclerView
import com.dalvario.common.widget.srecyclerview.touch.ItemTouchHelperCallback
import com.dalvario.xsgdb.bean.HourSalary
import kotlinx.android.synthetic.main.xsg_product_set.*

class ProductSetActivity : XsgBaseActivity<ProductSetBiz>(), HourSalaryView, ProductSetAdapter.ItemMoveListener, NoDoubleClickGuard.OnNoDoubleClickListener {

    override fun initStatusBar() {
        setStatusBarColor()
    }

    var mList = ArrayList<HourSalary>()
    var adapter: ProductSetAdapter? = null
    var mItemTouchHelper: ItemTouchHelper? = null

    // 实现拖动接口的回调，这里是当拖动时数据发生变化
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Removing and then inserting at toPosition matches what notifyItemMoved expects: for
        // [A,B,C], moving 0→2 removes A to give [B,C], then inserts it at 2 to give [B,C,A].
        val item = mList.removeAt(fromPosition)
        mList.add(toPosition, item)
        adapter?.notifyItemMoved(fromPosition, toPosition)
    }

    // 当item被触摸
    fun onDragStarted(viewHolder: RecyclerView.ViewHolder) {
        mItemTouchHelper?.startDrag(viewHolder)
    }

    override fun setProductList(list: List<HourSalary>) {
        // The same list is cleared and refilled rather than replaced, because the adapter holds
        // this instance; a new list would leave the adapter showing stale rows.
        mList?.clear()
        mList.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int = R.layout.xsg_product_set

    override fun createBiz(): ProductSetBiz = ProductSetBiz(this)

    override fun initWidget() {
        attendanceToolbar.setTitleText("小时工资")
        attendanceToolbar.setRightText("添加")
        attendanceToolbar.setOnRightClickListener(object : BaseToolBar.OnRightClickListener {

            override fun onRightClick() {
                val mBundle = Bundle()
                mBundle.putInt("IS_FROM_TYPE", 1)
                val mIntent = Intent(context, ProductAddActivity::class.java)
                mIntent.putExtras(mBundle)
                // The list is not refreshed from a result here; the onResume reload picks up the
                // new entry when the add screen closes.
                startActivityForResult(mIntent, 9)

            }
        })

    }


    override fun onResume() {
        super.onResume()
        biz.loadProductList()
    }

    override fun initEvent() {
        adapter = ProductSetAdapter(mList, this, this)
        val callback = ItemTouchHelperCallback(adapter!!, false, false)
        // 拖动排序的辅助类
        mItemTouchHelper = ItemTouchHelper(callback)
        rvList.setAdapter(adapter!!)

        // Attaching wires the helper's drag gestures to rvList, and onDragStarted can use the same
        // helper to start a drag by hand.
        mItemTouchHelper?.attachToRecyclerView(rvList)
        rvList.setItemClickListener(object : SRecyclerView.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                val mIntent = Intent(this@ProductSetActivity, ProductEditActivity::class.java)
                // The position indexes mList directly, which is valid because onItemMove keeps
                // mList in the same order as the displayed rows.
                mIntent.putExtra("hoursalary_item", mList.get(position))
                startActivity(mIntent)
            }
        })

    }

    override fun onNoDoubleClick(v: View?) {

    }

    override fun isEventBusEnabled(): Boolean = false

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

}
