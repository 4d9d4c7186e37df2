/*
 * Runtime permission requests. request first keeps only the permissions not yet granted. When
 * nothing is missing it calls onGranted synchronously and no fragment is created. Otherwise it
 * commits a headless RequestFragment immediately, hands it the callback and asks the system
 * through it. The fragment classifies the user's answer, removes itself and calls exactly one of
 * the three callback methods.
 */
package com.dalvario.common.rxutil2.permission;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: PermissionManager.getInstance().with(activity).request(callback, permissions...).
 * Permissions already held answer onGranted at once; otherwise the system asks through a headless
 * fragment, which hands the user's answer to the callback.
 */
public final class PermissionManager {

    private static final PermissionManager INSTANCE = new PermissionManager();
    private static final String TAG = "PermissionManager";
    /**
     * onRequestPermissionsResult ignores results carrying any other code.
     */
    private static final int REQUEST_CODE = 0x50;

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each call returns a new Request bound to that activity. Nothing is shared between requests.
     */
    public Request with(FragmentActivity activity) {
        return new Request(activity);
    }

    public static final class Request {
        private final FragmentActivity activity;

        private Request(FragmentActivity activity) {
            this.activity = activity;
        }

        public void request(PermissionCallback callback, String... permissions) {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                // For example, asking for camera and microphone while camera is already held sends
                // only the microphone permission to the system.
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                callback.onGranted();
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.callback = callback;
            // commitNow attaches the fragment synchronously, because requestPermissions needs the
            // fragment attached to its host. The state-loss variant lets this run after the
            // activity has saved its state.
            activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
            fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * Asks the system and receives its answer; removed once answered.
     */
    public static class RequestFragment extends Fragment {
        PermissionCallback callback;

        public RequestFragment() {
            // Retaining keeps this same instance across configuration changes, so the callback
            // field, which is never saved to a bundle, survives until the answer arrives.
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // A null callback means the answer was already delivered, so a repeated delivery does
            // nothing.
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            // An empty result array, as when the request is interrupted, counts as not granted and
            // without never-ask, so it ends in onDenied.
            boolean granted = grantResults.length > 0;
            boolean neverAskAgain = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    // Just denied and no rationale wanted: the user ticked "don't ask again".
                    neverAskAgain |= !shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            // The callback is cleared and the fragment removed before notifying, so the callback
            // may start a new request without meeting this one.
            PermissionCallback answer = callback;
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                answer.onGranted();
            } else if (neverAskAgain) {
                answer.onNeverAskAgain();
            } else {
                answer.onDenied();
            }
        }
    }
}
