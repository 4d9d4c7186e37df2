package com.dalvario.common.rxutil2.permission;

/**
 * Answer to PermissionManager's request, on the main thread.
 */
public interface PermissionCallback {

    /** Every permission asked for is granted. */
    void onGranted();

    /** At least one was denied; the system may ask again. */
    void onDenied();

    /** At least one was denied with "don't ask again": only the app's settings page can grant it. */
    void onNeverAskAgain();
}
