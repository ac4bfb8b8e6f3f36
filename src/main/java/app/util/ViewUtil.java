/*
 * View helpers for hit testing, sizing a view to the screen, telling single taps from double taps
 * on a TextView, and switching password masking on an EditText. The tap helper builds a gesture
 * detector whose confirmed single tap calls the given click listener. onDetectorTouch passes
 * touches to that detector unless the TextView has a text selection.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telteren.R;

import kotlin.jvm.internal.Intrinsics;

public abstract class ViewUtil {
    public static final boolean isPointInsideView(View view, float x, float y) {
        Intrinsics.checkNotNullParameter(view, "view");
        Rect rect = new Rect();
        // The hit rect is in the parent's coordinates, so x and y must be too, and the int casts
        // drop any fractions.
        view.getHitRect(rect);
        return rect.contains((int) x, (int) y);
    }

    public static final void setViewWidthForScreen(Activity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(view, "view");
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int screenWidth = SystemUtilKt.getScreenWidth(activity);
        int dimensionPixelOffset = activity.getResources().getDimensionPixelOffset(R.dimen.activity_large_width);
        // On a screen no wider than the dimension the width becomes -1, otherwise it becomes the
        // dimension: a 1080 screen with a 1200 dimension gives -1, and a 2000 screen gives 1200.
        layoutParams.width = screenWidth <= dimensionPixelOffset ? -1 : dimensionPixelOffset;
    }

    public static final void setDoubleTapClickListener(final TextView textView, Context context, final View.OnClickListener onClickListener) {
        // If any argument is null, no listener is installed and nothing is reported.
        if (textView == null || context == null || onClickListener == null) {
            return;
        }
        final androidx.core.view.GestureDetectorCompat detector = new androidx.core.view.GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener());
        detector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Intrinsics.checkNotNullParameter(e, "e");
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                Intrinsics.checkNotNullParameter(e, "e");
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Intrinsics.checkNotNullParameter(e, "e");
                onClickListener.onClick(textView);
                return false;
            }
        });
        // Replaces any touch listener already set on the TextView.
        textView.setOnTouchListener((view, event) -> onDetectorTouch(detector, view, event));
    }

    private static final boolean onDetectorTouch(androidx.core.view.GestureDetectorCompat detector, View view, MotionEvent event) {
        Intrinsics.checkNotNullParameter(detector, "$detector");
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // leave touches alone while text is selected
            if (textView.getSelectionStart() >= 0 && textView.getSelectionEnd() > textView.getSelectionStart()) {
                return false;
            }
            detector.onTouchEvent(event);
        }
        // Always returns false, so the TextView still handles every touch itself, for example
        // cursor placement and selection, while the detector only observes.
        return false;
    }

    public static final void maskPassword(EditText editText) {
        Intrinsics.checkNotNullParameter(editText, "et");
        // Setting a transformation method resets the cursor, so its position is saved here and
        // restored afterwards; showPassword below does the same.
        int selectionStart = editText.getSelectionStart();
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editText.setSelection(selectionStart);
    }

    public static final void showPassword(EditText editText) {
        Intrinsics.checkNotNullParameter(editText, "et");
        int selectionStart = editText.getSelectionStart();
        // Shows the characters as plain text.
        editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        editText.setSelection(selectionStart);
    }
}
