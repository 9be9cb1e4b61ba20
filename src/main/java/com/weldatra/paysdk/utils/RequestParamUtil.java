/*
 * Builds a form-encoded body string from a map, in the map's iteration order.
 */
package com.weldatra.paysdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class RequestParamUtil {
    /**
     * The request body: the parameters as an URL-encoded form; a null value is sent empty.
     */
    public static String getRequestParamString(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every pair after the first, so there is no trailing
                // '&'.
                if (body.length() > 0) {
                    body.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Only values are URL-encoded; keys go in as given. For example, {a="x y"} becomes
                // a=x+y.
                body.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            MCLog.e("RequestParamUtil", "UnsupportedEncodingException:" + e);
            // UTF-8 is a standard charset, so this empty result is not reached in practice.
            return "";
        }
        return body.toString();
    }
}
