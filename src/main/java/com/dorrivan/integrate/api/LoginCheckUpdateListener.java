/*
 * Once the update check ends, initializes the user component with the SDK's current Activity and,
 * when the pay component is in simulate mode, reports init success straight away.
 */
package com.dorrivan.integrate.api;

import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.manager.DYBPayComponent;
import com.dorrivan.integrate.manager.DYBUserComponent;
import com.dorrivan.integrate.update.CheckUpdate;

/**
 * 更新检查结束后初始化用户组件
 */
class LoginCheckUpdateListener implements CheckUpdate.OnCheckUpdateListener {
    final SDKDYB sdk;

    LoginCheckUpdateListener(SDKDYB sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onFinish() {
        DYBUserComponent.getInstance().init(sdk.getContext());
        if (DYBPayComponent.getInstance().isSimulate()) {
            SDKHelper.initSuccess();
        }
    }
}
