/*
 * Mirrors the Activity lifecycle and result hooks so that a channel implementation can react to
 * each one the game activity forwards. The signatures match the Activity methods of the same
 * names. Permission results arrive as parallel arrays of names and grant flags.
 */
package com.dorrivan.integrate.callback;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 渠道接收游戏Activity生命周期的接口，SDKDYB逐一转发
 */
public interface IActivityListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate(Bundle savedInstanceState);

    void onPause();

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void onResume();

    void onStart();

    void onRestart();

    void onNewIntent(Intent newIntent);

    void onStop();

    void onDestroy();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
