/*
 * Stateless click handler, shared through INSTANCE, that shows a toast with DeviceRouter's channel
 * string on each click.
 */
package com.lannebex.xsgmain.ui.about;

import android.view.View;

import com.dalvario.common.arouter.device.DeviceRouter;
import com.dalvario.common.util.ToastHelper;

final class AboutClickListener implements View.OnClickListener {
    public static final AboutClickListener INSTANCE = new AboutClickListener();

    @Override
    public final void onClick(View it) {
        ToastHelper.showToast(DeviceRouter.getChannel());
    }

    AboutClickListener() {
    }
}
