/*
 * Binds each grid entity to its cell. The text is the entity's num followed by the hours unit. A
 * selected entity gets white text on the highlight background, and the others get dark text on
 * light grey. A click on the cell passes that entity to the listener; the adapter itself never
 * changes which entity is selected.
 */
package com.lannebex.xsgmain.ui.keyboard.select

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.lannebex.xsgmain.R
import com.lannebex.xsgmain.bean.SrGridEntity
import com.dalvario.common.base.SimpleListAdapter
import com.dalvario.common.base.ViewHolder

/**
 * Cells of the preset hours grid: "num小时", the selected cell in blue.
 */
class HourGridAdapter(list: List<SrGridEntity>, private val listener: HourGridListener) :
        SimpleListAdapter<SrGridEntity>(list, R.layout.hour_grid_item_layout) {

    override fun convert(holder: ViewHolder?, entity: SrGridEntity?, position: Int, convertView: View?) {
        val tvHour = holder?.getView<TextView>(R.id.tvHour) ?: return
        tvHour.text = "${entity?.num}小时"
        val selected = entity?.isSelect == true
        tvHour.setTextColor(if (selected) Color.WHITE else Color.parseColor("#1a1a1a"))
        tvHour.setBackgroundColor(Color.parseColor(if (selected) "#4b72ff" else "#f5f5f5"))
        tvHour.setOnClickListener { if (entity != null) listener.onSelect(entity) }
    }

    interface HourGridListener {
        fun onSelect(entity: SrGridEntity)
    }
}
