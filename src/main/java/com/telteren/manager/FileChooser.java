/*
 * Opens the system picker for openable content of a given MIME type from a fragment, with request
 * code 123, so the result returns to that fragment's onActivityResult.
 */
package com.telteren.manager;

import android.content.Intent;

import com.telteren.fragment.BaseFragment;

import org.jetbrains.annotations.NotNull;

import app.util.Logger;

public abstract class FileChooser {
    public static final void openFileChooser(@NotNull  BaseFragment fragment, @NotNull String type) {
        Logger.logError("FileManagerForWebView_uploadFile", "type=>" + type);
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType(type);
        fragment.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 123);
    }
}
