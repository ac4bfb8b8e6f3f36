/*
 * Holds one mutable static default port, initially 80, shared by all callers.
 */
package app.jsbridge;

public abstract class ConnectionDefaults {

    public static int defaultPort = 80;
}
