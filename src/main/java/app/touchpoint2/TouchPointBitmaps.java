/*
 * Turns a touch point's icon settings into a Bitmap. The result is either a bundled drawable from
 * TouchPointUtil.defaultIconIds or an image read through loadBitmap. loadBitmap classifies the uri
 * with ImageSourceType. Type 0 is a file under the app's html directory, retried at the retina
 * path when the first decode fails. Type 1 is inline encoded data, and any other type gives null.
 */
package app.touchpoint2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telteren.manager.AppPathProvider;

import app.util.BitmapUtil;
import app.util.FileUtil;

import app.image.ImageSourceType;

/**
 * 触点图标的位图加载工具。
 */
public abstract class TouchPointBitmaps {

    /** Build base-path file path for a local icon file. */
    private static String buildImagePath(final int appId, final String uri) {
        // Joins the base path, the app's html directory for index 0 and the relative uri.
        try {
            return FileUtil.basePath + AppPathProvider.getHtmlPath(appId, 0) + uri;
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Load the display icon for a cell: a default resource icon or a custom image. */
    public static Bitmap loadTouchPointIcon(
            final Context ctx, final int appId, final ShortcutEntry touchPoint) {
        // Showing or not, the choice is the same. The default flag picks defaultIconIds[iconType];
        // otherwise icon type 0 loads the custom image from getIconPath, and any other type again
        // uses the bundled drawable. Icon types outside 0 to 8 throw
        // ArrayIndexOutOfBoundsException.
        final int iconType = touchPoint.getIconType();
        final boolean isDefault = touchPoint.isDefaultIcon();

        if (touchPoint.isShowing()) {
            if (isDefault) {
                int iconId = TouchPointUtil.defaultIconIds[iconType];
                return BitmapUtil.drawableToBitmap(ctx, iconId);
            }
            if (iconType == 0) {
                return loadBitmap(appId, touchPoint.getIconPath());
            }
            int iconId = TouchPointUtil.defaultIconIds[iconType];
            return BitmapUtil.drawableToBitmap(ctx, iconId);
        }

        if (isDefault) {
            int iconId = TouchPointUtil.defaultIconIds[iconType];
            return BitmapUtil.drawableToBitmap(ctx, iconId);
        }

        if (iconType == 0) {
            return loadBitmap(appId, touchPoint.getIconPath());
        }
        int iconId = TouchPointUtil.defaultIconIds[iconType];
        return BitmapUtil.drawableToBitmap(ctx, iconId);
    }

    public static Bitmap getBitmap(final int appId, final String uri) {
        return loadBitmap(appId, uri);
    }

    /** Low-level dispatch: local file (falling back to an alternate path) or a uri with its 7-char prefix stripped. */
    public static Bitmap loadBitmap(final int appId, final String uri) {
        // Returns null for an unknown source type, or when decoding fails at both the plain and
        // the retina path.
        Bitmap bm = null;
        final int type = ImageSourceType.classify(uri);
        if (type == 0) {
            String path = buildImagePath(appId, uri);
            bm = BitmapFactory.decodeFile(path);
            if (bm == null) {
                path = BitmapUtil.toRetinaPath(path);
                bm = BitmapFactory.decodeFile(path);
            }
        } else if (type == 1) {
            final String path = uri.substring(7);
            bm = BitmapUtil.decodeBase64Bitmap(path, 1, null);
        }
        return bm;
    }
}
