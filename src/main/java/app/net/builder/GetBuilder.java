package app.net.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * GET; params go into the query string.
 */
public class GetBuilder extends RequestBuilder<GetBuilder> {

    public GetBuilder(OkHttpClient client) {
        super(client);
    }

    @Override
    protected String requestUrl() {
        if (params.isEmpty()) {
            return url;
        }
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    @Override
    protected Request.Builder applyMethod(Request.Builder builder) {
        return builder.get();
    }
}
