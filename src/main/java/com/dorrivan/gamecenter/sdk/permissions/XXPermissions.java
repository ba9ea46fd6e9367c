/*
 * Requests runtime permissions through a builder: with stores the activity, permission collects
 * the names, and request checks them. If everything is already granted, the listener is called at
 * once. Otherwise a headless PermissionFragment asks for only the missing permissions, then
 * re-checks the full list and reports the result. It receives its data through package-private
 * fields set before the add transaction.
 */
package com.dorrivan.gamecenter.sdk.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态权限申请：XXPermissions.with(activity).permission(...).request(listener)
 * 结果由一个不可见的Fragment接收，游戏Activity无需转发onRequestPermissionsResult
 */
public class XXPermissions {

    /**
     * PermissionFragment handles only results that carry this code.
     */
    private static final int REQUEST_CODE = 1027;

    private final Activity mActivity;
    /**
     * Keeps the order in which permissions were added and does not remove duplicates.
     */
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * Example: with CAMERA granted and RECORD_AUDIO missing, the system asks only for
     * RECORD_AUDIO, but the result check later covers both.
     */
    public void request(OnPermission listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!isHasPermission(mActivity, permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.hasPermission(new ArrayList<>(mPermissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = denied.toArray(new String[0]);
        fragment.mAll = new ArrayList<>(mPermissions);
        fragment.mListener = listener;
        // The fragment has no view and no container; it exists only to call requestPermissions and
        // receive the callback.
        mActivity.getFragmentManager().beginTransaction().add(fragment, "dybPermission").commitAllowingStateLoss();
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        // Before Android 6.0, permissions are granted at install time, so every check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 打开本应用的权限设置页
     */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a context that is not an activity start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 发起申请并接收结果，收到后移除自己
     */
    public static class PermissionFragment extends Fragment {

        /**
         * Plain fields rather than arguments, so they are lost if the system recreates the
         * fragment.
         */
        String[] mPermissions;
        List<String> mAll;
        OnPermission mListener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mListener == null) {
                // 重建后没有回调，直接移除
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(mPermissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || mListener == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            // Re-checks every permission the builder collected, not just those in this request, so
            // permissions granted earlier appear in granted.
            for (String permission : mAll) {
                if (isHasPermission(getActivity(), permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                mListener.hasPermission(granted, true);
            } else {
                // Set to true if any denied permission returns false from
                // shouldShowRequestPermissionRationale. After a denial, that usually means the
                // user asked not to be asked again.
                boolean quick = false;
                for (String permission : denied) {
                    if (!shouldShowRequestPermissionRationale(permission)) {
                        quick = true;
                    }
                }
                // On a partial grant, the listener first gets hasPermission with isAll set to
                // false, then noPermission.
                if (!granted.isEmpty()) {
                    mListener.hasPermission(granted, false);
                }
                mListener.noPermission(denied, quick);
            }
            // Clearing the listener makes a repeated result a no-op before the removal commits.
            mListener = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
