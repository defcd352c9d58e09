/*
 * Collects request headers and query parameters in two public maps and turns the parameter map
 * into a URL-encoded query string. Entries whose value is null or whose string form is empty are
 * left out of the query. Keys and values are encoded as UTF-8, with "@" kept literal. Here the
 * header map is only stored and shown by toString.
 */
package com.ixtemex.llxjqy.yn7725.http;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpParam {

    public Map<String, Object> mHeaderMap;
    public Map<String, Object> mParamMap;

    public HttpParam() {
        mHeaderMap = new HashMap<>();
        mParamMap = new HashMap<>();
    }

    public void addHeader(String key, Object value) {
        mHeaderMap.put(key, value);
    }

    public void addParam(String key, Object value) {
        mParamMap.put(key, value);
    }

    public String getQueryString() {
        StringBuilder sb = new StringBuilder("");
        Set<Map.Entry<String, Object>> entrys = mParamMap.entrySet();
        // j counts emitted pairs so that "&" goes only between pairs, and skipped entries do not
        // advance it; {a:"1", b:null, c:"x y"} gives "a=1&c=x+y", in HashMap iteration order.
        int j = 0;
        for(Map.Entry<String, Object> entry : entrys) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                value = "";
            }
            String strVal = value.toString();
            // Null values were turned into "" above, so this one check drops both null and empty
            // values.
            if (!strVal.equals("")) {
                try {
                    key = encode(key);
                    strVal = encode(strVal);
                    if (j > 0)
                        sb.append("&");
                    sb.append(key).append("=").append(strVal);
                } catch (UnsupportedEncodingException e) {
                    Log.e("HttpRequest", "UnsupportedEncodingException: " + e.getMessage());
                }
                j++;
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "HttpParam{" +
                ", mHeaderMap=" + mHeaderMap +
                ", mParamMap=" + mParamMap +
                '}';
    }

    /**
     * In strings containing "@" the "@" is kept as it is, which a query allows; the rest is
     * encoded.
     */
    private String encode(String paramStr) throws UnsupportedEncodingException {
        if(!paramStr.contains("@")) {
            return URLEncoder.encode(paramStr, "utf-8");
        } else {
            // URLEncoder turns "@" into "%40", so "a@b c" encodes to "a%40b+c" and this replace
            // gives "a@b+c".
            return URLEncoder.encode(paramStr, "utf-8").replace("%40", "@");
        }
    }
}
