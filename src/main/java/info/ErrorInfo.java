package info;

/**
 * Details an AppException can carry (AppException(ErrorInfo), getInfo()); nothing in the app
 * reads more than the object itself.
 */
public class ErrorInfo {
}
