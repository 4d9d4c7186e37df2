/*
 * Binds the settings list, whose rows come in two kinds chosen per item by getItemType.
 * convertFirst fills the icon, name, tips and new-marker dot. convertSecond keeps the base
 * adapter's behaviour.
 */
package com.dalvario.piecemain.ui.set

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.bean.SetData
import com.dalvario.common.util.StringUtil
import com.dalvario.common.widget.srecyclerview.RecyclerHolder
import com.dalvario.common.widget.srecyclerview.adapter.DualTypeAdapter

class SetAdapter(
        private val context: Context,
        list: List<SetData>
) : DualTypeAdapter<SetData>(list, R.layout.xsg_setting_item_data, R.layout.xsg_setting_item_fenge) {
    @SuppressLint("SetTextI18n")
    override fun convertFirst(holder: RecyclerHolder?, data: SetData?, position: Int) {
        // A null item or icon falls back to resource id 0.
        holder?.getView<ImageView>(R.id.ivIcon)?.setImageResource(data?.iocn ?: 0)
        holder?.getView<TextView>(R.id.tvName)?.text = data?.name?: ""
        val ivCircle = holder?.getView<ImageView>(R.id.ivCircle)

        // Both branches write the tips view, so a recycled holder never keeps tip text from a row
        // it showed earlier.
        if (!StringUtil.isBlank(data?.tips)) {
            holder?.getView<TextView>(R.id.tvTips)?.text = data?.tips?:""
        } else {
            holder?.getView<TextView>(R.id.tvTips)?.text = ""
        }

        //设置是否有新
        if (data?.isNew?:false) {
            ivCircle?.setVisibility(View.VISIBLE)
        } else {
            ivCircle?.setVisibility(View.GONE)
        }
    }

    override fun convertSecond(holder: RecyclerHolder?, data: SetData?, position: Int) {
        super.convertSecond(holder, data, position)
    }

    override fun getItemType(position: Int): Int {
        // Only a type of exactly 0 yields view type 0. A null type, or any other value, yields 1.
        return if (items[position].type != null && items[position].type == 0) 0 else 1
    }

}
