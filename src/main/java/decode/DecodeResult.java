package decode;

import com.google.zxing.Result;

/**
 * One scan outcome handed to the scan handlers: the decoded text, whether it came from a picked
 * image rather than the camera preview, and the zxing result it was read from (null when nothing
 * was decoded).
 */
public class DecodeResult {
    /** Text reported for a scan that decoded nothing. */
    public static final String SCAN_NULL = "SCAN_NULL";

    private final Result rawResult;
    private final boolean fromImage;

    public DecodeResult(Result rawResult, boolean fromImage) {
        this.rawResult = rawResult;
        this.fromImage = fromImage;
    }

    public Result getRawResult() {
        return rawResult;
    }

    public boolean isFromImage() {
        return fromImage;
    }

    public boolean isSuccess() {
        return rawResult != null && rawResult.getText() != null && !rawResult.getText().isEmpty();
    }

    /** The decoded text, or SCAN_NULL when nothing was decoded. */
    public String getText() {
        return isSuccess() ? rawResult.getText() : SCAN_NULL;
    }
}
