/*
 * Builds response strings for web interfaces. Most builders produce an envelope of status,
 * errorType, errorCode and message plus a data value, while others produce an error object or a
 * bare data wrapper. The org.json builders store status as the text "true" or "false" and return
 * null when a put fails. wrapResultData assembles single-quoted text by hand, and
 * adaptResultByVersion chooses between raw and wrapped output using the native API version held by
 * LoginInfo.
 */
package com.telteren.manager;

import app.util.Logger;
import app.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * web服务接口response相关的静态工具方法
 * Json基本属性格式化
 */
public abstract class JsonResponse {

    /**
     * 获取Native端打包，转换后的数据
     */
    public static String adaptResultByVersion(String data) {
        // Versions at or below 1.0.2 get the data unchanged, and versions at or above 1.0.3 get
        // the wrapResultData envelope. A version that compares above 1.0.2 but below 1.0.3 falls
        // through to the last return.
        String iosVersion = LoginInfo.getInstance().getConfigInfo().getNativeApiVersion();
        Logger.logDebug("SFM_getDataByJsVersion", "iosVersion=>" + iosVersion);
        if (StringUtil.compareVersions(iosVersion, "1.0.2") <= 0) {
            return data;
        } else if (StringUtil.compareVersions(iosVersion, "1.0.3") >= 0) {
            return wrapResultData(data);
        }
        // Returns a JSON empty-string literal (two double-quote characters), not an empty Java
        // string.
        return "\"\"";

    }


    /**
     * 构建错误提示Json
     */
    public static String buildErrorJson(String code, String title, String detail) {
        // The result has the shape {"error":{"status":false,"code":..,"title":..,"detail":..}},
        // with status as a real boolean, unlike the envelope builders below. If a put throws, the
        // partly filled outer object is still serialized, so the caller gets "{}" rather than
        // null.
        JSONObject json = new JSONObject();
        try {
            JSONObject error = new JSONObject();
            error.put("status", false);
            error.put("code", code);
            error.put("title", title);
            error.put("detail", detail);
            json.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 将结果包裹为统一json
     * <p>
     * 已包含errorCode的结果原样返回
     */
    public static String wrapResultData(String result) {
        // The output uses single quotes, so a parser that requires double-quoted JSON will reject
        // it.
        StringBuilder data = new StringBuilder();
        data.append("{");
        // Blank input, as judged by StringUtil.isBlank, takes the else branch and gets status
        // 'false'.
        if (!StringUtil.isBlank(result)) {
            // Any text that contains the single-quoted token 'errorCode' is treated as already
            // wrapped and is returned unchanged, even if it has no braces.
            if (result.contains("'errorCode'")) {
                return result;
            }

            data.append("'" + "status" + "':'" + "true" + "',");
            data.append("'errorType': '',");
            data.append("'message':'',");
            data.append("'errorCode': '',");

            // data为JsonObject或者JsonArray,否则当成字符串处理
            if ((result.startsWith("{") && result.endsWith("}")) || (result.startsWith("[") && result.endsWith("]"))) {
                data.append("'" + "data" + "':");
                data.append(result);
                data.append("}");
            } else {
                data.append("'" + "data" + "':");
                data.append("'");
                data.append(StringUtil.escapeQuotes(result));
                data.append("'");
                data.append("}");
            }
        } else {
            // In the failure form, errorCode comes before message, the reverse of the success
            // branch, and data is an empty quoted string.
            data.append("'" + "status" + "':'" + "false" + "',");
            data.append("'errorType': '',");
            data.append("'errorCode': '',");
            data.append("'message':'',");
            data.append("'" + "data" + "':");
            data.append("''");
            data.append("}");
        }
        Logger.logDebug("getResultData", "data+>" + data);
        return data.toString();
    }

    /**
     * Delegates with an empty JSONObject, so data serializes as {}.
     */
    public static String buildResultJson(boolean status, String errorType, String errorCode, String message) {
        return buildObjectJson(status, errorType, errorCode, message, new JSONObject());
    }

    /**
     * Here data is a string, so JSON text passed in is escaped as a string value rather than
     * nested. Status becomes "true" or "false" by concatenation. A JSONException returns null,
     * which callers must handle.
     */
    public static String buildStatusJson(boolean status, String errorType, String errorCode, String message, String data) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", status + "");
            json.put("errorType", errorType);
            json.put("message", message);
            json.put("errorCode", errorCode);
            json.put("data", data);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The same envelope as buildStatusJson, but with data nested as a JSON array.
     */
    public static String buildArrayJson(boolean status, String errorType, String errorCode, String message, JSONArray data) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", status + "");
            json.put("errorType", errorType);
            json.put("message", message);
            json.put("errorCode", errorCode);
            json.put("data", data);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The same envelope as buildStatusJson, but with data nested as a JSON object; buildResultJson
     * reaches this method with an empty object.
     */
    public static String buildObjectJson(boolean status, String errorType, String errorCode, String message, JSONObject data) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", status + "");
            json.put("errorType", errorType);
            json.put("message", message);
            json.put("errorCode", errorCode);
            json.put("data", data);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds hasMore as a real boolean next to the string status; data is stored as a string.
     */
    public static String buildPagedJson(boolean status, String errorType, String errorCode, String message, boolean hasMore, String data) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", status + "");
            json.put("errorType", errorType);
            json.put("message", message);
            json.put("hasMore", hasMore);
            json.put("errorCode", errorCode);
            json.put("data", data);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Puts any value under "data". For example, wrapData(5) gives {"data":5}. On failure it
     * returns the object as built so far, so the result is never null.
     */
    public static String wrapData(Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("data", data);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return json.toString();
        }
    }

    /**
     * If the hasMore put fails after data succeeded, the result carries data alone.
     */
    public static String wrapDataWithMore(Object data, boolean hasMore) {
        JSONObject json = new JSONObject();
        try {
            json.put("data", data);
            json.put("hasMore", hasMore);

            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return json.toString();
        }
    }

    /**
     * Both values are stored as given, so a JSONObject or JSONArray nests and a String is quoted.
     */
    public static String wrapDataWithPaging(Object data, Object paging) {
        JSONObject json = new JSONObject();
        try {
            json.put("data", data);
            json.put("paging", paging);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return json.toString();
        }
    }

    public static String wrapRawData(String data) {
        // The data is wrapped in backticks, with backslashes, backticks and "${" escaped. The
        // result is a script template literal, not JSON.
        String raw = String.valueOf(data).replace("\\", "\\\\").replace("`", "\\`").replace("${", "\\${");
        // For example, the input a`b becomes {"data":`a\`b`}, and a null input becomes the text
        // null through String.valueOf.
        return "{\"data\":`" + raw + "`}";
    }
}
