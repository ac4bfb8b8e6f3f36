package com.telteren.http;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.net.builder.DeleteBuilder;
import app.net.builder.GetBuilder;
import app.net.builder.PostFormBuilder;
import app.net.builder.StringBodyBuilder;
import app.net.callback.NetCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one OkHttp client of the app (60 s timeouts) and the request builders on it. Every completed
 * reply the NetCallback accepts through shouldRetry (by default any 2xx) goes to onRedirect, any
 * other reply to onResponse, and transport errors to onFailure; callbacks run on OkHttp's threads.
 */
public class HttpManager {
    private static final long DEFAULT_TIMEOUT_SECONDS = 60L;
    /**
     * The setting that points the server hosts the app names at another server, e.g.
     * "http://127.0.0.1:8080"; unset, requests go where the code sends them.
     */
    public static final String SERVER_PROPERTY = "telteren.server";
    private static final Set<String> SERVER_HOSTS = new HashSet<>(Arrays.asList("apps.service.example",
            "mid.service.example", "auth.example", "my.service.example", "developer.service.example", "account.example",
            "id.app.example", "id.service.example", "apps.example", "server.example", "www.app.example",
            "mid.telteren.com", "login.salesforce.com", "test.salesforce.com"));
    private static HttpManager instance;
    private final OkHttpClient client;

    private HttpManager(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Builds the client; later calls keep the first one.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new HttpManager(new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        HttpUrl url = resolve(request.url());
                        return chain.proceed(url == request.url() ? request : request.newBuilder().url(url)
                                .header("X-Forwarded-Host", request.url().host()).build());
                    })
                    .build());
        }
    }

    /**
     * The URL with a server host of the app replaced by the server the setting names, for
     * connections opened outside the client.
     */
    public static String resolve(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? url : resolve(parsed).toString();
    }

    private static HttpUrl resolve(HttpUrl url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || !(SERVER_HOSTS.contains(url.host()) || url.host().endsWith(".salesforce.com"))) {
            return url;
        }
        HttpUrl base = HttpUrl.get(server);
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            init(null);
        }
        return instance;
    }

    public OkHttpClient client() {
        return client;
    }

    /**
     * The same client (pool, dispatcher, interceptors) with other timeouts, in seconds.
     */
    public static OkHttpClient clientWithTimeout(long timeoutSeconds) {
        return getInstance().client.newBuilder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
    }

    public GetBuilder get() {
        return new GetBuilder(client);
    }

    public StringBodyBuilder post() {
        return new StringBodyBuilder(client, "POST");
    }

    public StringBodyBuilder put() {
        return new StringBodyBuilder(client, "PUT");
    }

    public PostFormBuilder postForm() {
        return new PostFormBuilder(client, "POST");
    }

    public PostFormBuilder formPut() {
        return new PostFormBuilder(client, "PUT");
    }

    public DeleteBuilder delete() {
        return new DeleteBuilder(client);
    }

    public void enqueue(Call call, final NetCallback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback.shouldRetry(response)) {
                    callback.onRedirect(call, response);
                } else {
                    callback.onResponse(call, response);
                }
            }
        });
    }

    /**
     * Cancels every queued or running call whose request carries this tag.
     */
    public void cancel(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * True while a call carrying this tag is still queued or running, which is how callers use it:
     * a pending request for the tag.
     */
    public boolean isCancelled(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                return true;
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                return true;
            }
        }
        return false;
    }
}
