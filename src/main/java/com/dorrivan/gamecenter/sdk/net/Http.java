/*
 * Wraps HttpURLConnection for GET, form-encoded POST and file download, and builds query strings
 * and request signatures for the rest of the SDK. GET and POST share lastUrl and lastTime:
 * repeating the same request key within TIME_INTERVAL returns a locally built JSON error with
 * status 401 instead of reaching the network. The request methods never throw; failures come back
 * as a JSON string with status and info, so callers must parse the body to tell success from
 * error. download returns null on failure and is not throttled.
 */
package com.dorrivan.gamecenter.sdk.net;

import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.utils.DataUtil;
import com.dorrivan.gamecenter.sdk.utils.DybAdUtils;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Http {

    /**
     * Used for both the connect and the read timeout, in milliseconds, so one request can wait
     * about 20 seconds in total before failing.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Key of the last finished request, the URL for get and URL plus body for post; it is set
     * after both success and failure, so failed requests are throttled too.
     */
    private static String lastUrl = ""; // 上次请求URL
    private static int lastTime = 0; // 上次请求时间
    /**
     * Compared with DybAdUtils.getTime parsed as int; e.g. a last request at 1000 and a repeat at
     * 1059 gives 59 < 60 and is blocked, while one at 1060 passes.
     */
    private static final int TIME_INTERVAL = 60; // 执行间隔时间（秒）

    /*******请求开始*********/
    /**
     * @brief get请求,url已经拼接好了
     * @param url
     * @return 响应内容
     */
    public static String get(String url) {
        HttpURLConnection conn = null;
        String err = "";
        int rspc = 0;
        String info;
        LogUtil.i("http get= " + url);
        try {
            String testUrl = DybCommonInfo.getCommonInfo().getTestUrl();
            // Blocks only when the URL equals lastUrl and no test URL is set. If Integer.parseInt
            // fails on getTime, the catch below turns it into a status 0 error.
            if (Integer.parseInt(DybAdUtils.getTime()) - lastTime < TIME_INTERVAL
                    && TextUtils.equals(lastUrl, url)
                    && TextUtils.isEmpty(testUrl)){
                // 拦截请求频繁操作
                JSONObject jsonObject = new JSONObject();
                // This 401 is produced locally, not by a server, and lastUrl and lastTime stay
                // unchanged, so the window is still measured from the last real request.
                jsonObject.put("status", 401);
                jsonObject.put("info", DybSdkMatrix.getActivity().getResources().getString(ResourceUtil.getString("operation_too_often")));
                err = jsonObject.toString();
                LogUtil.e("http get err:" + err);
                return err;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = new BufferedInputStream(conn.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with a newline, so a non-empty result always ends in one
                    // and the server's own line endings are normalised.
                    buffer.append(line).append("\n");
                }
                String ret = buffer.toString();
                LogUtil.i("http get response= " + ret);
                lastUrl = url;
                lastTime = Integer.parseInt(DybAdUtils.getTime());
                return ret;
            }
            // A non-200 answer falls through to the shared error JSON with the HTTP code and
            // message; an exception leaves rspc at 0 and uses the exception's message.
            rspc = responseCode;
            info = conn.getResponseMessage();
        } catch (Exception e) {
            e.printStackTrace();
            info = e.getMessage();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("status", rspc);
            json.put("info", info);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        err = json.toString();
        lastUrl = url;
        lastTime = Integer.parseInt(DybAdUtils.getTime());
        LogUtil.e("http get err= " + err);
        return err;
    }

    /**
     * @brief 下载文件
     * @param url
     * @return 文件内容
     */
    public static byte[] download(String url) {
        byte[] data = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any code other than 200 returns null without reading the body; exceptions also end
            // in null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return data;
            }
            InputStream in = new BufferedInputStream(conn.getInputStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer  = new byte[1024];
            int len;
            while((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            data = out.toByteArray();
            LogUtil.i("http download file success! url=" + url);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return data;
    }

    /**
     * @brief post请求-content-type为application/x-www-form-urlencoded，body需要提前使用指定字符集编码
     * @param url
     * @param body
     * @return 响应内容
     */
    public static String postUrlencoded(String url, String body) {
        LogUtil.i("http post,url= " + url);
        LogUtil.i("body= " + body);
        HttpURLConnection conn = null;
        String err = "";
        int rspc = 0;
        String info;
        try {
            // POST throttling keys on url + body, and unlike get it has no test-URL bypass.
            if (Integer.parseInt(DybAdUtils.getTime()) - lastTime < TIME_INTERVAL
                    && TextUtils.equals(lastUrl, url + body)){
                // 拦截请求频繁操作
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", 401);
                jsonObject.put("info", DybSdkMatrix.getActivity().getResources().getString(ResourceUtil.getString("operation_too_often")));
                err = jsonObject.toString();
                LogUtil.e("http post err:" + err);
                return err;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            // A chunk length of 0 selects the default chunk size, so the body is streamed without
            // a Content-Length header.
            conn.setChunkedStreamingMode(0);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            OutputStream out = conn.getOutputStream();
            // The body is written as UTF-8 and must already be form-encoded, since nothing here
            // escapes it.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
            writer.write(body);
            writer.flush();
            writer.close();
            out.close();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = new BufferedInputStream(conn.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                String ret = buffer.toString();
                LogUtil.i("http post response = " + ret);
                lastUrl = url + body;
                lastTime = Integer.parseInt(DybAdUtils.getTime());
                return ret;
            }
            rspc = responseCode;
            info = conn.getResponseMessage();
        } catch (Exception e) {
            e.printStackTrace();
            info = e.getMessage();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("status", rspc);
            json.put("info", info);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        err = json.toString();
        lastUrl = url + body;
        lastTime = Integer.parseInt(DybAdUtils.getTime());
        LogUtil.e("http post err=" + err);
        return err;
    }

    /**
     * @brief 网络请求 拼接 url 或者 拼接 请求字符串
     * @param urlPath 链接
     * @param paramsMap 请求参数 理论上为 !=null 且数量>0的
     */
    public static String buildUrlOrParams(String urlPath, Map<String, Object> paramsMap){
        // Returns an empty string for a null path, a null map or an empty map; an empty path
        // returns only the joined pairs.
        if (urlPath == null || paramsMap == null
                || paramsMap.size() == 0)
            return "";

        StringBuilder builder = new StringBuilder();

        Set<String> keys = paramsMap.keySet();
        for (String key : keys){
            // Values go through DataUtil.stringFilter but are not URL-encoded; only when the path
            // is non-empty is an empty value replaced by the URL-encoded filtered empty string. A
            // null value becomes the text null through String.valueOf.
            String value = DataUtil.stringFilter(String.valueOf(paramsMap.get(key)));
            if (!TextUtils.isEmpty(urlPath)){
                String values = String.valueOf(paramsMap.get(key));
                if (TextUtils.isEmpty(values)){
                    try {
                        value = URLEncoder.encode(DataUtil.stringFilter(""),"utf-8");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            builder.append(key).append("=").append(value).append("&");
        }
        // Drops the trailing ampersand; e.g. {a=1, b=2} with path /api gives /api?a=1&b=2, and a
        // path ending in ? gets no second one. Pairs follow the map's iteration order.
        String urlParam = builder.substring(0, builder.length() - 1);
        if (urlPath.length() == 0){
            return urlParam;
        }
        return urlPath.endsWith("?") ? (urlPath + urlParam) : (urlPath + "?" + urlParam);
    }

    /**
     * @brief 网络请求 拼接 url 生成签名 参数
     * @param urlParams 请求参数
     */
    public static String signParams(Map<String, Object> urlParams){
        // Signs with the app key held in DybCommonInfo; the overload below takes an explicit key
        // instead.
        return sign(urlParams, DybCommonInfo.getCommonInfo().getAppKey());
    }

    /**
     * @brief 网络请求 拼接 url 生成签名 参数
     * @param urlParams 请求参数
     */
    public static String signParams(Map<String, Object> urlParams, String appKey){
        return sign(urlParams, appKey);
    }

    /**
     * @brief 网络请求 接参数 生成签名 参数
     * @param urlParams 请求参数
     */
    private static String sign(Map<String, Object> urlParams, String appKey){

        // Only values are joined, with no separator and no keys, in the map's iteration order; the
        // app key is appended and the string is passed to DybAdUtils.encodeByMD5. E.g. {a=1, b=xy}
        // with key K hashes 1xyK, so the map type the caller chooses decides the signature.
        StringBuilder valueBuilder = new StringBuilder();
        Set<String> keySet = urlParams.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()){
            valueBuilder.append(DataUtil.stringFilter(String.valueOf(urlParams.get(iterator.next()))));
        }
        return DybAdUtils.encodeByMD5(valueBuilder.toString() + appKey);
    }
    /*******请求结束*********/
}
