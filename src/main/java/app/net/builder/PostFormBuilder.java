package app.net.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A form-encoded body from params, sent as POST or PUT.
 */
public class PostFormBuilder extends RequestBuilder<PostFormBuilder> {
    private final String method;

    public PostFormBuilder(OkHttpClient client, String method) {
        super(client);
        this.method = method;
    }

    static FormBody formBody(Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return form.build();
    }

    @Override
    protected Request.Builder applyMethod(Request.Builder builder) {
        return builder.method(method, formBody(params));
    }
}
