/*
 * Declares an empty marker interface whose only contract is extending the Kotlin function type.
 */
package callbacks;

public interface CallbackMarker extends kotlin.Function {
}
