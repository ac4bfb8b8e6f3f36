package app.net.callback;

import java.io.IOException;

import xd.c0_2;
import xd.e_2;

public abstract class NetCallback {

    public abstract void onFailure(e_2 call, IOException e);

    public abstract void onResponse(e_2 call, c0_2 response) throws IOException;

    public abstract void onRedirect(e_2 call, c0_2 response) throws IOException;

    public void onRefreshRetry() {
    }

    /**
     * The default retry rule defers entirely to response.E(); subclasses override it to change
     * that.
     */
    public boolean shouldRetry(c0_2 response) {
        return response.E();
    }

}
