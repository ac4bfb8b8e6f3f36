package app.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.Key;

import app.callback.VoidCallback;
import crypto.Base64Decoder;
import crypto.Base64Encoder;
import crypto.CryptoHelper;

/**
 * Storage root of the app. Paths named "InBase" are relative to basePath (filesDir/meginfo/telteren/
 * as TelterenApplication passes it); the others take full paths or File objects. Encrypted files hold
 * the Base64 text of CryptoHelper output under the "telteren_local_key" key pair.
 */
public abstract class FileUtil {
    private static final String KEY_ALIAS = "telteren_local_key";

    public static String basePath;
    /** App-specific external files directory (internal files directory when there is none). */
    public static String rootDir;
    public static String docDir;
    public static String shareDir;
    public static String sharePath;
    public static String imageDir;
    public static String analyticsPath;

    /**
     * Sets every root. The doc, share and image directories sit outside basePath so they can be
     * handed to other apps and cleared at each start.
     */
    public static void init(Context context, String base) {
        basePath = base.endsWith("/") ? base : base + "/";
        File external = context.getExternalFilesDir(null);
        rootDir = (external != null ? external : context.getFilesDir()).getPath() + "/";
        docDir = rootDir + "doc/";
        shareDir = rootDir + "share/";
        sharePath = shareDir;
        imageDir = rootDir + "image/";
        analyticsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/Telteren/telteren analytics data";
    }

    /**
     * Returns "" when the file is missing or unreadable.
     */
    public static String readBaseFile(String relativePath) {
        String content = readFile(new File(basePath + relativePath));
        return content == null ? "" : content;
    }

    /**
     * Creates the parent directories; a null text writes an empty file.
     */
    public static void writeTextInBase(String relativePath, String text) {
        writeString(new File(basePath + relativePath), text == null ? "" : text);
    }

    public static void deleteInBase(String relativePath) {
        deleteRecursive(new File(basePath + relativePath));
    }

    /**
     * Deletes everything inside the directory but keeps the directory; "" clears all of basePath.
     */
    public static void clearBaseDir(String relativePath) {
        File[] children = new File(basePath + relativePath).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
    }

    /**
     * Returns null when the file is missing or cannot be decrypted.
     */
    public static String readEncryptedInBase(String relativePath) {
        return readEncryptedFile(new File(basePath + relativePath));
    }

    public static boolean writeEncryptedInBase(String relativePath, String text) {
        return writeEncryptedText(new File(basePath + relativePath), text);
    }

    public static String readEncryptedFile(File file) {
        String content = readFile(file);
        if (StringUtil.isBlank(content)) {
            return null;
        }
        try {
            return new String(CryptoHelper.decrypt(Base64Decoder.decode(content), KEY_ALIAS), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.logError("FileUtil_readEncryptedFile", "e=>" + errorMessage(e));
            return null;
        }
    }

    /**
     * False when there is no key pair yet, or when encryption or the write fails.
     */
    public static boolean writeEncryptedText(File file, String text) {
        try {
            Key publicKey = CryptoHelper.loadKey(KEY_ALIAS);
            if (publicKey == null) {
                return false;
            }
            byte[] data = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
            return writeString(file, Base64Encoder.encode(CryptoHelper.encrypt(data, publicKey.getEncoded())));
        } catch (Exception e) {
            Logger.logError("FileUtil_writeEncryptedText", "e=>" + errorMessage(e));
            return false;
        }
    }

    /**
     * Returns null when the file is missing or unreadable.
     */
    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return new String(readAllBytes(new FileInputStream(file)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.logError("FileUtil_readFile", "e=>" + errorMessage(e));
            return null;
        }
    }

    public static boolean writeString(File file, String text) {
        return writeBytes(file, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Replaces the file, creating its parent directories first.
     */
    public static boolean writeBytes(File file, byte[] data) {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Logger.logError("FileUtil_writeBytes", "e=>" + errorMessage(e));
            return false;
        }
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readAllBytes(InputStream input) throws IOException {
        try (InputStream in = input; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        }
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * The file at a full path, with its parent directories created.
     */
    public static File getFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        return file;
    }

    /**
     * The file of that name in docDir, with its parent directories created.
     */
    public static File docFile(String name) {
        return getFile(docDir + name);
    }

    /**
     * Drops empty, "." and ".." segments, so the result is a relative path that stays inside the
     * directory it is joined to.
     */
    public static String normalizePath(String path) {
        StringBuilder sb = new StringBuilder();
        for (String segment : path.replace('\\', '/').split("/")) {
            if (segment.isEmpty() || ".".equals(segment) || "..".equals(segment)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(segment);
        }
        return sb.toString();
    }

    /**
     * From the file extension; the any-type wildcard when it is unknown.
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }

    /**
     * True when nothing is left at the path, including when nothing was there.
     */
    public static boolean deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    /**
     * Copies a directory tree; the target is merged into when it exists. False when a part of it
     * could not be copied.
     */
    public static boolean copyFolder(String fromPath, String toPath) {
        File from = new File(fromPath);
        File to = new File(toPath);
        boolean copied;
        if (from.isDirectory()) {
            to.mkdirs();
            copied = to.isDirectory();
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) {
                    copied &= copyFolder(child.getPath(), new File(to, child.getName()).getPath());
                }
            }
        } else if (from.isFile()) {
            try {
                copied = writeBytes(to, readAllBytes(new FileInputStream(from)));
            } catch (IOException e) {
                Logger.logError("FileUtil_copyFolder", "e=>" + errorMessage(e));
                copied = false;
            }
        } else {
            // Nothing to copy: a target that is already there counts as copied.
            copied = to.exists();
        }
        return copied;
    }

    /**
     * The direct children as comma-separated JSON strings, directories with a trailing "/".
     */
    public static String listFilesJson(File dir) {
        StringBuilder sb = new StringBuilder();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(org.json.JSONObject.quote(child.isDirectory() ? child.getName() + "/" : child.getName()));
            }
        }
        return sb.toString();
    }

    /**
     * Every file below the directory as a JSON string of its path from there, each followed by a
     * comma (callers cut the last one).
     */
    public static String listFilesRecursive(File dir, String prefix) {
        StringBuilder sb = new StringBuilder();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    sb.append(listFilesRecursive(child, prefix + child.getName() + "/"));
                } else {
                    sb.append(org.json.JSONObject.quote(prefix + child.getName())).append(',');
                }
            }
        }
        return sb.toString();
    }

    /**
     * Writes a PNG into the directory, creating it first.
     */
    public static boolean saveBitmap(String dir, String name, Bitmap bitmap) {
        File file = getFile(dir + name);
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.logError("FileUtil_saveBitmap", "e=>" + errorMessage(e));
            return false;
        }
    }

    /**
     * Adds a PNG to the shared pictures collection. The callback may be null.
     */
    public static void saveBitmapToGallery(Activity activity, String name, Bitmap bitmap, VoidCallback callback) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Telteren");
            } else {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Telteren/" + name);
                getFile(file.getPath());
                values.put(MediaStore.Images.Media.DATA, file.getPath());
            }
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IOException("insert failed");
            }
            try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("write failed");
                }
            }
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            Logger.logError("FileUtil_saveBitmapToGallery", "e=>" + errorMessage(e));
            if (callback != null) {
                callback.onFailure(errorMessage(e));
            }
        }
    }

    public static String stackTraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * The exception's message, or its class and message when it has none.
     */
    public static String errorMessage(Throwable throwable) {
        String message = throwable.getMessage();
        return message != null ? message : throwable.toString();
    }
}
