package app.net.builder;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A text body of the given media type, sent as POST or PUT.
 */
public class StringBodyBuilder extends RequestBuilder<StringBodyBuilder> {
    private final String method;
    private String content = "";
    private MediaType mediaType;

    public StringBodyBuilder(OkHttpClient client, String method) {
        super(client);
        this.method = method;
    }

    public StringBodyBuilder content(String content) {
        this.content = content == null ? "" : content;
        return this;
    }

    public StringBodyBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    protected Request.Builder applyMethod(Request.Builder builder) {
        return builder.method(method, RequestBody.create(content, mediaType));
    }
}
