package com.dalvario.piecemain.ui.set;

import com.lannebex.xsgmain.bean.MineInfo;
import com.lannebex.xsgmain.bean.ShareInfo;
import com.lannebex.xsgmain.bean.UpdateInfo;
import com.dalvario.common.base.ToastView;
import com.dalvario.xsgdb.bean.HourSalary;

public interface SettingsView extends ToastView{
    /**
     * Each show method receives one result for the settings screen.
     */
    void showMineInfo(MineInfo mineInfo);

    void showShareInfo(ShareInfo shareInfo);

    void showUpdateInfo(UpdateInfo updateInfo);

    void showHourSalary(HourSalary hourSalary);

    void showCycleStartDay(String startDay);

    /**
     * Receives whether an hourly wage exists: true opens the wage list, false the add screen.
     */
    void openHourSalary(boolean hasHourSalary);

    /**
     * Shows an error text, separate from the other show methods.
     */
    void showError(String error);
}
