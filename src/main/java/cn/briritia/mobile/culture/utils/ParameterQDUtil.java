package cn.briritia.mobile.culture.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the server's request URLs. The Java system property culture.server (a base URL such as
 * http://127.0.0.1:34567/) points every server address of the app at another host; unset, the
 * addresses stay as the code writes them.
 */
public class ParameterQDUtil {
    private static final String HOST = "http://new.portal.example/";
    private String params;
    private String path = "api.php?m=open";

    public ParameterQDUtil(String params) {
        this.params = params;
    }

    public ParameterQDUtil(String params, String path) {
        this.params = params;
        this.path = path;
    }

    /**
     * e.g. http://new.portal.example//api.php?m=open&api=advsGet&id=15
     */
    public String getURLEncode() {
        return toServer(HOST) + "/" + path + "&" + params;
    }

    /**
     * Replaces the scheme://host[:port]/ of url by the culture.server setting, when it is set.
     */
    public static String toServer(String url) {
        String server = System.getProperty("culture.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        int slash = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        return server + (slash < 0 ? "" : url.substring(slash + 1));
    }

    /**
     * k=v&k=v, the values URL-encoded in UTF-8.
     */
    public static String addParameters(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /**
     * A fresh map for the form parameters of a POST.
     */
    public static HashMap<String, String> getPostRequestParams() {
        return new HashMap<>();
    }
}
