/*
 * Declares a two-argument callback that returns one untyped value, as a Kotlin function type.
 */
package callbacks;

public interface BiCombiner extends kotlin.Function {

    Object combine(Object value1, Object value2);
}
