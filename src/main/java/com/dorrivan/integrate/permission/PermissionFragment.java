/*
 * Asks at runtime for whichever manifest-declared permissions are not yet granted, using a
 * fragment with no UI, then notifies an OnPermission callback. getInstance stores the activity and
 * callback in static fields shared by every instance, so it must be called before prepare. prepare
 * attaches the fragment, and onActivityCreated then either requests the missing permissions or
 * calls the callback at once. The callback fires after the request completes, whatever the user
 * granted.
 */
package com.dorrivan.integrate.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionFragment extends Fragment {

    private static final int DYB_REQUEST_CODE = 1;
    private static Activity mActivity;
    private static OnPermission mCall;

    /**
     * A null call keeps the previously stored callback, while the activity is always replaced.
     */
    public static PermissionFragment getInstance(Activity activity, OnPermission call) {
        if (call != null) {
            mCall = call;
        }
        PermissionFragment permissionFragment = new PermissionFragment();
        mActivity = activity;
        return permissionFragment;
    }

    //返回清单文件申明的权限
    private String[] getManifestPermissions() {
        PackageManager packageManager = mActivity.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_PERMISSIONS);
            List<String> list = Arrays.asList(packageInfo.requestedPermissions);
            // The passed array is smaller than the list, so toArray allocates a new array holding
            // every entry.
            return list.toArray(new String[list.size() - 1]);
        } catch (PackageManager.NameNotFoundException e) {
            // On null the caller returns early and the callback is not invoked.
            return null;
        }
    }

    public void prepare() {
        // The empty tag and no container mean no view is shown, and commit is asynchronous, so
        // onActivityCreated runs later.
        mActivity.getFragmentManager().beginTransaction().add(this, "").commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String[] permissions = getManifestPermissions();
        if (permissions == null) {
            return;
        }
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(getActivity(), permission);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (permissionList.size() > 0) {
            requestPermissions(permissionList.toArray(new String[permissionList.size() - 1]), DYB_REQUEST_CODE);
        } else {
            mCall.onPermissionResult();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Fires for any request code and ignores grantResults, so denied permissions still reach
        // the callback.
        mCall.onPermissionResult();
    }
}
