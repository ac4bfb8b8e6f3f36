/*
 * Removes or rewrites an app's files under FileUtil.basePath, using paths that AppPathProvider
 * builds from an integer app id. Clearing the cache deletes the app's cache and local directories.
 * Clearing data deletes both and then rewrites the files of the formal local file directory
 * through FileUtil.writeEncryptedText. processHtmlFiles walks a tree and hands each .html file's
 * text to JsInjector.injectIntoHtmlString.
 */
package com.telteren.manager;

import java.io.File;

import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;

import app.util.FileUtil;

public abstract class AppFileCleaner {
    public static final void clearAppCache(int appId) {
        FileUtil.deleteRecursive(new File(FileUtil.basePath + AppPathProvider.getCachePath(appId)));
        FileUtil.deleteRecursive(new File(FileUtil.basePath + AppPathProvider.getLocalPath(appId)));
    }

    public static final void clearAppData(int appId) {
        FileUtil.deleteRecursive(new File(FileUtil.basePath + AppPathProvider.getLocalPath(appId)));
        FileUtil.deleteRecursive(new File(FileUtil.basePath + AppPathProvider.getCachePath(appId)));
        // This tree is not deleted like the two above: deleteRecursively keeps its files and
        // writes each one back through writeEncryptedText.
        deleteRecursively(new File(FileUtil.basePath + AppPathProvider.getFormalLocalFileDirPath(appId)), appId);
    }

    public static final void processHtmlFiles(@NotNull File htmlFile) {
        if (htmlFile.isDirectory()) {
            for (File file : htmlFile.listFiles()) {
                processHtmlFiles(file);
            }
        } else {
            String fileName = htmlFile.getName();
            // The suffix test is case-sensitive, so "page.html" is passed on while "PAGE.HTML" is
            // skipped.
            if (StringsKt.endsWith(fileName , ".html", false)) {
                String htmlContent = FileUtil.readFile(htmlFile);
                JsInjector.injectIntoHtmlString(htmlContent, htmlFile);
            }
        }
    }

    // Rewrites every file below the given one with its own content
    private static final void deleteRecursively(File targetFile, int appId) {
        if (!targetFile.exists()) {
            return;
        }

        if (targetFile.isDirectory()) {
            for (File childFile : targetFile.listFiles()) {
                deleteRecursively(childFile, appId);
            }
        }

        String content = FileUtil.readFile(targetFile);
        FileUtil.writeEncryptedText(targetFile, content);
    }
}
