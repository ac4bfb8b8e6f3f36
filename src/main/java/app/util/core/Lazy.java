package app.util.core;

/**
 * Callers read only through getValue; each implementation decides when the value is computed.
 */
public interface Lazy {

    /**
     * The current value.
     */
    public abstract Object getValue();
}
