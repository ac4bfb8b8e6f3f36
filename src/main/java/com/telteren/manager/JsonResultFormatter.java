package com.telteren.manager;

/**
 * The two reply shapes ErrorMessages builds, written through JsonResponse: the error shape
 * {"error":{"status":false,"code":name,"title":code,"detail":message}} and the result shape
 * {"status":"false","errorType":..,"message":..,"errorCode":..,"data":..}.
 */
public abstract class JsonResultFormatter {

    public static String getErrorData(String name, String code, String message) {
        return JsonResponse.buildErrorJson(name, code, message);
    }

    /**
     * The data is an empty object.
     */
    public static String getResultData(boolean status, String errorType, String errorCode, String message) {
        return JsonResponse.buildResultJson(status, errorType, errorCode, message);
    }

    /**
     * Like getResultData, with the given string as data.
     */
    public static String getResultDataWithExtra(boolean status, String errorType, String errorCode, String message, String data) {
        return JsonResponse.buildStatusJson(status, errorType, errorCode, message, data);
    }

    /**
     * A success reply carrying the given data.
     */
    public static String getResultData(String data) {
        return JsonResponse.wrapResultData(data);
    }
}
