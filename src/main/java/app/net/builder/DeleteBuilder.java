package app.net.builder;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * DELETE; params, when given, go in a form-encoded body.
 */
public class DeleteBuilder extends RequestBuilder<DeleteBuilder> {

    public DeleteBuilder(OkHttpClient client) {
        super(client);
    }

    @Override
    protected Request.Builder applyMethod(Request.Builder builder) {
        return params.isEmpty() ? builder.delete() : builder.delete(PostFormBuilder.formBody(params));
    }
}
