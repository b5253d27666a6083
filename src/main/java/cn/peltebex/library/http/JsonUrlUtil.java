/*
 * Joins a URL with the string form of its request parameters into one address string.
 */
package cn.peltebex.library.http;

import com.loopj.android.http.RequestParams;

public class JsonUrlUtil {

    public static String getJsonUrl(String url, RequestParams params) {
        String urlJson;
        if (params == null) {
            urlJson = url;
        } else {
            // An existing "?" means a query has already started, so the parameters join with "&"
            // instead.
            if (url.contains("?")) {
                urlJson = url + "&" + params;
            } else {
                urlJson = url + "?" + params;
            }
        }
        return urlJson;
    }

}
