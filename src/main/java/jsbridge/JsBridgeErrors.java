package jsbridge;

/**
 * Texts of the errors the JS bridge returns (see com.telteren.manager.ErrorMessages). An error reply
 * is {"error":{"status":false,"code":name,"title":NetworkErrorCode.*,"detail":Messages.*}}, the
 * shape the injected telteren script throws, e.g. code "Missing_Parameters" with title
 * "Missing Parameters".
 */
public abstract class JsBridgeErrors {

    /**
     * The title of each error kind.
     */
    public static final class NetworkErrorCode {
        public static final String MISSING_PARAMETERS = "Missing Parameters";
        public static final String CANCELLED_BY_USER = "Cancelled By User";
        public static final String INVALID_PARAMETER_VALUES = "Invalid Parameter Values";
        public static final String INVALID_PARAMETER_VALUES_2 = "Invalid Configuration";
        public static final String NOT_FOUND_1 = "Not Found";
        public static final String NOT_FOUND_2 = "Touch Point Not Found";
        public static final String ERROR_READ_FILE = "Error Read File";
        public static final String INTERNAL_ERROR_1 = "Internal Error";
        public static final String INTERNAL_ERROR_2 = "Settings Error";
        public static final String INTERNAL_ERROR_3 = "Version Error";
        public static final String REQUEST_ERROR = "Request Error";
        public static final String ASYNC_ONLY_API = "Asynchronous Only API";
        public static final String EXCEED_THE_LIMIT = "Exceed The Limit";
        public static final String URL_ERROR = "URL Error";
        public static final String FAILED_TO_SAVE_IMAGE = "Failed To Save Image";
        public static final String SCREEN_SHOOTING = "Screen Shooting";
        public static final String SUBSCRIPTION_FAILED = "Subscription Failed";
        public static final String UNSUBSCRIPTION_FAILED = "Unsubscription Failed";

        private NetworkErrorCode() {
        }
    }

    /**
     * The detail text of each error. MISSING_PARAMETERS_n names the parameter its caller checks.
     */
    public static final class Messages {
        public static final String MISSING_PARAMETERS_1 = missing("eventName");
        public static final String MISSING_PARAMETERS_2 = missing("notificationID");
        public static final String MISSING_PARAMETERS_3 = missing("triggeredTime");
        public static final String MISSING_PARAMETERS_4 = missing("ratio");
        public static final String MISSING_PARAMETERS_5 = missing("title");
        public static final String MISSING_PARAMETERS_6 = missing("body");
        public static final String MISSING_PARAMETERS_7 = missing("redirecturl");
        public static final String MISSING_PARAMETERS_8 = missing("read");
        public static final String MISSING_PARAMETERS_9 = missing("color");
        public static final String MISSING_PARAMETERS_10 = missing("apiName");
        public static final String MISSING_PARAMETERS_11 = missing("credentials");
        public static final String MISSING_PARAMETERS_12 = missing("eventCallback");
        public static final String MISSING_PARAMETERS_13 = missing("deviceOrientation");
        public static final String MISSING_PARAMETERS_14 = missing("fileName");
        public static final String MISSING_PARAMETERS_15 = missing("path");
        public static final String MISSING_PARAMETERS_16 = missing("folderName");
        public static final String MISSING_PARAMETERS_17 = missing("loginUrl");
        public static final String MISSING_PARAMETERS_18 = missing("url");
        public static final String MISSING_PARAMETERS_19 = missing("onlyShowFiles");
        public static final String MISSING_PARAMETERS_20 = missing("messageIDs");
        public static final String MISSING_PARAMETERS_21 = missing("header");
        public static final String MISSING_PARAMETERS_22 = missing("newFolderName");
        public static final String MISSING_PARAMETERS_23 = missing("newFileName");
        public static final String MISSING_PARAMETERS_24 = missing("clientID");
        public static final String MISSING_PARAMETERS_25 = missing("sql");
        public static final String MISSING_PARAMETERS_26 = missing("toPath");
        public static final String MISSING_PARAMETERS_27 = missing("clientSecret");
        public static final String MISSING_PARAMETERS_28 = missing("value");
        public static final String MISSING_PARAMETERS_29 = missing("redirectUri");
        public static final String MISSING_PARAMETERS_30 = missing("responseType");
        public static final String MISSING_PARAMETERS_31 = missing("configs");
        public static final String MISSING_PARAMETERS_32 = missing("name");
        public static final String MISSING_PARAMETERS_33 = missing("identifier");
        public static final String MISSING_PARAMETERS_34 = missing("settings");
        public static final String MISSING_PARAMETERS_35 = "One of the parameters \"text\", \"url\", \"image\" or \"document\" is required.";
        public static final String MISSING_PARAMETERS_36 = "Required parameters are missing.";
        public static final String MISSING_PARAMETERS_37 = missing("url");

        public static final String CANCELLED_BY_USER_1 = "Opening the file was cancelled by the user.";
        public static final String CANCELLED_BY_USER_2 = "Scanning was cancelled by the user.";
        public static final String CANCELLED_BY_USER_3 = "Sharing was cancelled by the user.";
        public static final String CANCELLED_BY_USER_4 = "The camera was closed by the user.";
        public static final String CANCELLED_BY_USER_5 = "The download was cancelled by the user.";

        public static final String INVALID_PARAMETER_VALUES_1 = "Unsupported color, only \"#000000\" and \"#ffffff\" are supported.";
        public static final String INVALID_PARAMETER_VALUES_2 = "The app configuration could not be read.";
        public static final String INVALID_PARAMETER_VALUES_4 = "Unsupported device orientation, use \"Portrait\" or \"Landscape\".";
        public static final String INVALID_PARAMETER_VALUES_6 = "Unsupported permission name.";
        public static final String INVALID_PARAMETER_VALUES_7 = "The parameter \"sort\" must be \"createdDate\" or \"messageID\".";

        public static final String NOT_FOUND_1 = "The app information was not found.";
        public static final String NOT_FOUND_2 = "No touch point configuration was found.";
        public static final String READ_FILE_ERROR = "The file does not exist or cannot be read.";

        public static final String INTERNAL_ERROR_1 = "The folder does not exist or is outside the app folder.";
        public static final String INTERNAL_ERROR_2 = "The document could not be decoded.";
        public static final String INTERNAL_ERROR_4 = "A newer version of the app is required, please download the latest version.";
        public static final String INTERNAL_ERROR_5 = "No settings were found.";
        public static final String INTERNAL_ERROR_6 = "The file does not exist or is outside the app folder.";
        public static final String INTERNAL_ERROR_KEYED = "The key is invalid.";

        public static final String REQUEST_ERROR = "The request failed.";
        public static final String NO_INTERNET_MESSAGE = "No network connection.";
        public static final String TIME_OUT_MESSAGE = "The request timed out.";
        public static final String ASYNC_ONLY_API = "This API can only be called asynchronously, the result is sent to the callback.";
        public static final String EXCEED_LIMIT_ERROR = "The limit of local notifications has been reached.";
        public static final String SCREEN_SHOOTING_ERROR = "The screenshot could not be taken.";

        private Messages() {
        }

        private static String missing(String name) {
            return "The parameter \"" + name + "\" is required.";
        }

        public static String invalidParameterValue(String name) {
            return "The value of \"" + name + "\" is invalid.";
        }

        public static String invalidParameterValueAlt(String name) {
            return "Unsupported value: \"" + name + "\".";
        }

        public static String urlError(String url) {
            return "The URL is invalid: " + url;
        }

        public static String saveImageFailedMessage(String message) {
            return "The image could not be saved: " + message;
        }

        public static String subscriptionFailedMessage(String message) {
            return "Subscribing failed: " + message;
        }

        public static String unsubscriptionFailedMessage(String message) {
            return "Unsubscribing failed: " + message;
        }
    }
}
