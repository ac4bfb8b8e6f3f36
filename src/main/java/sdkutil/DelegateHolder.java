package sdkutil;

public abstract class DelegateHolder {
    private Object proxy;
    private Object defaultProxy;

    /**
     * define default proxy
     *
     * @param defaultProxy default proxy
     */
    protected DelegateHolder(Object defaultProxy) {
        /* proxy must have a default implementation so that resolve() never returns null */

        if (defaultProxy == null) {
            // Checked at construction, so a missing default fails at once rather than on first
            // use.
            throw new RuntimeException("proxy must be has a default implementation");
        }

        this.defaultProxy = defaultProxy;
    }

    /**
     * @return the proxy if set, else the default proxy
     */
    protected Object resolve() {
        // The field is read once, so the null check and the return use the same value.
        Object current = proxy;

        if (current != null) {
            return current;
        } else {
            return defaultProxy;
        }
    }
}
