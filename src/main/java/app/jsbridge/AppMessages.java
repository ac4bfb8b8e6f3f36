package app.jsbridge;

/**
 * Fixed English texts the network error helpers show when no resource is at hand.
 */
public abstract class AppMessages {

    public static final class ErrorMessages {
        public static final String noNetworkMessage = "No network connection.";
        public static final String timeoutMessage = "The request timed out.";
        public static final String fallbackMessage = "Network error.";

        private ErrorMessages() {
        }
    }
}
