/*
 * Builds the fixed failure strings that bridge calls hand back, with one static method per case
 * and no shared state. Most methods pass a label, a JsBridgeErrors.NetworkErrorCode value and a
 * message to JsonResultFormatter.getErrorData. The file-operation, list, function and QR-code
 * failures instead go through getResultData with a false flag, a fixed second argument, an
 * upper-case code and a literal English message, so the two groups come out in different shapes.
 * Nearly every builder passes its result through Intrinsics.checkNotNullExpressionValue, which
 * throws NullPointerException rather than hand back null. The two network methods pick one of
 * three outcomes, first from connectivity and then from the exception's exact class.
 */
package com.telteren.manager;

import android.app.Activity;
import android.content.Context;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

import jsbridge.JsBridgeErrors;
import app.util.FileUtil;
import app.util.NetworkUtilsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Declared abstract and holding only static methods, so every call goes through the class name
 * rather than an instance.
 */
public abstract class ErrorMessages {

    /**
     * Uses the "Missing_Parameters" label with the MISSING_PARAMETERS code. Every
     * missingParametersN method shares these two and differs only in the JsBridgeErrors.Messages
     * constant, so a new case of this kind needs only a new message constant.
     */
    public static String missingParameters1() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_1);
        // The check throws a NullPointerException mentioning getErrorData if the formatter
        // returned null, so callers of the builders that run it never receive null.
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Shares the Cancelled_By_User label and code with cancelledByUser() and cancelledByUser2 to
     * 5; only the message constant tells them apart.
     */
    public static String cancelledByUser1() {
        String errorData = JsonResultFormatter.getErrorData("Cancelled_By_User",
                JsBridgeErrors.NetworkErrorCode.CANCELLED_BY_USER, JsBridgeErrors.Messages.CANCELLED_BY_USER_1);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * A sign-in page (OAuth) closed by the user before it finished.
     */
    public static String cancelledByUser() {
        // Unlike the numbered cancellation builders, the message here is a literal string rather
        // than a JsBridgeErrors.Messages constant, so its wording is changed on this line.
        String errorData = JsonResultFormatter.getErrorData("Cancelled_By_User",
                JsBridgeErrors.NetworkErrorCode.CANCELLED_BY_USER, "Signing in was cancelled by the user.");
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Same label and code as missingParameters1; only MISSING_PARAMETERS_2 differs.
     */
    public static String missingParameters2() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_2);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Differs from the other cancellation builders only by the CANCELLED_BY_USER_2 message.
     */
    public static String cancelledByUser2() {
        String errorData = JsonResultFormatter.getErrorData("Cancelled_By_User",
                JsBridgeErrors.NetworkErrorCode.CANCELLED_BY_USER, JsBridgeErrors.Messages.CANCELLED_BY_USER_2);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters3() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_3);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String cancelledByUser3() {
        String errorData = JsonResultFormatter.getErrorData("Cancelled_By_User",
                JsBridgeErrors.NetworkErrorCode.CANCELLED_BY_USER, JsBridgeErrors.Messages.CANCELLED_BY_USER_3);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * First of the invalid-value builders. Numbers 1 and 3 to 7 use the INVALID_PARAMETER_VALUES
     * code, while invalidParameterValues2 carries INVALID_PARAMETER_VALUES_2.
     */
    public static String invalidParameterValues1() {
        String errorData = JsonResultFormatter.getErrorData("Invalid_Parameter_Values",
                JsBridgeErrors.NetworkErrorCode.INVALID_PARAMETER_VALUES, JsBridgeErrors.Messages.INVALID_PARAMETER_VALUES_1);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Uses the result shape instead of the error shape: a false flag, the fixed second argument,
     * the code ERROR_WRITE_FILE and a literal message. The move, copy, create-folder, list,
     * read-missing, remove and function builders follow the same pattern.
     */
    public static String writeFileError() {
        String resultData = JsonResultFormatter.getResultData(false, "acme", "ERROR_WRITE_FILE", "Storage failed.");
        Intrinsics.checkNotNullExpressionValue(resultData, "getResultData(...)");
        return resultData;
    }

    public static String missingParameters4() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_4);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters5() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_5);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters6() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_6);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters7() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_7);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters8() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_8);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters9() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_9);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * One message covers both a missing source file and a missing target folder, so the code alone
     * does not say which of the two failed.
     */
    public static String moveFileError() {
        String resultData = JsonResultFormatter.getResultData(false, "acme", "ERROR_MOVE_FILE",
                "Failed to move file, the file does not exist, or the target folder does not exist.");
        Intrinsics.checkNotNullExpressionValue(resultData, "getResultData(...)");
        return resultData;
    }

    public static String missingParameters10() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_10);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters11() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_11);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Each not-found builder has its own code, NOT_FOUND_1 here and NOT_FOUND_2 below, paired with
     * the matching message. A receiver can therefore tell the two cases apart by code and not only
     * by text.
     */
    public static String notFound1() {
        String errorData = JsonResultFormatter.getErrorData("Not_Found",
                JsBridgeErrors.NetworkErrorCode.NOT_FOUND_1, JsBridgeErrors.Messages.NOT_FOUND_1);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String notFound2() {
        String errorData = JsonResultFormatter.getErrorData("Not_Found",
                JsBridgeErrors.NetworkErrorCode.NOT_FOUND_2, JsBridgeErrors.Messages.NOT_FOUND_2);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Its code, INVALID_PARAMETER_VALUES_2, differs from the other invalid-value builders, so a
     * receiver comparing codes sees it as a separate case.
     */
    public static String invalidParameterValues2() {
        String errorData = JsonResultFormatter.getErrorData("Invalid_Parameter_Values",
                JsBridgeErrors.NetworkErrorCode.INVALID_PARAMETER_VALUES_2, JsBridgeErrors.Messages.INVALID_PARAMETER_VALUES_2);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters12() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_12);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters13() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_13);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Error-shaped read failure under the Error_Read_File label. readFileMissingError reports a
     * read failure in the result shape with the code ERROR_READ_FILE instead, so the two are not
     * interchangeable for a receiver that checks the shape.
     */
    public static String readFileError() {
        String errorData = JsonResultFormatter.getErrorData("Error_Read_File",
                JsBridgeErrors.NetworkErrorCode.ERROR_READ_FILE, JsBridgeErrors.Messages.READ_FILE_ERROR);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters14() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_14);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters15() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_15);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * The Internal_Error builders use three codes. INTERNAL_ERROR_1 appears here and in
     * internalError2, internalError3, internalError6 and internalErrorFromException;
     * INTERNAL_ERROR_3 in internalError4; and INTERNAL_ERROR_2 in internalError5.
     */
    public static String internalError1() {
        String errorData = JsonResultFormatter.getErrorData("Internal_Error",
                JsBridgeErrors.NetworkErrorCode.INTERNAL_ERROR_1, JsBridgeErrors.Messages.INTERNAL_ERROR_1);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters16() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_16);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * The message comes from JsBridgeErrors.Messages.invalidParameterValue(paramName), so the text
     * varies with the name passed. invalidParameterValues5 does the same through
     * invalidParameterValueAlt.
     */
    public static String invalidParameterValues3(String paramName) {
        String errorData = JsonResultFormatter.getErrorData("Invalid_Parameter_Values",
                JsBridgeErrors.NetworkErrorCode.INVALID_PARAMETER_VALUES, JsBridgeErrors.Messages.invalidParameterValue(paramName));
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters17() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_17);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters18() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_18);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Plain invalid-value case with the shared INVALID_PARAMETER_VALUES code and the fixed
     * INVALID_PARAMETER_VALUES_4 text.
     */
    public static String invalidParameterValues4() {
        String errorData = JsonResultFormatter.getErrorData("Invalid_Parameter_Values",
                JsBridgeErrors.NetworkErrorCode.INVALID_PARAMETER_VALUES, JsBridgeErrors.Messages.INVALID_PARAMETER_VALUES_4);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters19() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_19);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Like moveFileError, a single message covers both a missing source file and a missing target
     * folder.
     */
    public static String copyFileError() {
        String resultData = JsonResultFormatter.getResultData(false, "acme", "ERROR_COPY_FILE",
                "Failed to copy file, the file does not exist, or the target folder does not exist.");
        Intrinsics.checkNotNullExpressionValue(resultData, "getResultData(...)");
        return resultData;
    }

    public static String missingParameters20() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_20);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Receivers that compare codes must match the exact text ERROR_CREAT_FOLDER given here.
     */
    public static String createFolderError() {
        String resultData = JsonResultFormatter.getResultData(false, "acme", "ERROR_CREAT_FOLDER", "Create Folder Failed.");
        Intrinsics.checkNotNullExpressionValue(resultData, "getResultData(...)");
        return resultData;
    }

    public static String missingParameters21() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_21);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Same INTERNAL_ERROR_1 code as internalError1, paired with the INTERNAL_ERROR_2 message
     * constant.
     */
    public static String internalError2() {
        String errorData = JsonResultFormatter.getErrorData("Internal_Error",
                JsBridgeErrors.NetworkErrorCode.INTERNAL_ERROR_1, JsBridgeErrors.Messages.INTERNAL_ERROR_2);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters22() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_22);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Turns an exception into an Internal_Error with the INTERNAL_ERROR_1 code. The text is taken
     * from FileUtil.errorMessage(e) rather than a fixed constant, so the message changes with the
     * exception.
     */
    public static String internalErrorFromException(Exception e) {
        String msg = FileUtil.errorMessage(e);
        String errorData = JsonResultFormatter.getErrorData("Internal_Error",
                JsBridgeErrors.NetworkErrorCode.INTERNAL_ERROR_1, msg);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters23() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_23);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Private helper reached from the non-timeout branch of requestErrorForContext. The message is
     * the fixed REQUEST_ERROR constant, so the text does not depend on e.
     */
    private static String requestErrorFromException(Exception e) {
        String errorData = JsonResultFormatter.getErrorData("Request_Error",
                JsBridgeErrors.NetworkErrorCode.REQUEST_ERROR, JsBridgeErrors.Messages.REQUEST_ERROR);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters24() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_24);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Returns one of three result-shaped failures. For example, with no network it returns
     * NO_INTERNET even when e is a SocketTimeoutException, because connectivity is checked first.
     * With network and a SocketTimeoutException it returns TIME_OUT, and with network and a plain
     * IOException it returns UNKNOWN_ERROR carrying FileUtil.errorMessage(e).
     */
    public static String networkErrorForActivity(Exception e, Activity activity) {
        // Both arguments are checked up front, so a null one throws before the connectivity check
        // runs.
        Intrinsics.checkNotNullParameter(e, "e");
        Intrinsics.checkNotNullParameter(activity, "activity");
        boolean networkAvailable = NetworkUtilsKt.isNetworkAvailable(activity);
        if (!networkAvailable) {
            // The extra slot gets an empty string; only the no-internet and timeout outcomes use
            // the overload that takes it.
            return JsonResultFormatter.getResultDataWithExtra(false, "acme", "NO_INTERNET", JsBridgeErrors.Messages.NO_INTERNET_MESSAGE, "");
        }
        // The comparison is on exact classes, so a subclass of either timeout exception is not
        // counted as a timeout and falls through to UNKNOWN_ERROR.
        boolean isTimeout = Intrinsics.areEqual(e.getClass(), SocketTimeoutException.class)
                || Intrinsics.areEqual(e.getClass(), ConnectTimeoutException.class);
        if (!isTimeout) {
            String msg = FileUtil.errorMessage(e);
            return JsonResultFormatter.getResultData(false, "acme", "UNKNOWN_ERROR", msg);
        }
        return JsonResultFormatter.getResultDataWithExtra(false, "acme", "TIME_OUT", JsBridgeErrors.Messages.TIME_OUT_MESSAGE, "");
    }

    public static String missingParameters25() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_25);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Same decision order as networkErrorForActivity, but in the error shape under the
     * Request_Error label. Being offline gives requestError2, a timeout gives requestError3, and
     * anything else gives requestErrorFromException. It takes a Context rather than an Activity.
     */
    public static String requestErrorForContext(Exception e, Context context) {
        Intrinsics.checkNotNullParameter(e, "e");
        Intrinsics.checkNotNullParameter(context, "context");
        boolean networkAvailable = NetworkUtilsKt.isNetworkAvailable(context);
        if (!networkAvailable) {
            return requestError2();
        }
        boolean isTimeout = Intrinsics.areEqual(e.getClass(), SocketTimeoutException.class)
                || Intrinsics.areEqual(e.getClass(), ConnectTimeoutException.class);
        return isTimeout ? requestError3() : requestErrorFromException(e);
    }

    /**
     * The message is produced by invalidParameterValueAlt(paramName), the alternative wording to
     * invalidParameterValues3, under the same code.
     */
    public static String invalidParameterValues5(String paramName) {
        String errorData = JsonResultFormatter.getErrorData("Invalid_Parameter_Values",
                JsBridgeErrors.NetworkErrorCode.INVALID_PARAMETER_VALUES, JsBridgeErrors.Messages.invalidParameterValueAlt(paramName));
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Request_Error carrying NO_INTERNET_MESSAGE. networkErrorForActivity uses the same constant
     * for its NO_INTERNET result, so both paths show the same text in different shapes.
     */
    public static String requestError2() {
        String errorData = JsonResultFormatter.getErrorData("Request_Error",
                JsBridgeErrors.NetworkErrorCode.REQUEST_ERROR, JsBridgeErrors.Messages.NO_INTERNET_MESSAGE);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String invalidParameterValues6() {
        String errorData = JsonResultFormatter.getErrorData("Invalid_Parameter_Values",
                JsBridgeErrors.NetworkErrorCode.INVALID_PARAMETER_VALUES, JsBridgeErrors.Messages.INVALID_PARAMETER_VALUES_6);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Request_Error carrying TIME_OUT_MESSAGE, the same text that backs TIME_OUT in
     * networkErrorForActivity.
     */
    public static String requestError3() {
        String errorData = JsonResultFormatter.getErrorData("Request_Error",
                JsBridgeErrors.NetworkErrorCode.REQUEST_ERROR, JsBridgeErrors.Messages.TIME_OUT_MESSAGE);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Has its own Asynchronous_Only_API label and ASYNC_ONLY_API code, separate from the parameter
     * errors.
     */
    public static String asyncOnlyApiError() {
        String errorData = JsonResultFormatter.getErrorData("Asynchronous_Only_API",
                JsBridgeErrors.NetworkErrorCode.ASYNC_ONLY_API, JsBridgeErrors.Messages.ASYNC_ONLY_API);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Passes the caller's message as given, with no default text, under the INTERNAL_ERROR_1 code.
     */
    public static String internalError3(String message) {
        String errorData = JsonResultFormatter.getErrorData("Internal_Error",
                JsBridgeErrors.NetworkErrorCode.INTERNAL_ERROR_1, message);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters26() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_26);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * The first argument is the INVALID_PARAMETER_VALUES code constant rather than a literal
     * label, so label and code carry the same value. They are paired with the INTERNAL_ERROR_KEYED
     * message.
     */
    public static String internalErrorKeyed() {
        String errorData = JsonResultFormatter.getErrorData(JsBridgeErrors.NetworkErrorCode.INVALID_PARAMETER_VALUES,
                JsBridgeErrors.NetworkErrorCode.INVALID_PARAMETER_VALUES, JsBridgeErrors.Messages.INTERNAL_ERROR_KEYED);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters27() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_27);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Result-shaped ERROR_LIST failure whose message names only a missing folder as the cause.
     */
    public static String listFolderError() {
        String resultData = JsonResultFormatter.getResultData(false, "acme", "ERROR_LIST", "The folder does not exist.");
        Intrinsics.checkNotNullExpressionValue(resultData, "getResultData(...)");
        return resultData;
    }

    public static String missingParameters28() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_28);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Own label and the EXCEED_THE_LIMIT code, with the fixed EXCEED_LIMIT_ERROR text.
     */
    public static String exceedLimitError() {
        String errorData = JsonResultFormatter.getErrorData("Exceed_The_Limit",
                JsBridgeErrors.NetworkErrorCode.EXCEED_THE_LIMIT, JsBridgeErrors.Messages.EXCEED_LIMIT_ERROR);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Result-shaped ERROR_FUNCTION failure with a fixed message and no input.
     */
    public static String functionNotAllowedError() {
        String resultData = JsonResultFormatter.getResultData(false, "acme", "ERROR_FUNCTION", "Not this function.");
        Intrinsics.checkNotNullExpressionValue(resultData, "getResultData(...)");
        return resultData;
    }

    /**
     * The message is built from baseUrl by JsBridgeErrors.Messages.urlError, under the URL_Error
     * label and URL_ERROR code.
     */
    public static String urlError(String baseUrl) {
        String errorData = JsonResultFormatter.getErrorData("URL_Error", JsBridgeErrors.NetworkErrorCode.URL_ERROR, JsBridgeErrors.Messages.urlError(baseUrl));
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Reports the QR code view closing in the result shape with code QRCODE_VIEW_CLOSED, separate
     * from the Cancelled_By_User builders that use the error shape.
     */
    public static String qrCodeViewClosed() {
        String resultData = JsonResultFormatter.getResultData(false, "acme", "QRCODE_VIEW_CLOSED", "QR code view closed.");
        Intrinsics.checkNotNullExpressionValue(resultData, "getResultData(...)");
        return resultData;
    }

    /**
     * Internal_Error under INTERNAL_ERROR_3, the only builder here using that code.
     */
    public static String internalError4() {
        String errorData = JsonResultFormatter.getErrorData("Internal_Error",
                JsBridgeErrors.NetworkErrorCode.INTERNAL_ERROR_3, JsBridgeErrors.Messages.INTERNAL_ERROR_4);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Result-shaped counterpart of readFileError, using the same ERROR_READ_FILE wording as its
     * code.
     */
    public static String readFileMissingError() {
        String resultData = JsonResultFormatter.getResultData(false, "acme", "ERROR_READ_FILE", "file does not exist.");
        Intrinsics.checkNotNullExpressionValue(resultData, "getResultData(...)");
        return resultData;
    }

    /**
     * Internal_Error under INTERNAL_ERROR_2, the only builder here using that code.
     */
    public static String internalError5() {
        String errorData = JsonResultFormatter.getErrorData("Internal_Error",
                JsBridgeErrors.NetworkErrorCode.INTERNAL_ERROR_2, JsBridgeErrors.Messages.INTERNAL_ERROR_5);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Result-shaped ERROR_REMOVE_FILE whose message names only a missing file as the cause.
     */
    public static String removeFileError() {
        String resultData = JsonResultFormatter.getResultData(false, "acme", "ERROR_REMOVE_FILE", "Remove file fails, the file does not exist.");
        Intrinsics.checkNotNullExpressionValue(resultData, "getResultData(...)");
        return resultData;
    }

    public static String missingParameters29() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_29);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Another INTERNAL_ERROR_1 case, told apart from the others only by the INTERNAL_ERROR_6
     * message.
     */
    public static String internalError6() {
        String errorData = JsonResultFormatter.getErrorData("Internal_Error",
                JsBridgeErrors.NetworkErrorCode.INTERNAL_ERROR_1, JsBridgeErrors.Messages.INTERNAL_ERROR_6);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters30() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_30);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * The caller's message is wrapped by saveImageFailedMessage, under the Failed_To_Save_Image
     * label and FAILED_TO_SAVE_IMAGE code.
     */
    public static String saveImageFailed(String message) {
        String errorData = JsonResultFormatter.getErrorData("Failed_To_Save_Image",
                JsBridgeErrors.NetworkErrorCode.FAILED_TO_SAVE_IMAGE, JsBridgeErrors.Messages.saveImageFailedMessage(message));
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters31() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_31);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * The only builder that uses the single-argument getResultData overload. It passes a fixed
     * body with single-quoted keys instead of a flag, code and message.
     */
    public static String userInfoSaved() {
        String resultData = JsonResultFormatter.getResultData("{'message':'user info saved'}");
        Intrinsics.checkNotNullExpressionValue(resultData, "getResultData(...)");
        return resultData;
    }

    public static String missingParameters32() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_32);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Own Screen_Shooting label and SCREEN_SHOOTING code with a fixed message.
     */
    public static String screenShootingError() {
        String errorData = JsonResultFormatter.getErrorData("Screen_Shooting",
                JsBridgeErrors.NetworkErrorCode.SCREEN_SHOOTING, JsBridgeErrors.Messages.SCREEN_SHOOTING_ERROR);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters33() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_33);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Shared INVALID_PARAMETER_VALUES code with the INVALID_PARAMETER_VALUES_7 text.
     */
    public static String invalidParameterValues7() {
        String errorData = JsonResultFormatter.getErrorData("Invalid_Parameter_Values",
                JsBridgeErrors.NetworkErrorCode.INVALID_PARAMETER_VALUES, JsBridgeErrors.Messages.INVALID_PARAMETER_VALUES_7);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters34() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_34);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * The topic is worked into the message by subscriptionFailedMessage. unsubscriptionFailed
     * mirrors this with its own label, code and message builder.
     */
    public static String subscriptionFailed(String topic) {
        String errorData = JsonResultFormatter.getErrorData("Subscription_Failed",
                JsBridgeErrors.NetworkErrorCode.SUBSCRIPTION_FAILED, JsBridgeErrors.Messages.subscriptionFailedMessage(topic));
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters35() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_35);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Mirror of subscriptionFailed under the Unsubscription_Failed label and UNSUBSCRIPTION_FAILED
     * code.
     */
    public static String unsubscriptionFailed(String topic) {
        String errorData = JsonResultFormatter.getErrorData("Unsubscription_Failed",
                JsBridgeErrors.NetworkErrorCode.UNSUBSCRIPTION_FAILED, JsBridgeErrors.Messages.unsubscriptionFailedMessage(topic));
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters36() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_36);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Cancellation case distinguished only by the CANCELLED_BY_USER_4 message.
     */
    public static String cancelledByUser4() {
        String errorData = JsonResultFormatter.getErrorData("Cancelled_By_User",
                JsBridgeErrors.NetworkErrorCode.CANCELLED_BY_USER, JsBridgeErrors.Messages.CANCELLED_BY_USER_4);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    public static String missingParameters37() {
        String errorData = JsonResultFormatter.getErrorData("Missing_Parameters",
                JsBridgeErrors.NetworkErrorCode.MISSING_PARAMETERS, JsBridgeErrors.Messages.MISSING_PARAMETERS_37);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }

    /**
     * Last cancellation variant, distinguished only by the CANCELLED_BY_USER_5 message.
     */
    public static String cancelledByUser5() {
        String errorData = JsonResultFormatter.getErrorData("Cancelled_By_User",
                JsBridgeErrors.NetworkErrorCode.CANCELLED_BY_USER, JsBridgeErrors.Messages.CANCELLED_BY_USER_5);
        Intrinsics.checkNotNullExpressionValue(errorData, "getErrorData(...)");
        return errorData;
    }
}
