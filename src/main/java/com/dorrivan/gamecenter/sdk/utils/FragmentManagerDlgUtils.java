/*
 * Shows SDK dialog fragments through a FragmentManager and tracks every shown instance in a static
 * list, so they can all be dismissed later for one manager. showDialog replaces any fragment with
 * the same tag in a single transaction. dismissAll first flushes pending transactions, so queued
 * dialogs are attached before they are dismissed.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK弹窗的显示与关闭
 */
public class FragmentManagerDlgUtils {

    private static final List<DialogFragment> SHOWN = new ArrayList<>();

    /**
     * 显示弹窗，同tag的旧弹窗先移除
     */
    public static void showDialog(FragmentManager manager, DialogFragment dialog, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment old = manager.findFragmentByTag(tag);
        if (old != null) {
            transaction.remove(old);
            SHOWN.remove(old);
        }
        transaction.add(dialog, tag);
        // Allowing state loss lets the dialog be shown even after the activity has saved its
        // state.
        transaction.commitAllowingStateLoss();
        SHOWN.add(dialog);
    }

    /**
     * 关闭该FragmentManager下所有SDK弹窗
     */
    public static void dismissAll(FragmentManager manager) {
        try {
            // 先让还在排队的显示生效，才能一并关闭
            manager.executePendingTransactions();
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        for (DialogFragment dialog : new ArrayList<>(SHOWN)) {
            // A dialog with no manager, because it was never attached or was already removed, is
            // also dropped from the list, whatever manager is passed.
            if (dialog.getFragmentManager() == null || dialog.getFragmentManager() == manager) {
                if (dialog.isAdded()) {
                    dialog.dismissAllowingStateLoss();
                }
                SHOWN.remove(dialog);
            }
        }
    }
}
