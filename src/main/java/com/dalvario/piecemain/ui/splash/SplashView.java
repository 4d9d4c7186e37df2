/*
 * View contract for the splash screen, covering the permission request and the permission dialog.
 */
package com.dalvario.piecemain.ui.splash;

import com.dalvario.common.base.ToastView;

public interface SplashView extends ToastView{

    void getPermisson();

    void showPermissonDialog();
}
