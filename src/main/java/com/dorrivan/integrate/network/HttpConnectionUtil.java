/*
 * Sends an HTTP GET or POST on a new background thread and hands the response text to a callback.
 * Each asyncConnect overload starts its own Thread that calls connect. connect opens an
 * HttpURLConnection with 30-second timeouts, writes a form body built by buildParams when the
 * method is POST, and reads the body when the status is 200. A non-200 status yields the status
 * message and an exception yields the exception message, so onComplete receives a string or null
 * in each of these cases. The URL, params and response are logged, and are also reported when
 * reportLog is true.
 */
package com.dorrivan.integrate.network;

import com.dorrivan.integrate.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpConnectionUtil {

    public enum HttpMethod {
        GET, POST
    }

    public interface HttpConnectionCallback {
        void onComplete(String result, Object custom);

        void onFault();
    }

    /**
     * Value is in milliseconds, as setConnectTimeout expects, so 30000 is 30 seconds.
     */
    public static final int CONN_TIMEOUT = 30000;

    public static final int READ_TIMEOUT = 30000;

    /**
     * This overload always passes reportLog as true, and onComplete runs on the new thread rather
     * than the caller's.
     */
    public static void asyncConnect(final String url, final Map<String, Object> params, final HttpMethod method, final Object custom,
                                    final HttpConnectionCallback callback) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                callback.onComplete(connect(url, params, method, true), custom);
            }
        };
        new Thread(runnable).start();
    }

    public static void asyncConnect(final String url, final Map<String, Object> params, final HttpMethod method, final Object custom,
                                    final HttpConnectionCallback callback, final boolean reportLog) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                callback.onComplete(connect(url, params, method, reportLog), custom);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * The result is the body with "\n" after every line, the status message, or the exception
     * message, and any of these can be null. Params are only sent for POST, and a GET uses the URL
     * as given.
     */
    private static String connect(String host, Map<String, Object> params, HttpMethod method, boolean reportLog) {
        String httpResp = null;
        LogUtil.i("http request:" + host);
        if (reportLog) {
            LogUtil.reportLog(host);
        }
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(host);
            //2.通过url获取HttpURLConnection
            httpURLConnection = (HttpURLConnection) url.openConnection();
            //4.设置超时时间
            httpURLConnection.setConnectTimeout(CONN_TIMEOUT);
            //5.设置读取超时时间
            httpURLConnection.setReadTimeout(READ_TIMEOUT);
            // A null method throws here inside the try, so it is caught and returned like any
            // other exception message.
            if (method.equals(HttpMethod.POST)) {
                //GET方式必须在url中拼接参数
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // A chunk length of 0 selects the default size, so the body streams without a
                // Content-Length header.
                httpURLConnection.setChunkedStreamingMode(0);
                OutputStream out = httpURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                // A null or empty map writes an empty body.
                writer.write(buildParams(params, reportLog));
                writer.flush();
                writer.close();
                out.close();
            }
            // The request is sent by this point at the latest, so network errors can surface from
            // this call.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                // No charset is given, so the body is decoded with the platform default charset.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer stringBuffer = new StringBuffer();
                String temp = null;
                while ((temp = bufferedReader.readLine()) != null) {
                    // Line endings are normalized and a newline is always appended, so "a\r\nb"
                    // becomes "a\nb\n".
                    stringBuffer.append(temp).append("\n");
                }
                httpResp = stringBuffer.toString();
            } else {
                // For a status such as 404 this returns the reason text, for example "Not Found",
                // and not the error body.
                httpResp = httpURLConnection.getResponseMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            httpResp = e.getMessage();
        } finally {
            // Runs on both success and failure so the connection is released before the result is
            // logged.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        LogUtil.i("http response=" + httpResp);
        if (reportLog) {
            LogUtil.reportLog(httpResp);
        }
        return httpResp;
    }


    /**
     * Builds a form body "k=v&k2=v2" in the map's iteration order. Null values are skipped and
     * keys and values are form-encoded in UTF-8, so "a+b c" is sent as "a%2Bb+c". A null or empty
     * map gives "".
     */
    private static String buildParams(Map<String, Object> querys, boolean reportLog) throws UnsupportedEncodingException {
        if (querys == null || querys.size() == 0) {
            LogUtil.e("buildUrlOrParams params is empty");
            return "";
        }
        StringBuilder stringBuffer = new StringBuilder();
        for (String k : querys.keySet()) {
            if (querys.get(k) == null) {
                continue;
            }
            String v = String.valueOf(querys.get(k));
            stringBuffer.append(URLEncoder.encode(k, "UTF-8")).append("=").append(URLEncoder.encode(v, "UTF-8")).append("&");
        }
        // drop the trailing "&"; nothing to drop when every value was null
        String params = stringBuffer.length() > 0 ? stringBuffer.substring(0, stringBuffer.length() - 1) : "";
        LogUtil.i("http params:" + params);
        if (reportLog) {
            LogUtil.reportLog(params);
        }
        return params;
    }
}
