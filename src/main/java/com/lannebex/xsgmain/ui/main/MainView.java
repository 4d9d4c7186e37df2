package com.lannebex.xsgmain.ui.main;

import com.lannebex.xsgmain.bean.ConfigBean;
import com.lannebex.xsgmain.bean.PopupCommon;
import com.dalvario.common.base.ToastView;

public interface MainView extends ToastView {

    /**
     * The start-up config arrived (may be null).
     */
    void initConfig(ConfigBean bean);

    /**
     * The start-up config could not be loaded.
     */
    void error(String msg);

    /**
     * The home popup to show.
     */
    void setCommonDialog(PopupCommon popup);
}
