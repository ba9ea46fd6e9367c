/*
 * Wraps a Properties table that holds SDK settings and reads values back as UTF-8 text. Params
 * lists the key names that other classes look up, such as the app key, secret, channel and
 * version.
 */
package com.dorrivan.integrate.bean;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * SDK资源实体类
 */
public class SDKConfigData {
	/** 资源存放类 */
	private Properties configs = new Properties();
	
	public SDKConfigData() {
	}
	
	public SDKConfigData(Properties pro) {
		this();
		if (pro != null) {
			// Copies only the entries stored directly in pro. For each key, getProperty also
			// checks pro's default table.
			for (Object key : pro.keySet()) {
				String configKey = key.toString();
				put(configKey, pro.getProperty(configKey));
			}
		}
	}
	
	/** 添加键值对 */
	public void put(String key, String value) {
		configs.put(key, value);
	}
	
	/** 判断资源中时候包含此key */
	public boolean contains(String key) {
		return configs.containsKey(key);
	}
	
	/** 功能描述: 根据key获取配置资源中的value */
	public String getValue(final String key) {
		if (configs.containsKey(key)) {
			try {
				// Each char is turned back into one byte through ISO-8859-1, and those bytes are
				// decoded as UTF-8. This restores UTF-8 text that Properties.load read as Latin-1,
				// which is why Chinese values come out correctly. A missing key returns null.
				return new String(configs.getProperty(key).getBytes("ISO-8859-1"), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * 重写toString方法
	 */
	@Override
	public String toString() {
		// Prints the raw stored values without the UTF-8 re-decoding that getValue applies.
		StringBuilder builder = new StringBuilder();
		builder.append("==================================\n");
		if (configs != null) {
			for (Object key : configs.keySet()) {
				builder.append(key.toString() + ":" + configs.getProperty(key.toString()) + "\n");
			}
		}
		builder.append("==================================");
		return builder.toString();
	}
	
	/** SDK配置参数静态类 */
	public class Params {
		/**
		 * These constants are the keys used to look values up, not the values themselves. For
		 * example, SDK_APP_KEY reads the entry named logKey.
		 */
		public static final String SDK_APP_KEY        = "logKey";
		public static final String SDK_APP_SECRET = "logSecret";
		public static final String SDK_CHANNEL = "SDK_Channel";
		/** 微信APPID */                 	public static final String SDK_WX_APP_ID      = "wxAppId";
		/** 附加渠道号 */                 public static final String ADV_CHANNEL     	 = "advChannel";
		/**SDK地址*/							  public static final String SDK_URL        	 = "logUrl";
		/**子渠道*/							  public static final String  SDK_SUBCHANNEL		   = "subChannel";
		/**appid*/									public static final String SDK_APP_ID       = "appId";
		public static final String SDK_CURRENCY = "currency";
		/**version*/								public static final String SDK_VERSION = "sdkVersion";
		/**日志开关*/					public static final String SDK_REPORT_LOG = "reportLog";
		/**权限申请*/							public static final String SDK_PERMISSIONS = "sdkPermissions";
		/**是否需要验证auth*/							public static final String SDK_AUTH_TEST = "authTest";
		/**是否关闭auth验证*/							public static final String SDK_AUTH_CLOSE = "authClose";
		public static final String SDK_LIMIT_SUBMIT_ROLE = "limitSubmitRole";
	}
}
