package app.net.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Collects url, tag, headers and params for one request; build() makes the RequestCall that sends
 * it on the client this builder came from.
 */
public abstract class RequestBuilder<T extends RequestBuilder<T>> {
    protected final OkHttpClient client;
    protected String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected RequestBuilder(OkHttpClient client) {
        this.client = client;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public T header(String name, String value) {
        headers.put(name, value);
        return self();
    }

    /**
     * A null map adds nothing.
     */
    public T headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return self();
    }

    /**
     * A null map adds nothing.
     */
    public T params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return self();
    }

    /**
     * Sets the method and body on the builder that already holds url, tag and headers.
     */
    protected abstract Request.Builder applyMethod(Request.Builder builder);

    protected String requestUrl() {
        return url;
    }

    public RequestCall build() {
        Request.Builder builder = new Request.Builder().url(requestUrl()).tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return new RequestCall(client, applyMethod(builder).build());
    }
}
