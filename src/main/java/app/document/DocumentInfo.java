package app.document;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * What a shared document URI tells about itself: its display name. A content URI is asked through
 * the content resolver (OpenableColumns.DISPLAY_NAME); a file URI gives its last path segment.
 */
public class DocumentInfo {
    private final String name;

    private DocumentInfo(String name) {
        this.name = name;
    }

    /**
     * Returns null when the URI names no document the resolver knows.
     */
    public static DocumentInfo fromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new DocumentInfo(uri.getLastPathSegment());
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            return new DocumentInfo(index < 0 ? uri.getLastPathSegment() : cursor.getString(index));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public String getName() {
        return name;
    }
}
