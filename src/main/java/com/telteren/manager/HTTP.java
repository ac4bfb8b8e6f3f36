/*
 * Turns a JSON request description into URL, body, header, method, timeout and optional access
 * token, then hands them to HttpUtil.requestHttpsData with the caller's callback. parseData fills
 * instance fields that request reads right after, so if parsing fails, values from an earlier call
 * on the same instance are sent.
 */
package com.telteren.manager;

import app.callback.ErrorStringCallback;
import app.util.HttpUtil;
import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTP {
    private  String httpUrl;
    private  String param;
    private  String header;
    private String method;
    private long timeout;
    private String accessToken = null;

    private void parseData(String execData){
        try {
            JSONObject dataJson=new JSONObject(execData);
            String url = dataJson.optString("url");
            if (!dataJson.optBoolean("encode"))//是否url编码
            {
                // Percent signs are escaped before spaces so the %20 added next is not turned into
                // %2520; for example "a b%c" becomes "a%20b%25c".
                url=url.replace("%","%25");
                url = url.replace(" ", "%20");
            }

            param=dataJson.optString("body");//参数
            header=dataJson.optString("header");//头部
            method=dataJson.optString("method");//请求方式
            timeout = dataJson.optLong("timeout");
            if (timeout == 0) {
                timeout = 60;//默认值
            }
            boolean useSalesforceToekn = dataJson.optBoolean("useSalesforceToekn");
            if (url.startsWith("http")) {
                httpUrl = url;
            } else {
                // A relative URL is resolved only when useSalesforceToekn is set: it is joined to
                // the stored token's instance URL, and that token's access token is sent;
                // otherwise httpUrl keeps whatever value it had.
                if (useSalesforceToekn) {
                    httpUrl = LoginInfo.getInstance().getToken().getInstanceUrl() + "/" + url;
                    accessToken = LoginInfo.getInstance().getToken().getAccessToken();
                }
            }
        } catch (JSONException e) {
            Logger.logDebug("execManager","json解析失败");
            e.printStackTrace();
        }
    }
    public void request(String execData,ErrorStringCallback callback) {
        parseData(execData);

        HttpUtil.requestHttpsData(httpUrl, param, header, timeout, method, callback, accessToken);
    }

}
