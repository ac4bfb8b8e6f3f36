/*
 * Supplies a String on demand through its single getValue() method.
 */
package app.mqtt;

public interface ValueSupplier {

    String getValue();
}
