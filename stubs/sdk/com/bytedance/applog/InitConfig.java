/*
 * Stand-in for the Toutiao (Bytedance) AppLog SDK's InitConfig, which no registry serves.
 * Holds the app id, channel and the switches ToutiaoUtil sets before AppLog.init.
 */
package com.bytedance.applog;

public class InitConfig {

	final String aid;
	final String channel;
	int uriConfig;
	boolean enablePlay;
	boolean autoStart;

	public InitConfig(String aid, String channel) {
		this.aid = aid;
		this.channel = channel;
	}

	public void setUriConfig(int uriConfig) {
		this.uriConfig = uriConfig;
	}

	public void setEnablePlay(boolean enablePlay) {
		this.enablePlay = enablePlay;
	}

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	@Override
	public String toString() {
		return "aid=" + aid + ", channel=" + channel + ", uriConfig=" + uriConfig
				+ ", enablePlay=" + enablePlay + ", autoStart=" + autoStart;
	}
}
