/*
 * Records a text message or a throwable's stack traces in a single analytics log, and each write
 * starts with a timestamp line in the pattern yyyy年MM月dd日 HH:mm:ss followed by CRLF. saveMessage
 * and saveThrowable choose the storage by platform. When AppUtil.isAndroid10OrAbove() is true,
 * they hand a LogWriter to saveToDownloads, which finds or creates the MediaStore Downloads entry
 * named "telteren analytics data". Otherwise they rewrite the file at FileUtil.analyticsPath
 * directly. The singleton keeps the first Context it is given and uses it for every content
 * resolver lookup. I/O failures are logged rather than rethrown.
 */
package com.telteren.manager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import app.util.AppUtil;
import app.util.DateUtils;
import app.util.FileUtil;
import app.util.Logger;

/**
 * 异常管理类--单例
 */
public class CrashLogger {
    private static CrashLogger instance = null;
    private Context context;
    /**
     * Used only in the branches taken when AppUtil.isAndroid10OrAbove() is false; the other branch
     * writes through MediaStore and never opens this file.
     */
    private final File logFile;

    /**
     * Double-checked lazy creation. The Context passed on the first call is stored in the
     * singleton, and the arguments of later calls are ignored.
     */
    public static CrashLogger getInstance(Context context) {
        if (instance == null) {
            synchronized (CrashLogger.class) {
                if (instance == null) {
                    instance = new CrashLogger(context);
                }
            }
        }
        return instance;
    }

    private CrashLogger(Context context) {
        this.context = context;
        logFile = new File(FileUtil.analyticsPath);
    }

    /**
     * Writes the log body. saveToDownloads supplies a PrintWriter that already holds the timestamp
     * line and closes it after write returns, so implementations only need to append.
     */
    public interface LogWriter {
        void write(PrintWriter writer);
    }

    /**
     * Writes to every Downloads row whose display name is exactly "telteren analytics data". Only
     * when none matched does it insert a new entry under Download/Telteren and write there.
     * Everything runs inside one try, so a failed query, insert or write ends in the catch below
     * and the method returns normally.
     */
    public void saveToDownloads(LogWriter writer) {
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = MediaStore.Downloads.getContentUri("external");
            String[] projection = {MediaStore.Downloads._ID, MediaStore.Downloads.DISPLAY_NAME};
            // The fixed name is bound through the ? placeholder, so it is passed as an argument
            // rather than spliced into the selection text.
            String selectionStatement = MediaStore.Downloads.DISPLAY_NAME + "=?";
            String[] selectionArgs = {
                    "telteren analytics data",
            };

            Cursor cursor = resolver.query(
                    uri,
                    projection,
                    selectionStatement,
                    selectionArgs,
                    null
            );

            Logger.logError(
                    "CrashManager_saveCrashLog",
                    "query result=>" + (cursor == null) + "||" + cursor.getCount()
            );

            // Set as soon as any row passes the exact-name check, and that blocks the insert
            // below. It is set even when openOutputStream returns null, so an existing entry that
            // cannot be opened still prevents a second entry from being created.
            boolean writeText = false;

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Downloads.DISPLAY_NAME));

                    Logger.logError(
                            "CrashManager_saveCrashLog",
                            "已存在文件 column=>" + fileName + "||"
                                    + "telteren analytics data" + "||"
                                    + "telteren analytics data".equalsIgnoreCase(fileName.toString().trim())
                    );

                    // A row that differs from the name in any character, including case, is
                    // skipped here. The equalsIgnoreCase above only feeds the log.
                    if ("telteren analytics data".equals(fileName)) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Downloads._ID));
                        // Rebuilds the item's own content Uri from the row _ID, so the stream
                        // opens that single file rather than the whole collection.
                        Uri outputStreamUri = ContentUris.withAppendedId(
                                MediaStore.Downloads.getContentUri("external"),
                                id
                        );

                        OutputStream outputStream = resolver.openOutputStream(outputStreamUri);
                        if (outputStream != null) {
                            long now = System.currentTimeMillis();

                            // With the BufferedWriter in the chain, neither the timestamp nor the
                            // body reaches storage until close() flushes it.
                            PrintWriter pw = new PrintWriter(
                                    new BufferedWriter(
                                            new OutputStreamWriter(outputStream)
                                    )
                            )
                                    .append(DateUtils.formatWithPattern("yyyy年MM月dd日 HH:mm:ss", now))
                                    .append("\r\n");

                            writer.write(pw);
                            // close() flushes the buffer and closes the resolver stream; without
                            // it the buffered text would be lost.
                            pw.close();
                        }

                        writeText = true;
                    }
                }

                // Returns only when an existing entry was handled. Otherwise control falls through
                // to create one, the same as when the query found no rows.
                if (writeText) {
                    return;
                }
            }

            Logger.logError(
                    "CrashManager",
                    "未存在文件 t=>"
                            + "telteren analytics data" + "||"
                            + File.separator + "||"
                            + File.separatorChar + "||"
                            + File.pathSeparator + "||"
                            + File.pathSeparatorChar
            );
            // RELATIVE_PATH puts the new entry in a Telteren folder inside the public Downloads
            // directory. The display name matches the query above, so the next call finds and
            // reuses this entry.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.DISPLAY_NAME,
                    "telteren analytics data"
            );
            values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "Telteren");
            values.put(MediaStore.Downloads.MIME_TYPE, "text/*");

            // insert returns the Uri of the new row, and the first content is written through a
            // stream opened on that Uri.
            uri = resolver.insert(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    values
            );

            Logger.logError("CrashManager", "uri insert=>" + uri.getEncodedPath());

            Logger.logError("CrashManager", "uri update=>" + uri.getEncodedPath());
            OutputStream outputStream = resolver.openOutputStream(uri);

            Logger.logError("CrashManager", "uri open out put");
            if (outputStream != null) {
                long now = System.currentTimeMillis();

                PrintWriter pw = new PrintWriter(
                        new BufferedWriter(
                                new OutputStreamWriter(outputStream)
                        )
                )
                        .append(DateUtils.formatWithPattern(
                                "yyyy年MM月dd日 HH:mm:ss",
                                now)
                        )
                        .append("\r\n");
                writer.write(pw);
                pw.close();
            }
        } catch (Exception e) {
            // Any exception from the query, insert, open or LogWriter ends here and is only
            // logged, so callers get no signal that the write failed.
            e.printStackTrace();
            Logger.logVerbose(
                    "CrashManager_saveCrashLog >10",
                    "e=>" + FileUtil.stackTraceToString(e)
            );
        }
    }

    /**
     * Android 10 and above go through saveToDownloads with the text as the body; older versions
     * write the file directly.
     */
    public void saveMessage(String msg) {
        Logger.logVerbose(
                "CrashManager_saveCrashLog String",
                "msg=>" + msg
        );
        if (AppUtil.isAndroid10OrAbove()) {

            saveToDownloads(writer -> writeString(msg, writer));
        } else {
            try {
                // Creates any missing parent directories before opening the file; FileWriter
                // itself creates the file when it is absent.
                boolean createLogFile = !this.logFile.exists();
                if (createLogFile) {
                    File parentFile = this.logFile.getParentFile();

                    if (!parentFile.exists() || !parentFile.isDirectory()) {
                        parentFile.mkdirs();
                    }
                }

                long currentTimeMillis = System.currentTimeMillis();
                // FileWriter without the append flag truncates the file, so each call replaces the
                // previous content instead of adding to it.
                PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(logFile)));
                pw.append(DateUtils.formatWithPattern("yyyy年MM月dd日 HH:mm:ss", currentTimeMillis))
                        .append("\r\n")
                        .append(msg);

                pw.close();
            } catch (IOException e) {
                Logger.logVerbose(
                        "CrashManager_saveCrashLog String",
                        "exception=>" + FileUtil.stackTraceToString(e)
                );
                e.printStackTrace();
            }
        }
    }

    private static void writeString(String msg, PrintWriter pw) {
        pw.append(msg);
    }

    /**
     * Prints the top-level trace, then walks getCause until it returns null, printing each cause
     * as its own full trace.
     */
    private static void printThrowable(Throwable e, PrintWriter pw) {
        e.printStackTrace(pw);
        Throwable ex = e.getCause();
        while (ex != null) {
            ex.printStackTrace(pw);
            ex = ex.getCause();
        }
    }

    /**
     * Uses the same platform split as saveMessage, with printThrowable producing the body on
     * Android 10 and above. The older branch repeats the same cause walk inline. The log line
     * records the direct-file path even when the MediaStore path is taken.
     */
    public void saveThrowable(Throwable throwable) {
        Logger.logVerbose(
                "CrashManager_saveCrashLog Throwable",
                "url=>" + FileUtil.analyticsPath
        );
        if (AppUtil.isAndroid10OrAbove()) {
            saveToDownloads(writer -> printThrowable(throwable, writer));
        } else {
            try {
                boolean createLogFile = !this.logFile.exists();
                if (createLogFile) {
                    File parentFile = this.logFile.getParentFile();

                    if (!parentFile.exists() || !parentFile.isDirectory()) {
                        parentFile.mkdirs();
                    }
                }

                long currentTimeMillis = System.currentTimeMillis();
                // Also opened without append, so the file holds only the most recent throwable.
                PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(logFile)));
                pw.append(DateUtils.formatWithPattern("yyyy年MM月dd日 HH:mm:ss", currentTimeMillis))
                        .append("\r\n");
                throwable.printStackTrace(pw);
                Throwable e = throwable.getCause();
                while (e != null) {
                    e.printStackTrace(pw);
                    e = e.getCause();
                }

                pw.close();
            } catch (Exception e) {
                Logger.logVerbose(
                        "CrashManager_saveCrashLog Throwable",
                        "exception=>" + FileUtil.stackTraceToString(e)
                );
                throwable.printStackTrace();
            }
        }
    }
}
