package com.lannebex.xsgmain.ui.keyboard

import com.lannebex.xsgmain.base.XsgBasePresenter
import com.lannebex.xsgmain.bean.SrGridEntity
import com.dalvario.common.util.NumberFormatUtil
import com.dalvario.xsgdb.bean.AttendanceRecord
import com.dalvario.xsgdb.bean.HourSalary
import com.dalvario.xsgdb.service.AttendanceDataManager

/**
 * Presenter of the hours keyboard: the preset grid, the day's record and wage, the pay for a
 * duration, and saving or deleting the record.
 */
class HourSelectBiz(view: WorkHourView) : XsgBasePresenter<WorkHourView>(view) {

    /** Fills the grid with the preset durations 0.5 to 12 hours in half-hour steps. */
    fun loadGridEntities(entities: MutableList<SrGridEntity>): MutableList<SrGridEntity> {
        entities.clear()
        // i / 2.0 gives 0.5, 1.0 … 12.0; pos is the 0-based cell index, so i = 1 is 0.5 hours at
        // pos 0.
        for (i in 1..24) {
            val entity = SrGridEntity()
            entity.num = NumberFormatUtil.formatNumber(i / 2.0)
            entity.pos = i - 1
            entities.add(entity)
        }
        return entities
    }

    /** The newest hourly wage, or null when none is set. */
    fun loadHourSalary(): HourSalary? = AttendanceDataManager.getInstance().latestHourSalary

    /** The day's record, or a blank one for the date. */
    fun loadRecord(date: String): AttendanceRecord = AttendanceDataManager.getInstance().loadDetailByDate(date)

    /**
     * Records count minutes: 90 -> 1.5.
     */
    fun toHours(minutes: Double): Double = minutes / 60

    /**
     * Pay = hours × hourly wage: 90 minutes at 25.0 -> 37.5. Nothing is shown while no view is
     * attached.
     */
    fun calculateSalary(minutes: Double, hourSalary: Double) {
        view?.showSalary(toHours(minutes) * hourSalary)
    }

    /** Marks the cell at index as selected, and no cell for -1. */
    fun selectGridItem(entities: List<SrGridEntity>, index: Int) {
        for (i in entities.indices) {
            // Any index outside the list, not only -1, leaves every cell unselected.
            entities[i].isSelect = i == index
        }
        view?.notifyDataChange()
    }

    fun deleteRecord(date: String) {
        AttendanceDataManager.getInstance().deleteDetailsByDate(date)
    }

    fun saveRecord(record: AttendanceRecord) {
        AttendanceDataManager.getInstance().saveDetail(record)
    }
}
