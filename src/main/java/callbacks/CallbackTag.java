/*
 * Declares another memberless interface whose only contract is extending the Kotlin function type.
 */
package callbacks;

public interface CallbackTag extends kotlin.Function {
}
