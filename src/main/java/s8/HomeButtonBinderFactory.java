package s8;

import app.home.action.DownloadAction;
import app.home.action.ReportAction;
import app.ui.home.HomeButtonBinder;

/**
 * The buttons of HomeActivity's bottom menu for one request: picture upload (take photo, album,
 * cancel) or a downloaded file (open, save to downloads, cancel).
 */
public abstract class HomeButtonBinderFactory {

    public static final String TYPE_UPLOAD_PICTURES = "TYPE_UPLOAD_PICTURES";
    public static final String TYPE_DOWNLOAD_FILE = "TYPE_DOWNLOAD_FILE";

    /**
     * Returns null for an unknown type; the menu then opens with the buttons it has.
     */
    public static HomeButtonBinder create(String type) {
        if (TYPE_UPLOAD_PICTURES.equals(type)) {
            return new ReportAction();
        }
        if (TYPE_DOWNLOAD_FILE.equals(type)) {
            return new DownloadAction();
        }
        return null;
    }
}
