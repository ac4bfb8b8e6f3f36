/*
 * Reports whether a named JS-bridge API is supported. It reads apiName from params and returns the
 * missing-parameter error when that is blank; otherwise it returns a data response wrapping the
 * boolean from the whitelist lookup.
 */
package com.telteren.manager.api;

import com.telteren.manager.ErrorMessages;
import com.telteren.manager.JsonResponse;

import org.json.JSONObject;

import app.jsbridge.JsApiWhitelist;
import app.util.StringUtil;

public abstract class ApiAvailability {

    public static String isApiAvailable(JSONObject params) {

        // optString gives an empty string when the key is absent, so a missing apiName and a blank
        // one both take the error branch below.
        String apiName = params.optString("apiName");

        if (StringUtil.isBlank(apiName)) {
            return ErrorMessages.missingParameters10();
        }

        if (JsApiWhitelist.isApiSupported(apiName)) {
            return JsonResponse.wrapData(true);
        } else {
            return JsonResponse.wrapData(false);
        }

    }
}
