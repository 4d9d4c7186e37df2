/*
 * Presenter that reads every hourly wage from AttendanceDataManager in a background task through
 * RxScheduler, then hands the result to the HourSalaryView in onSuccess. The task's input is null
 * and the query ignores it.
 */
package com.lannebex.xsgmain.ui.hoursalary

import com.lannebex.xsgmain.base.XsgBasePresenter
import com.dalvario.common.rxutil2.scheduler.RxScheduler
import com.dalvario.common.rxutil2.scheduler.task.RxTask
import com.dalvario.xsgdb.bean.HourSalary
import com.dalvario.xsgdb.service.AttendanceDataManager

class ProductSetBiz : XsgBasePresenter<HourSalaryView> {
    constructor(mView: HourSalaryView) : super(mView)

    fun loadProductList() {
        RxScheduler.execute(object : RxTask<String?,List<HourSalary>?>(null){
            override fun doInBackground(s: String?): List<HourSalary>? {
                return queryProductList(s)
            }

            override fun onSuccess(t: List<HourSalary>?) {
                handleResult(t)
            }

            private fun handleResult(data: List<HourSalary>?) {
                // Null and empty results both push an empty list, so rows shown earlier are
                // cleared, and they also show a toast saying no product has been set.
                if (data != null && data.size > 0) {
                    view.setProductList(data)
                } else {
                    view.setProductList(ArrayList())
                    view.showToast("还没有设置产品")
                }
            }

            private fun queryProductList(s: String?): List<HourSalary> = AttendanceDataManager.getInstance().hourSalaries
        })
    }
}
