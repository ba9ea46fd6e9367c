/*
 * Supplies an empty body for every IActivityListener callback, from creation and resume through
 * permission results. An instance can be registered and receive all activity events while reacting
 * to none of them until a subclass overrides the ones it needs.
 */
package com.dorrivan.integrate.adapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dorrivan.integrate.callback.IActivityListener;

/**
 * IActivityListener 的空实现，渠道只重写需要的生命周期方法
 */
public class ActivityListenerAdapter implements IActivityListener {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Permission results arrive as the request code and parallel permission and grant arrays; a
     * subclass sees them only by overriding this method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
