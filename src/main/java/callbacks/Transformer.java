/*
 * Declares a one-argument callback that maps one untyped value to another, as a Kotlin function
 * type.
 */
package callbacks;

public interface Transformer extends kotlin.Function {

    Object transform(Object value);
}
