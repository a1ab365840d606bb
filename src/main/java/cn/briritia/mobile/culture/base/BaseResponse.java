/*
 * Holds the outer JSON envelope of a server reply as four strings, and getBaseResponse is the
 * entry point that parses the raw text into this object.
 */
package cn.briritia.mobile.culture.base;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class BaseResponse {
    private String code;
    private String message;
    private String total;
    /**
     * Kept as raw text: optString turns a nested object or array into its JSON string, so callers
     * parse it again for the real payload.
     */
    private String data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public BaseResponse() {
    }

    public BaseResponse(String code, String message, String total, String data) {
        this.code = code;
        this.message = message;
        this.total = total;
        this.data = data;
    }

    /**
     * Returns null for null or empty input, and for text that is not a JSON object. Missing keys
     * become "" because optString defaults to that. For example, {"code":200} gives code "200" and
     * message "".
     */
    public static BaseResponse getBaseResponse(String json) {
        // String.valueOf makes a null reply log as the word null instead of throwing.
        Log.i("onSuccess return:", String.valueOf(json));
        BaseResponse baseResponse = null;
        if (TextUtils.isEmpty(json)) {
            return baseResponse;
        }
        try {
            JSONObject job = new JSONObject(json);
            baseResponse = new BaseResponse(job.optString("code"), job.optString("message"),
                    job.optString("total"), job.optString("data"));
        } catch (Exception e) {
            e.printStackTrace();
            baseResponse = null;
        }
        return baseResponse;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", total='" + total + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
