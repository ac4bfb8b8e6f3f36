package callbacks;

/**
 * Maps one value to another. Callers must cast the Object result themselves.
 */
public interface Transformer extends tc.c_2 {

    Object transform(Object value);
}
