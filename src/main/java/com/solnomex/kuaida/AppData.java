/*
 * Static holder shared with MainActivity. It keeps login data from the SDK and the latest pay and
 * role parameters parsed from JSON sent by the web game. Each init method overwrites its own
 * field, and MainActivity parses before every SDK call. The SDK therefore gets the data of the
 * current request and never an older one.
 */
package com.solnomex.kuaida;

import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AppData {
	/**
	 * Last parsed pay request. It is null before the first pay call and after a parse failure.
	 */
	static PayParams payInfo;
	static SubmitExtraDataParams roleInfo;
	/**
	 * Empty until init runs after a successful login.
	 */
	static String gameId = "";
	static String channel = "";
	static String platform = "";

	/**
	 * Base page URL. MainActivity appends a timestamp and the package name before loading it.
	 */
	static String gameUrl = "https://downloadcdn.game.example/kuaida/index_dyb.html";


	static void init(LoginResult result) {
		gameId = result.getAppId();
		// The platform value is fixed and is not taken from the login result.
		platform = "3001";
		channel = result.getChannelName();
	}

	/**
	 * The same roleInfo object is reused and every field is overwritten. Missing keys take
	 * defaults: level "1", VIP "1", balance "0", type 2. On malformed JSON, or a type that is not
	 * numeric, roleInfo becomes null, so no earlier role is sent in its place.
	 */
	static void initRoleInfo(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// Created on first use, or again after a failed parse has reset the field to null.
			if(roleInfo == null){
				roleInfo = new SubmitExtraDataParams();
			}
			roleInfo.setServerId(object.has("serverId") ? object.getString("serverId") : "");
			roleInfo.setServerName(object.has("serverName") ? object.getString("serverName") : "");
			roleInfo.setRoleId(object.has("roleId") ? object.getString("roleId") : "");
			roleInfo.setRoleName(object.has("roleName") ? object.getString("roleName") : "");
			roleInfo.setRoleLevel(object.has("roleLevel") ? object.getString("roleLevel") : "1");
			roleInfo.setRoleVIPLevel(object.has("roleVIPLevel") ? object.getString("roleVIPLevel") : "1");
			roleInfo.setRoleBalance(object.has("roleBalance") ? object.getString("roleBalance") : "0");
			roleInfo.setSociety(object.has("society") ? object.getString("society") : "");
			roleInfo.setSubmitType(object.has("type") ? object.getInt("type") : 2);
			// Stamped with the current Unix time in whole seconds, so 1000999 ms becomes "1000".
			roleInfo.setrExInfo(System.currentTimeMillis() / 1000 + "");
		} catch (JSONException e) {
			e.printStackTrace();
			// A throw partway through leaves the earlier setters applied, but nulling the field
			// discards that half-filled object.
			roleInfo = null;
		}
	}
	
	/**
	 * Same reuse and fallback rules as initRoleInfo; malformed JSON makes payInfo null. count is
	 * always 1, coinType defaults to "RMB" and roleParty to "无".
	 */
	static void initPayInfo(String json){
        try {
            JSONObject object = new JSONObject(json);
            if(payInfo == null){
                payInfo = new PayParams();
            }
            payInfo.setOrderId(object.has("orderId") ? object.getString("orderId") : "");
            payInfo.setProductId(object.has("productId") ? object.getString("productId") : "");
            payInfo.setProductDesc(object.has("productDesc") ? object.getString("productDesc") : "");
            payInfo.setProductName(object.has("productName") ? object.getString("productName") : "");
            payInfo.setMoney(object.has("money") ? object.getString("money") : "");
            payInfo.setCount(1);
            payInfo.setCoinType(object.has("coinType") ? object.getString("coinType") : "RMB");
            payInfo.setServerId(object.has("serverId") ? object.getString("serverId") : "");
            payInfo.setServerName(object.has("serverName") ? object.getString("serverName") : "");
            payInfo.setRoleId(object.has("roleId") ? object.getString("roleId") : "");
            payInfo.setRoleName(object.has("roleName") ? object.getString("roleName") : "");
            // Unlike initRoleInfo, a missing level or VIP level becomes an empty string rather
            // than "1".
            payInfo.setRoleLevel(object.has("roleLevel") ? object.getString("roleLevel") : "");
            payInfo.setRoleVIPLevel(object.has("roleVIPLevel") ? object.getString("roleVIPLevel") : "");
            payInfo.setRoleBalance(object.has("roleBalance") ? object.getString("roleBalance") : "0");
            payInfo.setRoleParty(object.has("roleParty") ? object.getString("roleParty") : "无");
            payInfo.setExchangeRate(object.has("exchangeRate") ? object.getString("exchangeRate") : "");
            // Passed through from the page, not stamped with a time as in initRoleInfo.
            payInfo.setrExInfo(object.has("rExInfo") ? object.getString("rExInfo") : "");
        } catch (JSONException e) {
            e.printStackTrace();
            payInfo = null;
        }
    }

}
