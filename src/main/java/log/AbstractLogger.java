/*
 * Declares an abstract Logger base that adds no members or behaviour.
 */
package log;

public abstract class AbstractLogger implements Logger {
}
