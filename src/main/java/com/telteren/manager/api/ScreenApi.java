/*
 * Static screen-related entry points that act on a HomeActivity. saveScreenshot is the only
 * asynchronous one. It passes the literal "V2", the saveToAlbum flag, the width, height, x and y
 * values from params and the callback to the activity, then returns the async-only error string.
 * Each other method makes one activity call and returns a wrapped true without checking any
 * outcome.
 */
package com.telteren.manager.api;

import com.telteren.activity.HomeActivity;
import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.ErrorMessages;
import com.telteren.manager.JsonResponse;

import org.json.JSONObject;

public abstract class ScreenApi {

    /**
     * 设置全屏与否
     */
    public static String setFullScreen(HomeActivity homeActivity, boolean isFullScreen) {

        homeActivity.setFragmentEnabled(isFullScreen);

        return JsonResponse.wrapData(true);

    }

    public static String saveScreenshot(HomeActivity homeActivity, JSONObject params, OnCallBackListener callBack) {

        // optInt yields 0 for any absent key, so a request without width, height, x or y passes
        // zeros for those values.
        homeActivity.requestUpload("V2", params.optBoolean("saveToAlbum"),
                params.optInt("width"),
                params.optInt("height"),
                params.optInt("x"),
                params.optInt("y"),
                callBack);

        // The synchronous return never carries the screenshot result; only the callback does.
        return ErrorMessages.asyncOnlyApiError();
    }

    public static String lockOrientation(HomeActivity homeActivity) {

        homeActivity.setFragmentFocus(false);

        return JsonResponse.wrapData(true);
    }

    public static String showStatusBar(HomeActivity homeActivity) {

        homeActivity.setIdInputShown(true);

        return JsonResponse.wrapData(true);
    }

    public static String hideStatusBar(HomeActivity homeActivity) {

        homeActivity.goBackFromFragment(false);

        return JsonResponse.wrapData(true);
    }

}
