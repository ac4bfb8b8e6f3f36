/*
 * Sizes a dialog's window to the screen. The width becomes the screen width minus a horizontal
 * margin on both sides, capped at a maximum-width resource. sizeDialogToContent applies the same
 * width and then watches the content view's layouts. The first time the content is taller than the
 * allowed height, it fixes the window height to that limit and stops listening.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.telteren.R;

public abstract class DialogSizer {

    public static void setDialogWidth(final Context context, final Dialog dialog) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // For a 1080 px wide screen, a 48 px margin and a 960 px maximum, this gives min(1080 −
        // 96, 960) = 960.
        int dialogWidth = Math.min(
                metrics.widthPixels - context.getResources().getDimensionPixelOffset(R.dimen.dialog_margin_horizontal) * 2,
                context.getResources().getDimensionPixelOffset(R.dimen.dialog_maxWidth)
        );
        // The attribute object is edited and then passed back through setAttributes so the window
        // takes the new width.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = dialogWidth;
        dialog.getWindow().setAttributes(layoutParams);
    }

    public static void sizeDialogToContent(final Context context, final Dialog dialog, final View contentView) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        final int dialogWidth = Math.min(
                metrics.widthPixels - context.getResources().getDimensionPixelOffset(R.dimen.dialog_margin_horizontal) * 2,
                context.getResources().getDimensionPixelOffset(R.dimen.dialog_maxWidth)
        );
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = dialogWidth;
        dialog.getWindow().setAttributes(layoutParams);
        // Caps the dialog height once the content grows taller than the allowed maximum.
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                view.getHeight();
                int contentHeight = contentView.getHeight();
                // The limit takes the horizontal margin twice from the screen height captured at
                // setup. For example, with a 1920 px high screen, a 48 px margin and a 1400 px
                // maximum, min(1920 − 96, 1400) = 1400.
                int dialogHeight = Math.min(
                        metrics.heightPixels - context.getResources().getDimensionPixelOffset(R.dimen.dialog_margin_horizontal) * 2,
                        context.getResources().getDimensionPixelOffset(R.dimen.dialog_maxHeight)
                );
                if (contentHeight > dialogHeight) {
                    // The listener is removed before resizing, so the cap is applied once. Content
                    // that stays at or under the limit never changes the height.
                    contentView.removeOnLayoutChangeListener(this);
                    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                    layoutParams.height = dialogHeight;
                    dialog.getWindow().setAttributes(layoutParams);
                }
            }
        });
    }
}
