/*
 * Loads the SDK configuration properties from the app's assets into a cached SDKConfigData and
 * applies two of its values at startup: the server base URL goes to HttpUrl and the report-log
 * switch goes to SDKDYB. Every reader shares the single instance. getSDKConfigData is
 * synchronized, so concurrent first calls run one at a time and the later call gets the cached
 * result.
 */
package com.dorrivan.integrate;

import android.content.Context;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.LogUtil;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets 中的SDK配置 dyb_sdk_config.properties（UTF-8），并用它设置融合服务器地址和日志上报开关
 */
public class ComponentFactory {

    public static final String SDK_CONFIG = "dyb_sdk_config.properties";

    private static ComponentFactory instance;

    private SDKConfigData configData;

    private ComponentFactory() {
    }

    public static ComponentFactory getInstance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }
        return instance;
    }

    /**
     * The file is read once and kept. A missing file gives an empty config, and the next call
     * tries again.
     */
    public synchronized SDKConfigData getSDKConfigData(Context context) {
        if (configData != null) {
            return configData;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(SDK_CONFIG);
            Properties properties = new Properties();
            properties.load(in);
            configData = new SDKConfigData(properties);
            return configData;
        } catch (Exception e) {
            LogUtil.e("读取SDK配置失败(" + SDK_CONFIG + ")：" + e.getMessage());
            return new SDKConfigData();
        } finally {
            // The stream is closed on both success and failure, and any error while closing is
            // ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 初始化组件：融合服务器地址先取配置的logUrl（域名优化返回后再替换），日志上报取配置的reportLog
     */
    public void init(Context context) {
        SDKConfigData config = getSDKConfigData(context);
        HttpUrl.getInstance().setUrl(config.getValue(SDKConfigData.Params.SDK_URL));
        // Boolean.parseBoolean returns true only for "true" in any letter case, so a missing key
        // or any other text turns report logging off.
        SDKDYB.getInstance().setReportLog(Boolean.parseBoolean(config.getValue(SDKConfigData.Params.SDK_REPORT_LOG)));
    }
}
