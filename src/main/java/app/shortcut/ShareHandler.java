/*
 * Turns an incoming Android share intent into a JSON array and hands it to the ShareManager
 * singleton as the current share list. initShareContent is the only public entry besides
 * getFileName; it reads the intent's action and MIME type and picks one of the text, single-stream
 * or multi-stream paths. The stream paths read each shared URI fully through the content resolver,
 * Base64-encode the bytes, and pair them with the display name from getFileName. Every path builds
 * a fresh array, so each call replaces whatever list ShareManager held before, except where a path
 * exits without calling it.
 */
package app.shortcut;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import com.telteren.manager.ShareManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.document.DocumentInfo;
import app.util.Base64Util;
import app.util.FileUtil;
import app.util.Logger;

public abstract class ShareHandler {
    /**
     * Wraps one document in a one-element array shaped like each element the multi-document path
     * builds; on JSONException the object is still appended, possibly missing keys.
     */
    private static JSONArray makeDocumentArray(String fileData, String fileName) {
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("document", fileData);
            obj.put("fileName", fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(obj);
        return array;
    }

    /**
     * Returns null when either argument is null or DocumentInfo cannot describe the URI; callers
     * put that null straight into JSON, where org.json drops the "fileName" key instead of storing
     * a value.
     */
    public static String getFileName(Context context, Uri fileUri) {
        if ((context == null) || (fileUri == null)) {
            return null;
        }
        DocumentInfo info = DocumentInfo.fromUri(context, fileUri);
        if (info == null) {
            return null;
        }
        return info.getName();
    }

    /**
     * Same shape as makeDocumentArray but keyed "image", so the consumer can tell images from
     * other files by which key is present.
     */
    private static JSONArray makeImageArray(String fileData, String fileName) {
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("image", fileData);
            obj.put("fileName", fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(obj);
        return array;
    }

    /**
     * Used for the plain-text paths, where the entry has a single "url" or "text" key and no file
     * name.
     */
    private static JSONArray makeSingleEntryArray(String key, String value) {
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(obj);
        return array;
    }

    /**
     * Builds one array for all streamed URIs; each entry holds the whole file as Base64, so memory
     * use grows with the total size of the shared files.
     */
    private static void handleMultipleSendDocument(Context context, Intent intent) {
        ArrayList<Uri> uriArray = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        JSONArray array = new JSONArray();
        if (uriArray != null) {
            for (int i = 0; i < uriArray.size(); i++) {
                Uri uri = uriArray.get(i);
                if (uri != null) {
                    try {
                        // A failure on one URI, such as an unreadable stream, is logged and only
                        // that entry is skipped; the loop carries on with the rest.
                        String fileData = Base64Util.encodeBase64(FileUtil.readAllBytes(context.getContentResolver().openInputStream(uri)));
                        String fileName = getFileName(context, uri);
                        JSONObject obj = new JSONObject();
                        obj.put("document", fileData);
                        obj.put("fileName", fileName);
                        array.put(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logError("ShareUtil_handleMultipleSendDocument", "exception=>" + FileUtil.stackTraceToString(e));
                    }
                }
            }
            // Runs whenever the extra list exists, so if every URI fails the share list becomes an
            // empty array; when the extra is missing the previous list is left untouched.
            ShareManager.getInstance().setShareList(array);
        }
    }

    /**
     * Mirrors handleMultipleSendDocument, differing only in the "image" key and the log tag.
     */
    private static void handleMultipleSendImage(Context context, Intent intent) {
        ArrayList<Uri> uriArray = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        JSONArray array = new JSONArray();
        if (uriArray != null) {
            for (int i = 0; i < uriArray.size(); i++) {
                Uri uri = uriArray.get(i);
                if (uri != null) {
                    try {
                        String fileData = Base64Util.encodeBase64(FileUtil.readAllBytes(context.getContentResolver().openInputStream(uri)));
                        String fileName = getFileName(context, uri);
                        JSONObject obj = new JSONObject();
                        obj.put("image", fileData);
                        obj.put("fileName", fileName);
                        array.put(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logError("ShareUtil_handleMultipleSendImage", "exception=>" + FileUtil.stackTraceToString(e));
                    }
                }
            }
            ShareManager.getInstance().setShareList(array);
        }
    }

    /**
     * Any failure, including a read error, is only logged, and ShareManager keeps its previous
     * list rather than being reset.
     */
    private static void handleSendDocument(Context context, Intent intent) {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri != null) {
            try {
                String fileData = Base64Util.encodeBase64(FileUtil.readAllBytes(context.getContentResolver().openInputStream(uri)));
                String fileName = getFileName(context, uri);
                JSONArray array = makeDocumentArray(fileData, fileName);
                ShareManager.getInstance().setShareList(array);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logError("ShareUtil_handleSendDocument", "exception=>" + FileUtil.stackTraceToString(e));
            }
        }
    }

    private static void handleSendImage(Context context, Intent intent) {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri != null) {
            try {
                String fileData = Base64Util.encodeBase64(FileUtil.readAllBytes(context.getContentResolver().openInputStream(uri)));
                String fileName = getFileName(context, uri);
                JSONArray array = makeImageArray(fileData, fileName);
                ShareManager.getInstance().setShareList(array);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logError("ShareUtil_handleSendImage", "exception=>" + FileUtil.stackTraceToString(e));
            }
        }
    }

    /**
     * Dispatches on action then MIME type; actions other than single or multiple send, or a null
     * type, leave ShareManager unchanged.
     */
    public static void initShareContent(Context context, Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        Logger.logError("ShareUtil_initShareContent", "share type=>" + type + "||" + action);
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (text != null) {
                    // matches() needs the whole text to be a web address, so a bare address
                    // becomes a "url" entry while the same address with words around it falls to
                    // the "text" entry.
                    if (Patterns.WEB_URL.matcher(text).matches()) {
                        // URL
                        JSONArray array = makeSingleEntryArray("url", text);
                        ShareManager.getInstance().setShareList(array);
                    } else {
                        // Text
                        JSONArray array = makeSingleEntryArray("text", text);
                        ShareManager.getInstance().setShareList(array);
                    }
                } else {
                    // Plain text with no text extra clears any earlier share state instead of
                    // leaving a stale list.
                    ShareManager.getInstance().reset();
                }
            } else {
                if (type.startsWith("image/")) {
                    handleSendImage(context, intent);
                } else {
                    handleSendDocument(context, intent);
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleMultipleSendImage(context, intent);
            } else {
                handleMultipleSendDocument(context, intent);
            }
        }
    }
}
