package app.net.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class NetCallback {

    public abstract void onFailure(Call call, IOException e);

    public abstract void onResponse(Call call, Response response) throws IOException;

    public abstract void onRedirect(Call call, Response response) throws IOException;

    public void onRefreshRetry() {
    }

    /**
     * The default retry rule defers entirely to response.isSuccessful(); subclasses override it to change
     * that.
     */
    public boolean shouldRetry(Response response) {
        return response.isSuccessful();
    }

}
