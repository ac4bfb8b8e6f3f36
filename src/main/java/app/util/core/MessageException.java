/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package app.util.core;

public final class MessageException extends RuntimeException {

    public MessageException(String msg) {
        super(msg);
    }

}
