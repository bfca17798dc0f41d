package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for AndPermission's runtime PermissionRequest: permission, rationale, onGranted, onDenied, start().
 * It asks Android through a headless support fragment added to the activity and calls the granted action when all
 * permissions are held, else the denied action with those still refused.
 */
public class PermissionRequest {

    private static final String FRAGMENT_TAG = "com.yanzhenjie.permission.request";

    private final Context context;
    private List<String> permissions = new ArrayList<>();
    private Rationale<List<String>> rationale;
    private Action granted;
    private Action denied;

    PermissionRequest(Context context) {
        this.context = context;
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions = new ArrayList<>(Arrays.asList(permissions));
        return this;
    }

    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Action granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        final List<String> refused = refused();
        if (refused.isEmpty()) {
            dispatch();
            return;
        }
        // Real AndPermission asks from any Context through an activity of its own; here a context
        // that is not a FragmentActivity is never asked, and the denied action gets the refused
        // permissions at once.
        if (!(context instanceof FragmentActivity)) {
            dispatch();
            return;
        }
        final FragmentActivity activity = (FragmentActivity) context;
        List<String> explain = new ArrayList<>();
        for (String permission : refused) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                explain.add(permission);
            }
        }
        if (rationale != null && !explain.isEmpty()) {
            rationale.showRationale(context, explain, new RequestExecutor() {
                @Override
                public void execute() {
                    request(activity, refused);
                }

                @Override
                public void cancel() {
                    dispatch();
                }
            });
        } else {
            request(activity, refused);
        }
    }

    static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private List<String> refused() {
        List<String> refused = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                refused.add(permission);
            }
        }
        return refused;
    }

    private void dispatch() {
        List<String> refused = refused();
        if (refused.isEmpty()) {
            if (granted != null) granted.onAction(permissions);
        } else if (denied != null) {
            denied.onAction(refused);
        }
    }

    private void request(FragmentActivity activity, List<String> refused) {
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        fragment.permissions = refused.toArray(new String[0]);
        FragmentManager manager = activity.getSupportFragmentManager();
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    /**
     * Headless fragment that owns the request, so the answer comes back here and not to the
     * activity.
     */
    public static class RequestFragment extends Fragment {
        PermissionRequest request;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                // Recreated by the system without its request: nothing to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            PermissionRequest done = request;
            request = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (done != null) {
                done.dispatch();
            }
        }
    }
}
