/*
 * Builds and enqueues HTTP requests and hands their results to callbacks: every method that uses
 * HttpManager's builders adds a locale header, and those given a token add a Bearer Authorization
 * header. Those that take a Context wrap their StringResultCallback with createAuthCallback,
 * which, on a login error code, refreshes the token through AppConfig and reruns the same method
 * with the new access token. requestHttpsData, requestHttpsQuickReply and requestWithLoginRetry
 * read headers from a JSON string; requestWithLoginRetry queues its call with PriorityTaskManager
 * and reports through QuickReplyCallback. startDownload fetches a zip on a pool thread, resuming a
 * partial temp file, then unzips it.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import app.callback.ErrorStringCallback;
import app.callback.StringResultCallback;
import app.jsbridge.AppConstants;
import app.localconfig.ResponseParser;
import app.net.builder.DeleteBuilder;
import app.net.builder.GetBuilder;
import app.net.builder.PostFormBuilder;
import app.net.callback.NetCallback;

import com.telteren.activity.HomeActivity;
import com.telteren.activity.LoadingActivity;
import com.telteren.http.HttpManager;
import com.telteren.http.MediaTypes;
import com.telteren.http.TLSSocketFactory;
import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.AppConfig;
import com.telteren.manager.JsonResponse;
import com.telteren.manager.LanguageUtils;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.MidManager;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.PriorityTaskManager;
import com.telteren.manager.ThreadManager;
import com.telteren.model.SFToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;

public abstract class HttpUtil {
    public static final HashMap cache = new HashMap<>();

    public static void post(final Context context, final String url, Map<String, String> headers, final String content, String authHeader, final MediaType mediaType, final StringResultCallback callback) {
        Logger.logInfo("HttpUtil_post", "url=>" + url);
        // A map passed in by the caller is written into: the locale entry and, for a non-blank
        // authHeader, the Authorization entry end up in the caller's own map.
        final Map<String, String> headerMap = headers == null ? new HashMap<>() : headers;
        putLocaleHeader(headerMap);
        putAuthHeader(headerMap, authHeader);
        HttpManager.getInstance().post().url(url).headers(headerMap).content(content).mediaType(mediaType).build()
                .enqueue(createAuthCallback(context, callback, new RetryListener() {
                    @Override
                    public void onRetry() {
                        // The retry reuses headerMap and passes AppConfig's current access token;
                        // putAuthHeader overwrites Authorization with it, but a blank token leaves
                        // the earlier Authorization value in the map and it is sent again.
                        HttpUtil.post(context, url, headerMap, content, AppConfig.getInstance().getAccessToken(), mediaType, callback);
                    }
                }));
    }

    /**
     * Same flow as post, using the PUT builder; the retry reuses headerMap in the same way.
     */
    public static void put(final Context context, final String url, Map<String, String> headers, final String content, String authHeader, final MediaType mediaType, final StringResultCallback callback) {
        Logger.logInfo("HttpUtil_put", "url=>" + url);
        final Map<String, String> headerMap = headers == null ? new HashMap<>() : headers;
        putLocaleHeader(headerMap);
        putAuthHeader(headerMap, authHeader);
        HttpManager.getInstance().put().url(url).headers(headerMap).content(content).mediaType(mediaType).build()
                .enqueue(createAuthCallback(context, callback, new RetryListener() {
                    @Override
                    public void onRetry() {
                        HttpUtil.put(context, url, headerMap, content, AppConfig.getInstance().getAccessToken(), mediaType, callback);
                    }
                }));
    }

    /**
     * Sends no token and does no login retry: toCallback passes onRedirect to callback as success
     * and onResponse as failure, each with the raw body.
     */
    public static void get(final String url, final StringResultCallback callback) {
        Logger.logInfo("HttpUtil_get", "url=>" + url);
        Map<String, String> headers = new HashMap<>();
        putLocaleHeader(headers);
        HttpManager.getInstance().get().url(url).headers(headers).build().enqueue(toCallback(callback));
    }

    /**
     * Like get, but the caller's NetCallback receives the raw Call and Response, with no
     * conversion to strings.
     */
    public static void getCallback(final String url, NetCallback callback) {
        Logger.logInfo("HttpUtil_get", "url=>" + url);
        Map<String, String> headers = new HashMap<>();
        putLocaleHeader(headers);
        HttpManager.getInstance().get().url(url).headers(headers).build().enqueue(callback);
    }

    /**
     * Authorization is added only for a non-blank token, and results go straight to callback, so a
     * login error is not refreshed or retried here.
     */
    public static void getWithToken(String url, String token, NetCallback callback) {
        GetBuilder getBuilder = HttpManager.getInstance().get().url(url);
        if (!StringUtil.isBlank(token)) {
            getBuilder.header("Authorization", "Bearer " + token);
        }
        getBuilder.header("locale", LanguageUtils.getLanguageTag());
        getBuilder.build().enqueue(callback);
    }

    public static void getWithParams(final String url, final Map<String, String> params, NetCallback callback) {
        Logger.logInfo("HttpUtil_get", "url=>" + url);
        // params is passed to headers(), so its entries are sent as request headers; the locale
        // entry is added into the caller's map.
        putLocaleHeader(params);
        HttpManager.getInstance().get().url(url).headers(params).build().enqueue(callback);
    }

    /**
     * Device-Type is sent only when deviceType is non-blank; the retry keeps the same deviceType
     * and takes the current access token from AppConfig.
     */
    public static void getWithTokenAndDevice(final Context context, final String url, String token, final String deviceType, final StringResultCallback callback) {
        Logger.logInfo("HttpUtil_get", "url=>" + url);
        GetBuilder getBuilder = HttpManager.getInstance().get().url(url);
        if (!StringUtil.isBlank(token)) {
            getBuilder.header("Authorization", "Bearer " + token);
        }
        if (!StringUtil.isBlank(deviceType)) {
            getBuilder.header("Device-Type", deviceType);
        }
        getBuilder.header("locale", LanguageUtils.getLanguageTag());
        getBuilder.build().enqueue(createAuthCallback(context, callback, new RetryListener() {
            @Override
            public void onRetry() {
                HttpUtil.getWithTokenAndDevice(context, url, AppConfig.getInstance().getAccessToken(), deviceType, callback);
            }
        }));
    }

    /**
     * Sends no Authorization header and does no login retry; netCallback gets the raw results.
     */
    public static void putForm(String url, Map<String, String> params, final NetCallback netCallback) {
        Logger.logInfo("HttpUtil_putForm", "url=>" + url);
        HttpManager.getInstance().formPut().url(url).header("locale", LanguageUtils.getLanguageTag()).params(params).build()
                .enqueue(netCallback);
    }

    /**
     * Adds Authorization without checking the token, unlike postForm and deleteForm, which skip a
     * blank one.
     */
    public static void putFormWithToken(final Context context, final String url, String token, final Map<String, String> params, final StringResultCallback callback) {
        Logger.logInfo("HttpUtil_putForm", "url=>" + url);
        HttpManager.getInstance().formPut().url(url).header("Authorization", "Bearer " + token).header("locale", LanguageUtils.getLanguageTag()).params(params).build()
                .enqueue(createAuthCallback(context, callback, new RetryListener() {
                    @Override
                    public void onRetry() {
                        HttpUtil.putFormWithToken(context, url, AppConfig.getInstance().getAccessToken(), params, callback);
                    }
                }));
    }

    /**
     * The tag lets cancelRequest and isRequestCancelled find this call; the retry passes the same
     * tag, so the re-sent request can be cancelled by it too.
     */
    public static void putFormWithTag(final Context context, final String url, String token, final Map<String, String> params, final StringResultCallback callback, final Object tag) {
        Logger.logInfo("HttpUtil_putForm", "url=>" + url);
        HttpManager.getInstance().formPut().url(url).header("Authorization", "Bearer " + token).header("locale", LanguageUtils.getLanguageTag()).params(params).tag(tag).build()
                .enqueue(createAuthCallback(context, callback, new RetryListener() {
                    @Override
                    public void onRetry() {
                        HttpUtil.putFormWithTag(context, url, AppConfig.getInstance().getAccessToken(), params, callback, tag);
                    }
                }));
    }

    /**
     * Authorization only for a non-blank token; the retry reruns deleteForm with AppConfig's
     * current access token.
     */
    public static void deleteForm(final Context context, final String url, String token, final StringResultCallback callback) {
        Logger.logInfo("HttpUtil_deleteForm", "url=>" + url);
        DeleteBuilder deleteBuilder = HttpManager.getInstance().delete().url(url);
        if (!StringUtil.isBlank(token)) {
            deleteBuilder.header("Authorization", "Bearer " + token);
        }
        deleteBuilder.header("locale", LanguageUtils.getLanguageTag());
        deleteBuilder.build().enqueue(createAuthCallback(context, callback, new RetryListener() {
            @Override
            public void onRetry() {
                HttpUtil.deleteForm(context, url, AppConfig.getInstance().getAccessToken(), callback);
            }
        }));
    }

    /**
     * params go to the DELETE builder; the retry reruns with the same params and the current
     * access token.
     */
    public static void deleteFormWithParams(final Context context, final String url, String token, final Map<String, String> params, final StringResultCallback callback, final Object tag) {
        Logger.logInfo("HttpUtil_deleteForm", "url=>" + url);
        DeleteBuilder deleteBuilder = ((DeleteBuilder) HttpManager.getInstance().delete().url(url)).params(params);
        if (!StringUtil.isBlank(token)) {
            deleteBuilder.header("Authorization", "Bearer " + token);
        }
        deleteBuilder.header("locale", LanguageUtils.getLanguageTag());
        deleteBuilder.build().enqueue(createAuthCallback(context, callback, new RetryListener() {
            @Override
            public void onRetry() {
                HttpUtil.deleteFormWithParams(context, url, AppConfig.getInstance().getAccessToken(), params, callback, tag);
            }
        }));
    }

    /**
     * Authorization is always added, even for a blank token, unlike getWithToken; the retry reruns
     * with AppConfig's current access token.
     */
    public static void getWithAuth(final Context context, final String url, String token, final StringResultCallback callback) {
        Logger.logInfo("HttpUtil_get", "url=>" + url);
        HttpManager.getInstance().get().url(url).header("Authorization", "Bearer " + token).header("locale", LanguageUtils.getLanguageTag()).build()
                .enqueue(createAuthCallback(context, callback, new RetryListener() {
                    @Override
                    public void onRetry() {
                        HttpUtil.getWithAuth(context, url, AppConfig.getInstance().getAccessToken(), callback);
                    }
                }));
    }

    /**
     * Same as getWithAuth plus a tag on the request, kept on retry, for cancelRequest and
     * isRequestCancelled.
     */
    public static void getWithAuthAndTag(final Context context, final String url, String token, final StringResultCallback callback, final Object tag) {
        Logger.logInfo("HttpUtil_get", "url=>" + url);
        HttpManager.getInstance().get().url(url).header("Authorization", "Bearer " + token).header("locale", LanguageUtils.getLanguageTag()).tag(tag).build()
                .enqueue(createAuthCallback(context, callback, new RetryListener() {
                    @Override
                    public void onRetry() {
                        HttpUtil.getWithAuthAndTag(context, url, AppConfig.getInstance().getAccessToken(), callback, tag);
                    }
                }));
    }

    /**
     * No Authorization and no retry; Device-Type only when deviceType is non-blank.
     */
    public static void getWithDeviceHeader(final String url, final String deviceType, NetCallback callback) {
        Logger.logInfo("HttpUtil_get", "url=>" + url);
        GetBuilder getBuilder = HttpManager.getInstance().get().url(url);
        if (!StringUtil.isBlank(deviceType)) {
            getBuilder.header("Device-Type", deviceType);
        }
        getBuilder.header("locale", LanguageUtils.getLanguageTag());
        getBuilder.build().enqueue(callback);
    }

    /**
     * Form POST with Authorization only for a non-blank token; the retry reruns with the same
     * params and the current access token.
     */
    public static void postForm(final Context context, final String url, final Map<String, String> params, String token, final StringResultCallback callback) {
        Logger.logInfo("HttpUtil_postForm", "url=>" + url);
        PostFormBuilder postFormBuilder = HttpManager.getInstance().postForm().url(url).params(params);
        if (!StringUtil.isBlank(token)) {
            postFormBuilder.header("Authorization", "Bearer " + token);
        }
        postFormBuilder.header("locale", LanguageUtils.getLanguageTag());
        postFormBuilder.build().enqueue(createAuthCallback(context, callback, new RetryListener() {
            @Override
            public void onRetry() {
                HttpUtil.postForm(context, url, params, AppConfig.getInstance().getAccessToken(), callback);
            }
        }));
    }

    /**
     * Form POST with only the locale header; netCallback receives the results unchanged, with no
     * login retry.
     */
    public static void postFormNoAuth(String url, Map<String, String> params, final NetCallback netCallback) {
        Logger.logInfo("HttpUtil_postForm", "url=>" + url);
        PostFormBuilder postFormBuilder = HttpManager.getInstance().postForm().url(url).params(params);
        postFormBuilder.header("locale", LanguageUtils.getLanguageTag());
        postFormBuilder.build().enqueue(netCallback);
    }

    /**
     * A blank token leaves the map untouched, so any Authorization entry already in it stays.
     */
    public static void putAuthHeader(Map<String, String> map, String accessToken) {
        if (!StringUtil.isBlank(accessToken)) {
            map.put("Authorization", "Bearer " + accessToken);
        }
    }

    /**
     * Overwrites any locale entry and reads the language tag on each call, so a retried request
     * carries the tag that is current at retry time.
     */
    public static void putLocaleHeader(Map<String, String> map) {
        map.put("locale", LanguageUtils.getLanguageTag());
    }

    /**
     * Forwards success, failure and error to listener when it is non-null. onCancel does not reach
     * the listener: it clears login data and opens the welcome screen through MidManager with
     * context, so a request waiting on the refresh gets no result.
     */
    public static void refreshToken(final Context context, final TokenRefreshListener listener) {
        AppConfig.getInstance().refreshToken(new AppConfig.RefreshCallback() {
            @Override
            public void onSuccess() {
                Logger.logVerbose("HttpUtil__refreshToken", "refreshToken success");
                TokenRefreshListener tokenRefreshListener = listener;
                if (tokenRefreshListener != null) {
                    tokenRefreshListener.onSuccess();
                }
            }

            @Override
            public void onFailure(String failureInfo) {
                Logger.logVerbose("HttpUtil__refreshToken", "refreshToken fail");
                TokenRefreshListener tokenRefreshListener = listener;
                if (tokenRefreshListener != null) {
                    tokenRefreshListener.onFailure(failureInfo);
                }
            }

            @Override
            public void onCancel() {
                Logger.logVerbose("HttpUtil__refreshToken", "refreshToken invalid");
                MidManager.getInstance().clearLoginData(context);
                MidManager.getInstance().openWelcomeAndClean(context);
            }

            @Override
            public void onError(Exception e) {
                Logger.logVerbose("HttpUtil__refreshToken", "refreshToken error");
                TokenRefreshListener tokenRefreshListener = listener;
                if (tokenRefreshListener != null) {
                    tokenRefreshListener.onError(e);
                }
            }
        });
    }

    // Refreshes the token and retries the request when the server reports a login error.
    public static NetCallback createAuthCallback(final Context context, final StringResultCallback callback, final RetryListener retryListener) {
        // onRedirect passes the body to callback as success; onFailure passes transport errors to
        // onError. onResponse either starts a refresh or reports the body as a failure.
        return new NetCallback() {
            @Override
            public void onRedirect(Call call, Response response) throws IOException {
                notifySuccess(response.body().string(), callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body string can be read from an OkHttp response only once, so it is kept in
                // resultData both for parsing the error code and for the failure report.
                String resultData = response.body().string();
                int parseErrorCode = ResponseParser.parseMidErrorCode(resultData);
                if (AppConfig.getInstance().isLoginError(parseErrorCode)) {
                    // On refresh success retryListener issues a fresh request that gets its own
                    // auth callback, so another login error there starts another refresh and
                    // retry.
                    HttpUtil.refreshToken(context, new TokenRefreshListener() {
                        @Override
                        public void onSuccess() {
                            RetryListener retry = retryListener;
                            if (retry != null) {
                                retry.onRetry();
                            }
                        }

                        @Override
                        public void onFailure(String failureInfo) {
                            notifyFailure(failureInfo, callback);
                        }

                        @Override
                        public void onError(Exception e) {
                            notifyError(e, callback);
                        }
                    });
                    // Without this return the body would also be reported as a failure; the
                    // callback hears nothing until the refresh finishes.
                    return;
                }
                notifyFailure(resultData, callback);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                notifyError(e, callback);
            }
        };
    }

    public static void notifySuccess(String resultData, StringResultCallback callback) {
        if (callback != null) {
            callback.onSuccess(resultData);
        }
    }

    public static void notifyFailure(String failureInfo, StringResultCallback callback) {
        if (callback != null) {
            callback.onFailure(failureInfo);
        }
    }

    public static void notifyError(Exception e, StringResultCallback callback) {
        if (callback != null) {
            callback.onError(e);
        }
    }

    /**
     * Plain adapter with no token handling: onRedirect becomes onSuccess, onResponse becomes
     * onFailure, and onFailure becomes onError.
     */
    public static NetCallback toCallback(final StringResultCallback callback) {
        return new NetCallback() {
            @Override
            public void onRedirect(Call call, Response response) throws IOException {
                notifySuccess(response.body().string(), callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                notifyFailure(response.body().string(), callback);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                notifyError(e, callback);
            }
        };
    }

    public static void sendRequest(boolean isAuth, String method, String data, String header, String contentType, String url, NetCallback callback) {
        String permission;
        final NetCallback netCallback = callback;
        final String str = url;
        // With a blank contentType, data is ignored and an empty JSON object is sent as the body;
        // otherwise data is sent with the parsed contentType.
        RequestBody body = !StringUtil.isBlank(contentType) ? RequestBody.create(MediaType.parse(contentType), data) : RequestBody.create(MediaTypes.JSON, "{}");
        Request.Builder request = new Request.Builder();
        // header must be a JSON object string; {"X-A":"1"} adds X-A: 1. Malformed JSON is printed
        // and the request goes on without custom headers.
        if (!StringUtil.isBlank(header)) {
            try {
                JSONObject json = new JSONObject(header);
                Iterator keys = json.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    request.addHeader(key, json.optString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A Bearer token is added only when isAuth is true, APP_TYPE matches
        // AppConstants.platformName ignoring case, and LoginInfo holds a non-blank access token.
        if (isAuth) {
            String access_type = ConfigPreferences.getInstance().getString2("APP_TYPE");
            SFToken sFToken = LoginInfo.getInstance().getToken();
            if (sFToken != null) {
                permission = sFToken.getAccessToken();
            } else {
                permission = null;
            }
            if (access_type.equalsIgnoreCase(AppConstants.platformName) && !StringUtil.isBlank(permission)) {
                request.addHeader("Authorization", "Bearer " + permission);
            }
        }
        // addHeader appends, so a Content-Type also given in header is sent a second time.
        if (!StringUtil.isBlank(contentType)) {
            request.addHeader("Content-Type", contentType);
        }
        request.url(url);
        // A method outside these five sets none, so the request uses Request.Builder's default
        // GET.
        if ("post".equalsIgnoreCase(method)) {
            request.post(body);
        } else if ("patch".equalsIgnoreCase(method)) {
            request.patch(body);
        } else if ("put".equalsIgnoreCase(method)) {
            request.put(body);
        } else if ("delete".equalsIgnoreCase(method)) {
            request.delete(body);
        } else if ("get".equalsIgnoreCase(method)) {
            request.get();
        }
        // A completed call is split by response.isSuccessful(): true goes to onRedirect and false to
        // onResponse. createAuthCallback and toCallback treat these as success and failure.
        HttpManager.getInstance().client().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Logs the url with the stack trace, then passes the failure to netCallback
                // unchanged.
                Logger.logInfo("HttpUtil_request", str + "异常=>" + FileUtil.stackTraceToString(e));
                netCallback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    netCallback.onRedirect(call, response);
                } else {
                    netCallback.onResponse(call, response);
                }
            }
        });
    }

    /**
     * Every completed reply goes to onSuccess, built by StringUtil.responseToJsonNested from the body,
     * response.code() and response.headers() and then wrapped. Only transport errors reach onError.
     */
    public static void requestHttpsData(final String url, String params, final String header, long timeout, String method, final ErrorStringCallback callback, String token) {
        Logger.logDebug("HttpUtil_requestHttps", "method=>" + method + "***url=>" + url + "***params=>" + params + "||***" + header);
        Request.Builder request = new Request.Builder();
        String contentType = null;
        // header is a JSON object of names to values, each added with addHeader; malformed JSON is
        // printed and skipped, so the request is sent without those headers.
        if (!StringUtil.isBlank(header)) {
            try {
                JSONObject json = new JSONObject(header);
                Iterator keys = json.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = json.optString(key);
                    Logger.logDebug("HttpUtil_requestHttps", "header key & value =>" + key + "||" + value);
                    if ("Content-Type".equalsIgnoreCase(key)) {
                        contentType = key;
                    }
                    request.addHeader(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        RequestBody body;
        // With no Content-Type key in header, params is sent as a JSON body.
        if (StringUtil.isBlank(contentType)) {
            body = RequestBody.create(MediaTypes.JSON, params);
        } else {
            body = RequestBody.create(MediaType.parse(contentType), params);
        }
        // The token is appended after the header JSON, so an Authorization entry there is sent
        // alongside this one.
        if (!StringUtil.isBlank(token)) {
            request.addHeader("Authorization", "Bearer " + token);
        }
        request.url(url);
        if ("post".equalsIgnoreCase(method)) {
            request.post(body);
        } else if ("patch".equalsIgnoreCase(method)) {
            request.patch(body);
        } else if ("put".equalsIgnoreCase(method)) {
            request.put(body);
        } else if ("delete".equalsIgnoreCase(method)) {
            // delete calls delete() without the body. Any unlisted method takes the else branch and
            // calls get(), the same call sendRequest makes for get.
            request.delete();
        } else {
            request.get();
        }
        // A timeout of exactly 60 reuses the shared client; any other value, for example 30, gets
        // a client from HttpManager.clientWithTimeout(30) for this call only.
        Request httpRequest = request.build();
        (timeout == 60L ? HttpManager.getInstance().client() : HttpManager.clientWithTimeout(timeout)).newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logDebug("HttpUtil_requestHttps", header + "异常=>" + FileUtil.stackTraceToString(e));
                ErrorStringCallback errorCallback = callback;
                if (errorCallback != null) {
                    errorCallback.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Runs for every status code, 4xx and 5xx included, so the code reaches the caller
                // only inside the JSON built below.
                InputStream inputStream = response.body().byteStream();
                String responseType = response.header("Content-Type");
                Logger.logDebug("HttpClient_requestHttps", url + "<=success=>" + response.code() + "||" + responseType);
                String data;
                // Types starting with image/, audio/ or video/ (case-sensitive prefixes) and
                // application/octet-stream (any case) are read as Base64 text; everything else is
                // read as a string.
                if (!StringUtil.isBlank(responseType) && (responseType.startsWith("image/") || responseType.startsWith("audio/") || responseType.startsWith("video/")
                        || responseType.equalsIgnoreCase("application/octet-stream"))) {
                    data = StreamUtils.readStreamAsBase64(inputStream);
                } else {
                    data = StreamUtils.readStreamAsString(inputStream);
                }
                // Null: the body broke off while it was read.
                if (data == null) {
                    onFailure(call, new IOException("The response body could not be read."));
                    return;
                }
                Logger.logDebug("HttpClient_requestHttps", responseType + "<=data=>" + data);
                Headers httpHeaders = response.headers();
                String result = JsonResponse.wrapResultData(StringUtil.responseToJsonNested(data, response.code(), httpHeaders).toString());
                ErrorStringCallback errorCallback = callback;
                if (errorCallback != null) {
                    errorCallback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Builds the request just as requestHttpsData does, but the reply is judged by
     * ResponseParser.parseSuccess on the body text alone, and the unwrapped body goes to onSuccess
     * or onFailure; the status code is only logged.
     */
    public static void requestHttpsQuickReply(final String url, String params, final String header, long timeout, String method, final StringResultCallback callback, String token) {
        Logger.logDebug("HttpUtil_requestHttps", "method=>" + method + "***url=>" + url + "***params=>" + params + "||***" + header);
        Request.Builder request = new Request.Builder();
        String contentType = null;
        if (!StringUtil.isBlank(header)) {
            try {
                JSONObject json = new JSONObject(header);
                Iterator keys = json.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = json.optString(key);
                    Logger.logDebug("requestHttpsForQuickReply", "header key & value =>" + key + "||" + value);
                    if ("Content-Type".equalsIgnoreCase(key)) {
                        contentType = key;
                    }
                    request.addHeader(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        RequestBody body;
        if (StringUtil.isBlank(contentType)) {
            body = RequestBody.create(MediaTypes.JSON, params);
        } else {
            body = RequestBody.create(MediaType.parse(contentType), params);
        }
        if (!StringUtil.isBlank(token)) {
            request.addHeader("Authorization", "Bearer " + token);
        }
        request.url(url);
        if ("post".equalsIgnoreCase(method)) {
            request.post(body);
        } else if ("patch".equalsIgnoreCase(method)) {
            request.patch(body);
        } else if ("put".equalsIgnoreCase(method)) {
            request.put(body);
        } else if ("delete".equalsIgnoreCase(method)) {
            request.delete();
        } else {
            request.get();
        }
        // Client choice follows the same rule: 60 uses the shared client, any other timeout a
        // dedicated one.
        Request httpRequest = request.build();
        (timeout == 60L ? HttpManager.getInstance().client() : HttpManager.clientWithTimeout(timeout)).newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logDebug("requestHttpsForQuickReply", header + "异常=>" + FileUtil.stackTraceToString(e));
                StringResultCallback resultCallback = callback;
                if (resultCallback != null) {
                    resultCallback.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream inputStream = response.body().byteStream();
                String responseType = response.header("Content-Type");
                Logger.logDebug("requestHttpsForQuickReply", url + "<=success=>" + response.code() + "||" + responseType);
                String data;
                if (!StringUtil.isBlank(responseType) && (responseType.startsWith("image/") || responseType.startsWith("audio/") || responseType.startsWith("video/")
                        || responseType.equalsIgnoreCase("application/octet-stream"))) {
                    data = StreamUtils.readStreamAsBase64(inputStream);
                } else {
                    data = StreamUtils.readStreamAsString(inputStream);
                }
                // Null: the body broke off while it was read.
                if (data == null) {
                    onFailure(call, new IOException("The response body could not be read."));
                    return;
                }
                Logger.logDebug("requestHttpsForQuickReply", responseType + "<=data=>" + data);
                // With a null callback the body is read and then dropped.
                if (callback != null) {
                    if (ResponseParser.parseSuccess(data)) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure(data);
                    }
                }
            }
        });
    }

    /**
     * Builds the call but does not send it here; PriorityTaskManager decides when it is enqueued,
     * and QuickReplyCallback reports the result to callback.
     */
    public static void requestWithLoginRetry(final HomeActivity homeActivity, String url, String params, String header, final long timeout, String method, String authHeader, final OnCallBackListener callback, final PriorityTaskManager.Priority priority) {
        Logger.logDebug("HttpUtil_requestHttps", "method=>" + method + "***url=>" + url + "***params=>" + params + "||" + header + "||" + timeout);
        Request.Builder request = new Request.Builder();
        String temp = null;
        if (!StringUtil.isBlank(header)) {
            try {
                JSONObject json = new JSONObject(header);
                Iterator keys = json.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    request.addHeader(key, json.optString(key));
                    if ("Content-Type".equalsIgnoreCase(key)) {
                        temp = key;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The token is fixed when the call is built, so a call waiting in PriorityTaskManager is
        // later sent with this token.
        if (!StringUtil.isBlank(authHeader)) {
            request.addHeader("Authorization", "Bearer " + authHeader);
        }
        request.url(url);
        RequestBody body = StringUtil.isBlank(temp) ? RequestBody.create(MediaTypes.JSON, params) : RequestBody.create(MediaType.parse(temp), params);
        if ("post".equalsIgnoreCase(method)) {
            request.post(body);
        } else if ("patch".equalsIgnoreCase(method)) {
            request.patch(body);
        } else if ("put".equalsIgnoreCase(method)) {
            request.put(body);
        } else if ("delete".equalsIgnoreCase(method)) {
            request.delete();
        } else {
            request.get();
        }
        Request request2 = request.build();
        // Only created, not enqueued; the branch below either starts it now or gives it to
        // PriorityTaskManager.
        final Call newCall = (timeout == 60L ? HttpManager.getInstance().client() : HttpManager.clientWithTimeout(timeout)).newCall(request2);
        // The boolean from canStartNewTask picks the path: true enqueues at once through
        // retryAfterLogin, false hands the call, callback and timeout to addTask.
        PriorityTaskManager.getInstance().canStartNewTask(priority, isLoginReq -> {
            if (isLoginReq) {
                HttpUtil.retryAfterLogin(homeActivity, priority, newCall, callback);
            } else {
                PriorityTaskManager.getInstance().addTask(priority, newCall, callback, timeout);
            }
        });
    }

    /**
     * Executes the call with QuickReplyCallback, which reports to callback and then calls
     * onTaskFinished for this priority. call.request().toString() is used only as the log label.
     */
    static void retryAfterLogin(Activity activity, PriorityTaskManager.Priority priority, Call call, OnCallBackListener callback) {
        call.enqueue(new QuickReplyCallback(call.request().toString(), activity, callback, priority));
    }

    /**
     * Delegates to HttpManager with the tag given to putFormWithTag or getWithAuthAndTag.
     */
    public static void cancelRequest(Object tag) {
        HttpManager.getInstance().cancel(tag);
    }

    /**
     * Asks HttpManager whether requests with this tag were cancelled.
     */
    public static boolean isRequestCancelled(Object tag) {
        return HttpManager.getInstance().isCancelled(tag);
    }

    /**
     * Runs downloadHtml on a ThreadManager pool thread, so the blocking connection, file writes,
     * sleeps and unzip stay off the caller's thread; downloadZip calls this again to retry.
     */
    public static void startDownload(final LoadingActivity loadingActivity, final String url, final String token, final DownloadListener listener) {
        ThreadManager.getPool().execute(new Runnable() {
            @Override
            public void run() {
                HttpUtil.downloadHtml(url, token, loadingActivity, listener);
            }
        });
    }

    /**
     * Resumable download: an existing temp zip sets start, which is used for the Range header and
     * for where downloadZip writes. A 300000-byte leftover gives start = 300000, and writing
     * begins at that offset when the server answers 206.
     */
    private static void downloadHtml(String url, String access_token, LoadingActivity loadingActivity, DownloadListener listener) {
        HttpsURLConnection connection = null;
        try {
            Logger.logInfo("HttpUtil_downLoadHtml", url);
            // The cast requires an https URL; any other scheme throws ClassCastException, which
            // the catch below handles like a network error.
            connection = (HttpsURLConnection) new URL(url).openConnection();
            File file = new File(FileUtil.basePath + AppConfig.tempPath + ".zip");
            long start;
            if (file.exists()) {
                start = file.length();
            } else {
                File parentDir = file.getParentFile();
                // Creates the folder so the RandomAccessFile in downloadZip can create the zip
                // there.
                if (!parentDir.exists() || !parentDir.isDirectory()) {
                    parentDir.mkdirs();
                }
                start = 0L;
            }
            // With start = 0 this asks for the whole file; with a leftover of 300000 bytes, for
            // bytes=300000-.
            connection.setRequestProperty("Range", "bytes=" + start + "-");
            // Connect and read each fail after 15000 ms, which lands in the catch and its retry
            // path.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setSSLSocketFactory(new TLSSocketFactory());
            connection.setRequestMethod("GET");
            // Only a null token is skipped; an empty token is still sent as a Bearer value.
            if (access_token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + access_token);
            }
            connection.setRequestProperty("DeviceClientKey", "YOUR_DEVICE_CLIENT_KEY");
            int code = connection.getResponseCode();
            Logger.logInfo("HttpUtil_downLoadHtml", "code=>" + code);
            // 200 (whole file, so writing starts over at 0) or 206 (the rest from start) continue to
            // downloadZip. Every other code reads the error stream and reports it through
            // onFailure, with no retry.
            if (code == 200 || code == 206) {
                if (code == 200) {
                    start = 0L;
                }
                InputStream stream = connection.getInputStream();
                // For a 206 this is the length of the remaining part only, so progress in
                // downloadZip counts just the bytes fetched in this attempt.
                int length = connection.getContentLength();
                Logger.logInfo("HttpUtil_downLoadHtml", "zip length=>" + length);
                downloadZip(loadingActivity, url, stream, length, listener, start, access_token);
            } else {
                String data = StreamUtils.readStreamAsString(connection.getErrorStream());
                Logger.logInfo("Loading_HttpUtil_downLoadHtml", "errorCode=>" + data + "||" + code);
                listener.onFailure(data);
            }
        } catch (Exception e) {
            Logger.logInfo("HttpUtil_downLoadHtml", "exception=>" + FileUtil.stackTraceToString(e));
            if (!loadingActivity.isFinishing()) {
                loadingActivity.showConfirmDialog();
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                listener.onRetry();
            }
        } finally {
            // downloadZip, unzip included, runs on this thread, so the connection stays open until
            // all of that has returned.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Writes the stream into the temp zip from start, reports progress to loadingActivity and
     * unzips at end of stream; a finishing activity stops it and deletes the zip.
     */
    private static void downloadZip(LoadingActivity loadingActivity, String url, InputStream is, int total, DownloadListener listener, long start, String token) {
        int progress;
        try {
            // Mode "rwd" writes each update to the file's content synchronously, so a crash keeps
            // the bytes already written for the next resume.
            RandomAccessFile randomFile = new RandomAccessFile(FileUtil.basePath + AppConfig.tempPath + ".zip", "rwd");
            // Drops anything past start, e.g. an old partial file when the server sent it whole.
            randomFile.setLength(start);
            randomFile.seek(start);
            byte[] buffer = new byte[4096];
            loadingActivity.stopPresenter();
            // The progress bar tops out at 90 when preload resources are listed and at 100 when
            // that list is empty.
            if (LoginInfo.getInstance().getConfigInfo().getPreLoadingResources().length() == 0) {
                progress = 100;
            } else {
                progress = 90;
            }
            long fileLength = 0L;
            while (true) {
                // A read into a non-empty buffer blocks until it returns at least one byte or -1,
                // so the else branches below run only at end of stream.
                int len = is.read(buffer);
                if (len > 0) {
                    randomFile.write(buffer, 0, len);
                    fileLength += (long) len;
                    // Example: total 700000, 350000 bytes read and a cap of 90 give 0.5 × 90 = 45;
                    // intValue truncates the fraction.
                    int progress2 = Float.valueOf((((float) fileLength) * 1.0f) / ((float) total) * ((float) progress)).intValue();
                    if (!loadingActivity.isFinishing()) {
                        loadingActivity.updateProgress(progress2);
                    } else {
                        // Thrown inside the try, so the catch below sees a finishing activity and
                        // deletes the temp zip.
                        throw new InterruptedException("终止此次下载!");
                    }
                } else if (loadingActivity.isFinishing()) {
                    Logger.logInfo("HttpUtil_downLoad", "删除zip文件");
                    FileUtil.deleteInBase(AppConfig.tempPath + ".zip");
                    return;
                } else {
                    // Unpacks the temp zip into htmlPath and passes listener on to ZipUtil.
                    ZipUtil.unzip(FileUtil.basePath + AppConfig.tempPath + ".zip", FileUtil.basePath + AppConfig.htmlPath, listener);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logInfo("HttpClient_downLoad", "exception=>" + FileUtil.stackTraceToString(e));
            // If the activity is still alive, the partial zip is kept, and after the dialog and a
            // 3 s sleep startDownload runs again; downloadHtml then resumes with a Range from its
            // length.
            if (!loadingActivity.isFinishing()) {
                loadingActivity.showConfirmDialog();
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException e3) {
                    e3.printStackTrace();
                }
                startDownload(loadingActivity, url, token, listener);
            } else {
                FileUtil.deleteInBase(AppConfig.tempPath + ".zip");
            }
        }
    }

    /**
     * onFailure receives the error body of a reply that is neither 200 nor 206; onRetry follows an
     * exception in downloadHtml; the listener is also passed to ZipUtil.unzip.
     */
    public interface DownloadListener {
        void onComplete();

        void onFailure(String str);

        void onRetry();
    }

    /**
     * Each createAuthCallback caller implements this by calling its own method again with
     * AppConfig's current access token.
     */
    public interface RetryListener {
        void onRetry();
    }

    /**
     * Receives refreshToken's success, failure and error results; the cancel outcome is handled
     * inside refreshToken and never reaches it.
     */
    public interface TokenRefreshListener {
        void onError(Exception e);

        void onFailure(String str);

        void onSuccess();
    }
}
