/*
 * Checks that PermissionManager turns the system's answer into the right callback. Three rounds
 * each request both permissions, capture the permission screen the activity starts, and feed back
 * a result: a denial while a rationale would be shown, a denial when it would not, and a full
 * grant. A last request, made with both permissions already granted, must start no screen and
 * report granted straight away.
 */
package com.dalvario.common.rxutil2.permission;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /**
     * These are the keys under which the request intent carries the asked names and the reply
     * carries their results; the test builds each reply with them.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /**
     * Every callback appends one word, so the list records both the kind and the order of the
     * answers.
     */
    private final List<String> answers = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted() {
            answers.add("granted");
        }

        @Override
        public void onDenied() {
            answers.add("denied");
        }

        @Override
        public void onNeverAskAgain() {
            answers.add("never");
        }
    };

    @Test
    public void systemAnswerReachesEachCallback() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        String[] both = {WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE};
        // Each row lines up with both: storage is granted in every round, while phone state is
        // denied in the first two rounds and granted in the third.
        int[][] results = {{PERMISSION_GRANTED, PERMISSION_DENIED}, {PERMISSION_GRANTED, PERMISSION_DENIED}, {PERMISSION_GRANTED, PERMISSION_GRANTED}};
        // Denied while the system would still explain it, denied after "don't ask again", granted.
        boolean[] rationale = {true, false, false};
        for (int i = 0; i < results.length; i++) {
            // The rationale flag on the phone permission separates the two denials: with the flag
            // true it is reported as denied, with it false as never.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, rationale[i]);
            PermissionManager.getInstance().with(activity).request(callback, both);
            // The system's permission screen, and the answer it hands back to the activity.
            ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
            assertArrayEquals(both, asked.intent.getStringArrayExtra(NAMES));
            // receiveResult hands the reply to the activity as the result of the captured intent,
            // as the system would after the user answers.
            shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra(NAMES, both).putExtra(RESULTS, results[i]));
        }
        // Once held, nothing is asked: the answer comes at once.
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(both);
        PermissionManager.getInstance().with(activity).request(callback, both);
        // null here means the last request started no activity at all.
        assertNull(shadow.getNextStartedActivityForResult());
        assertEquals("[denied, never, granted, granted]", answers.toString());
    }
}
