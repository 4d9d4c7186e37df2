/*
 * Binds each HourSalary to the product row layout, showing its name and its wage. Drag moves that
 * come from the touch helper are passed on to the ItemMoveListener, which owns the list reorder
 * and the notify call. convertSecond defers to DualTypeAdapter, and swipes are ignored.
 */
package com.lannebex.xsgmain.ui.hoursalary

import android.content.Context
import android.widget.TextView
import com.lannebex.xsgmain.R
import com.dalvario.common.widget.srecyclerview.RecyclerHolder
import com.dalvario.common.widget.srecyclerview.adapter.DualTypeAdapter
import com.dalvario.common.widget.srecyclerview.touch.ItemTouchListener
import com.dalvario.xsgdb.bean.HourSalary

class ProductSetAdapter(private var productList: ArrayList<HourSalary>, private val context: Context, private val listener: ItemMoveListener?) : DualTypeAdapter<HourSalary>(productList, R.layout.piece_product_item), ItemTouchListener {

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // The adapter only forwards the move and never changes productList itself, so the reorder
        // happens only when a listener is supplied.
        listener?.onItemMove(fromPosition, toPosition)
    }

    override fun convertFirst(holder: RecyclerHolder?, detail: HourSalary?, pos: Int) {
        val tvName = holder?.getView<TextView>(R.id.tv_name);
        val tvPrice = holder?.getView<TextView>(R.id.tv_price);
        tvName?.text = detail?.hourSalaryName
        // A null item or a null, zero or negative wage falls back to the dash, so 12.5 shows as
        // "12.5" and 0.0 shows as "——".
        if ((detail?.hourSalary ?: 0.0) > 0) {
            tvPrice?.text = detail?.hourSalary.toString() + ""
        } else {
            tvPrice?.text = "——"
        }

    }

    override fun convertSecond(holder: RecyclerHolder?, item: HourSalary?, pos: Int) {
        super.convertSecond(holder, item, pos)
    }

    override fun onItemSwiped(pos: Int) {
    }

    interface ItemMoveListener {
        /**
         * 数据交换
         */
        fun onItemMove(starPos: Int, endPos: Int)
    }
}
