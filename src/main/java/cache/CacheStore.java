package cache;

/**
 * The last app config loaded from the server, kept in memory until the downloaded package is
 * unzipped and the config can be written to the app's config file.
 */
public class CacheStore {
    private static final CacheStore instance = new CacheStore();
    private volatile String config;

    public static CacheStore getInstance() {
        return instance;
    }

    public void save(String config) {
        this.config = config;
    }

    public String getConfig() {
        return config;
    }
}
