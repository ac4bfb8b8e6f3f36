/*
 * Binds three home-menu buttons to a stored file: the first opens storageFile, the second exports
 * it, and the third only closes the bottom menu. Each setup method sets its button's label from a
 * string resource.
 */
package app.home.action;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.telteren.R;
import com.telteren.activity.HomeActivity;

import java.io.File;

import app.ui.home.HomeButtonBinder;
import app.util.AppUtil;
import app.util.FileExporter;
import app.util.StringUtil;

public class DownloadAction extends HomeButtonBinder {

    @Override
    public void onThirdClick(HomeActivity activity) {
        activity.hideBottomMenu();
    }

    @Override
    public void setupThird() {
        thirdButton.setText(R.string.T00104);
    }

    @Override
    public void onFirstClick(HomeActivity activity) {
        // A null storageFile skips opening, but the menu is still hidden.
        File file = this.storageFile;
        if (file != null) {
            AppUtil.openFile(activity, file);
        }
        activity.hideBottomMenu();
    }

    @Override
    public void setupFirst() {
        firstButton.setText(R.string.T00475);
    }

    @Override
    public void onSecondClick(HomeActivity activity) {
        // Export needs both a file and a non-blank storageName; otherwise nothing happens and the
        // menu stays open.
        if (storageFile != null && !StringUtil.isBlank(storageName)) {
            // On Android 10 and above the file goes to FileExporter with the "Download" target.
            // Older versions pass its path to MediaScannerConnection.scanFile, with storageName in
            // the MIME-type array and an empty completion callback.
            if (AppUtil.isAndroid10OrAbove()) {
                FileExporter.saveToDownloads(activity, storageFile, "Download");
            } else {
                MediaScannerConnection.scanFile(activity, new String[]{storageFile.toString()}, new String[]{storageName},
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            }
            activity.hideBottomMenu();
        }
    }

    @Override
    public void setupSecond() {
        secondButton.setText(R.string.T00476);
    }

}
