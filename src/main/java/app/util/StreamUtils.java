/*
 * Reads a whole InputStream into memory in 1024-byte chunks, closes it, and returns the bytes as
 * UTF-8 text or as a Base64 string. On IOException either method prints the stack trace and
 * returns null instead of throwing, so callers must handle null.
 */
package app.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public abstract class StreamUtils {

    public static final String readStreamAsString(InputStream input) {
        // Throws on a null input before any reading starts.
        Intrinsics.checkNotNullParameter(input, "input");
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;
            // read returns -1 only at end of stream. Each write copies just bytesRead bytes, so a
            // short final read adds no leftover bytes from the buffer.
            while ((bytesRead = input.read(buffer)) != -1)
                output.write(buffer, 0, bytesRead);
            input.close();
            byte[] inputBytes = output.toByteArray();
            Intrinsics.checkNotNullExpressionValue(inputBytes, "toByteArray(...)");
            return new String(inputBytes, Charsets.UTF_8);
        } catch (IOException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public static final String readStreamAsBase64(InputStream input) {
        Intrinsics.checkNotNullParameter(input, "input");
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buffer)) != -1)
                output.write(buffer, 0, bytesRead);
            input.close();
            // Flag 0 is Base64.DEFAULT, which wraps the output into lines, so the string can
            // contain newlines.
            return Base64.encodeToString(output.toByteArray(), 0);
        } catch (IOException exception) {
            exception.printStackTrace();
            return null;
        }
    }

}
