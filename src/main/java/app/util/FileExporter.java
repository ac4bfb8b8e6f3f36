package app.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file of the app into the shared storage (Android 10 and later, MediaStore).
 */
public abstract class FileExporter {

    /**
     * Inserts file into MediaStore's Downloads under relativePath (e.g. "Download") and copies its
     * bytes. Returns the new item's uri, or null when it could not be written.
     */
    public static Uri saveToDownloads(Activity activity, File file, String relativePath) {
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        String mimeType = FileUtil.getMimeType(file);
        if (!StringUtil.isBlank(mimeType)) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        }
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("no output stream for " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return uri;
        } catch (IOException e) {
            Logger.logError("FileExporter_saveToDownloads", "failed=>" + e.getMessage());
            resolver.delete(uri, null, null);
            return null;
        }
    }
}
