/*
 * Runs each database step of the edit screen as an RxTask through RxScheduler. doInBackground
 * calls AttendanceDataManager and returns a result, and onSuccess casts it and calls the matching
 * view method. Update and delete read the hourSalary parameter captured by the task, not the task
 * input, and set its backup field to 0 before writing.
 */
package com.lannebex.xsgmain.ui.edithoursalary

import com.dalvario.common.rxutil2.scheduler.RxScheduler
import com.dalvario.common.rxutil2.scheduler.task.RxTask
import com.dalvario.xsgdb.bean.HourSalary
import com.dalvario.xsgdb.service.AttendanceDataManager
import com.lannebex.xsgmain.base.XsgBasePresenter

class ProductEditPresenter(view: EditHourSalaryView) : XsgBasePresenter<EditHourSalaryView>(view) {
    /**
     * 判断小时工资条数，是否显示删除按钮
     */
    fun checkDeleteVisible() {
        RxScheduler.execute(object : RxTask<Any?, Any>("") {
            override fun onSuccess(`object`: Any) {
                // The count comes back typed as Any, so it is read back through Number.
                onCounted((`object` as Number).toInt())
            }

            override fun doInBackground(`object`: Any?): Any {
                // The empty-string input is ignored by countSalaries.
                return countSalaries(`object` as String?)
            }

            /**
             * 子线程执行耗时操作，并返回结果给当前线程
             */
            fun countSalaries(cycle: String?): Int {
                return AttendanceDataManager.getInstance().countHourSalaries()
            }

            /**
             * 在当前线程，返回结果
             */
            fun onCounted(result: Int) {
                // A count of 1 hides delete, so the last item cannot be removed from this screen;
                // a count of 2 or more shows it.
                if (result > 1) {//至少保留1条
                    this@ProductEditPresenter.view.showDelete()
                }
            }
        })
    }

    /**
     * 更新小时工资
     */
    fun updateHourSalary(hourSalary: HourSalary?) {
        RxScheduler.execute(object : RxTask<Any?, Any>(hourSalary) {
            override fun onSuccess(`object`: Any) {
                onUpdated((`object` as Boolean))
            }

            override fun doInBackground(`object`: Any?): Any {
                return update(`object` as HourSalary?)
            }

            fun update(cycle: HourSalary?): Boolean {
                // The activity passes its own hourSalary field, so this change is made to that
                // same object on the background thread.
                hourSalary?.setBackup(0)
                return AttendanceDataManager.getInstance()
                    .updateHourSalary(hourSalary)
            }

            fun onUpdated(result: Boolean) {
                // true makes the activity set RESULT_OK and finish; false only shows a toast.
                this@ProductEditPresenter.view.updateSucess(result)
            }
        })
    }

    /**
     * 删除小时工资
     */
    fun deleteHourSalary(hourSalary: HourSalary?) {
        RxScheduler.execute(object : RxTask<Any?, Any>(hourSalary) {
            override fun onSuccess(`object`: Any) {
                onDeleted((`object` as Boolean))
            }

            override fun doInBackground(`object`: Any?): Any {
                return delete(`object` as HourSalary?)
            }

            /**
             * 子线程执行耗时操作，并返回结果给当前线程
             */
            fun delete(cycle: HourSalary?): Boolean {
                // As in update, the captured item, not the task input, is marked and deleted.
                hourSalary?.setBackup(0)
                return AttendanceDataManager.getInstance()
                    .deleteHourSalary(hourSalary)
            }

            /**
             * 在当前线程，返回结果
             */
            fun onDeleted(result: Boolean) {
                this@ProductEditPresenter.view.deleteSucess(result)
            }
        })
    }

    /**
     * 检查小时工资是否已存在
     */
    fun checkProductExists(name: String, defaultName: String?) {
        RxScheduler.execute(object : RxTask<Any?, Any>(name) {
            override fun onSuccess(`object`: Any) {
                onChecked((`object` as Boolean))
            }

            override fun doInBackground(`object`: Any?): Any {
                return exists(`object` as String?)
            }

            fun exists(json: String?): Boolean {
                // Uses the captured name and defaultName; the task input is unused here.
                // defaultName is null when the original item had no name.
                return AttendanceDataManager.getInstance().hasHourSalaryExcluding(
                    name, defaultName
                )
            }

            fun onChecked(result: Boolean) {
                // name goes back so the activity can show it in the clash toast or save it as the
                // new name.
                this@ProductEditPresenter.view.isExistProduct(result, name)
            }
        })
    }
}
