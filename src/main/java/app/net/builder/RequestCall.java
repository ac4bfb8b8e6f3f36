package app.net.builder;

import com.telteren.http.HttpManager;

import app.net.callback.NetCallback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * One built request, sent with enqueue.
 */
public class RequestCall {
    private final OkHttpClient client;
    private final Request request;

    RequestCall(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public void enqueue(NetCallback callback) {
        HttpManager.getInstance().enqueue(client.newCall(request), callback);
    }
}
