package com.dalvario.common.rxutil2.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings page of this app, where denied permissions can be granted.
 */
public final class AppSettingsOpener {

    private AppSettingsOpener() {
    }

    public static void open(Activity activity) {
        // The package URI opens this app's own details page, not the list of all apps.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
