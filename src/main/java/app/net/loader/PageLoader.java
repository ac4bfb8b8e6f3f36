/*
 * Sends one OkHttp request as soon as a loader is built. It gets a Call from the shared
 * HttpManager client and hands it to HttpManager for asynchronous delivery to the listener.
 */
package app.net.loader;

import com.telteren.http.HttpManager;

import app.net.callback.NetCallback;
import okhttp3.Call;
import okhttp3.Request;

/**
 * Starts the request as soon as it is constructed.
 */

public class PageLoader {


    protected Request request;
    protected Call response;
    protected NetCallback listener;

    public PageLoader(Request requestParams, NetCallback listener) {

        this.request = requestParams;
        this.listener = listener;

        load();
    }

    private void load() {
        response = HttpManager.getInstance().client().newCall(request);

        // The retry hook fires before the request is queued and only when a listener exists. A
        // null listener is still passed to enqueue.
        if (listener!=null)
        listener.onRefreshRetry();

        HttpManager.getInstance().enqueue(response, listener);
    }


}
