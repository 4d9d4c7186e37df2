/*
 * Wraps each hour-salary database call in an RxTask handed to RxScheduler. doInBackground calls
 * AttendanceDataManager, and onSuccess casts the result and passes it to the AddHourSalaryView.
 * The view drives the order: its isExistProduct callback decides whether saveHourSalary is called
 * after checkProductExists.
 */
package com.lannebex.xsgmain.ui.about

import com.lannebex.xsgmain.base.XsgBasePresenter
import com.lannebex.xsgmain.ui.addhoursalary.AddHourSalaryView
import com.dalvario.common.rxutil2.scheduler.RxScheduler
import com.dalvario.common.rxutil2.scheduler.task.RxTask
import com.dalvario.xsgdb.bean.HourSalary
import com.dalvario.xsgdb.service.AttendanceDataManager

class ProductAddPresenter(view: AddHourSalaryView) : XsgBasePresenter<AddHourSalaryView>(view) {


    fun checkProductExists(name: String){
        RxScheduler.execute(object : RxTask<Any?, Any?>(name) {
            override fun onSuccess(t: Any?) {
                view.isExistProduct(t as Boolean, name)
            }

            override fun doInBackground(o: Any?):Any? {
               return AttendanceDataManager.getInstance().existsHourSalary(name)
            }
        })
    }
    fun saveHourSalary(name: String, priceStr: String){
        val salary = HourSalary()
        salary.hourSalaryName = name
        salary.hourSalary = priceStr.toDouble()
        salary.backup = 0
        salary.deleted = 0
        RxScheduler.execute(object :RxTask<Any?, Any?>(salary){
            override fun onSuccess(t: Any?) {
                // A null result counts as failure. The same salary object built above goes back to
                // the view, so the caller gets the record it asked to insert.
                view.updateSucess((t as Boolean?)?:false, salary)
            }

            override fun doInBackground(o: Any?): Any? {
                return AttendanceDataManager.getInstance().insertHourSalary(salary)
            }})
    }
    fun checkHasProduct(){
        RxScheduler.execute(object :RxTask<Any?, Any?>(null){
            override fun onSuccess(t: Any?) {
                // A null result is treated as having no hour salaries.
                view.hasProduct((t as Boolean?)?:false)
            }

            override fun doInBackground(o: Any?): Any? {
                return AttendanceDataManager.getInstance().hasHourSalary()
            }})
    }

}
