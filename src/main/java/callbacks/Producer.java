/*
 * Declares a no-argument callback that supplies one untyped value, as a Kotlin function type.
 */
package callbacks;

public interface Producer extends kotlin.Function {

    Object produce();
}
