/*
 * Extracts every file entry of a zip archive into a destination directory, passing each one
 * through JsInjector.injectIntoFile. It then marks the cache as unzipped in CacheSwitch and
 * reports through the download listener. Any failure stops extraction and calls onFailure. In
 * every case the file at AppConfig.tempPath plus .zip is deleted and the archive is closed.
 */
package app.util;

import com.telteren.manager.AppConfig;
import com.telteren.manager.JsInjector;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import cache.CacheSwitch;

public abstract class ZipUtil {
    public static void unzip(final String zipPath, final String destPath, HttpUtil.DownloadListener callback) {
        File file = new File(zipPath);
        File destDir = new File(destPath);
        // A failed mkdirs is only logged, and extraction still goes ahead.
        if (!destDir.exists() && !destDir.mkdirs()) {
            Logger.logVerbose("ZipUtil_unZip", "Failed to make directories:" + destDir.getAbsolutePath());
        }
        ZipFile zipFile = null;
        try {
            try {
                zipFile = new ZipFile(file);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (true) {
                    if (!entries.hasMoreElements()) {
                        // The flags change only after every entry has been processed; the failure
                        // paths leave them untouched.
                        CacheSwitch.getInstance().setUnzipping(false);
                        CacheSwitch.getInstance().setUnzipped(true);
                        callback.onComplete();
                        break;
                    }
                    final ZipEntry entry = entries.nextElement();
                    // Directory entries are skipped, and parent folders are created from each
                    // file's path instead.
                    if (!entry.isDirectory()) {
                        final String name = entry.getName();
                        // The escape check below appends the separator: with destination
                        // /data/out, a target of /data/outside/x fails, although it would pass a
                        // bare prefix test.
                        final File target = new File(destPath, name);
                        // reject entries that would land outside the destination directory
                        if (!target.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
                            Logger.logVerbose("ZipUtil_unZip", "SecurityException");
                            callback.onFailure("Security Exception");
                            // One rejected entry stops extraction, and files already written stay
                            // on disk.
                            break;
                        }
                        if (!target.getParentFile().exists()) {
                            Logger.logVerbose("ZipUtil_unZip", "file name=" + target.getParentFile().getAbsolutePath());
                            target.getParentFile().mkdirs();
                        }
                        JsInjector.injectIntoFile(zipFile.getInputStream(entry), target);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as a corrupt archive or a write error, ends extraction with
                // this message.
                callback.onFailure("解压失败");
            }
        } finally {
            try {
                Logger.logVerbose("UnZip", "删除zip文件=>" + AppConfig.tempPath + ".zip");
                // Runs after both success and failure, and deletes the path built from
                // AppConfig.tempPath.
                FileUtil.deleteInBase(AppConfig.tempPath + ".zip");
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }
}
