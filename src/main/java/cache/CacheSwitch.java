package cache;

/**
 * Flags of the app-package loading screen. While LoadingActivity is open (loadingActive), loaded
 * config results may be used; once the user leaves, late results are dropped.
 */
public class CacheSwitch {
    private static final CacheSwitch instance = new CacheSwitch();
    private volatile boolean loadingActive;
    private volatile boolean ready;
    private volatile boolean unzipping;
    private volatile boolean unzipped;

    public static CacheSwitch getInstance() {
        return instance;
    }

    public void setLoadingActive(boolean loadingActive) {
        this.loadingActive = loadingActive;
    }

    /**
     * True while the loading screen that asked for a result is still open.
     */
    public boolean canUse() {
        return loadingActive;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setUnzipping(boolean unzipping) {
        this.unzipping = unzipping;
    }

    public void setUnzipped(boolean unzipped) {
        this.unzipped = unzipped;
    }
}
