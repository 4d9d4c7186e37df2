/*
 * Mutable holder that groups IncomeBean entries with a type, name, total and icon, plus an expand
 * flag that starts true.
 */
package com.lannebex.xsgmain.bean

import com.dalvario.xsgdb.bean.IncomeBean

class MonthIncomeBean {
    var type: Int? = null
    var incomeLists = ArrayList<IncomeBean>()
    var isExpand = true
    var name: String? = null
    var income: Double? = null
    var icon: Int? = null


}
