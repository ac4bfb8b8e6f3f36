package skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatViewInflater;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.TintContextWrapper;

import skin2.SkinnableButton;
import skin2.SkinnableEditText;
import skin2.SkinnableFrameLayout;
import skin2.SkinnableImageButton;
import skin2.SkinnableLinearLayout;
import skin2.SkinnableRecyclerView;
import skin2.SkinnableToolbar;
import theme.Attr;

/**
 * Layout factory of SkinnableActivity, which installs it in place of AppCompat's: it builds the
 * AppCompat widgets AppCompat would, with the skinnable views (skin2) for Button, EditText,
 * ImageButton, LinearLayout, FrameLayout, RecyclerView and the AppCompat Toolbar. Other tags return
 * null, so the LayoutInflater creates them.
 */
public class SkinDelegate extends AppCompatViewInflater {
    private static final String[] WIDGET_PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    public View createView(View parent, String name, Context context, AttributeSet attrs, boolean inheritContext,
                           boolean readAndroidTheme, boolean readAppTheme, boolean wrapContext) {
        final Context originalContext = context;
        if (inheritContext && parent != null) {
            context = parent.getContext();
        }
        if (readAndroidTheme || readAppTheme) {
            context = themifyContext(context, attrs, readAndroidTheme, readAppTheme);
        }
        if (wrapContext) {
            context = TintContextWrapper.wrap(context);
        }
        View view;
        switch (name) {
            case "TextView":
                view = createTextView(context, attrs);
                break;
            case "ImageView":
                view = createImageView(context, attrs);
                break;
            case "Button":
                view = createButton(context, attrs);
                break;
            case "EditText":
                view = createEditText(context, attrs);
                break;
            case "Spinner":
                view = createSpinner(context, attrs);
                break;
            case "ImageButton":
                view = createImageButton(context, attrs);
                break;
            case "CheckBox":
                view = createCheckBox(context, attrs);
                break;
            case "RadioButton":
                view = createRadioButton(context, attrs);
                break;
            case "CheckedTextView":
                view = createCheckedTextView(context, attrs);
                break;
            case "AutoCompleteTextView":
                view = createAutoCompleteTextView(context, attrs);
                break;
            case "MultiAutoCompleteTextView":
                view = createMultiAutoCompleteTextView(context, attrs);
                break;
            case "RatingBar":
                view = createRatingBar(context, attrs);
                break;
            case "SeekBar":
                view = createSeekBar(context, attrs);
                break;
            case "ToggleButton":
                view = createToggleButton(context, attrs);
                break;
            default:
                view = createView(context, name, attrs);
        }
        // A theme given on the tag must reach the view even when no class above made it.
        if (view == null && originalContext != context) {
            view = createViewFromTag(context, name, attrs);
        }
        return view;
    }

    @Override
    protected AppCompatButton createButton(Context context, AttributeSet attrs) {
        return new SkinnableButton(context, attrs);
    }

    @Override
    protected AppCompatEditText createEditText(Context context, AttributeSet attrs) {
        return new SkinnableEditText(context, attrs);
    }

    @Override
    protected AppCompatImageButton createImageButton(Context context, AttributeSet attrs) {
        return new SkinnableImageButton(context, attrs);
    }

    @Override
    protected View createView(Context context, String name, AttributeSet attrs) {
        switch (name) {
            case "LinearLayout":
                return new SkinnableLinearLayout(context, attrs);
            case "FrameLayout":
                return new SkinnableFrameLayout(context, attrs);
            case "androidx.recyclerview.widget.RecyclerView":
                return new SkinnableRecyclerView(context, attrs);
            case "androidx.appcompat.widget.Toolbar":
                return new SkinnableToolbar(context, attrs);
            default:
                return null;
        }
    }

    /**
     * The context with the theme set by android:theme or app:theme on the tag, if any.
     */
    private static Context themifyContext(Context context, AttributeSet attrs, boolean useAndroidTheme, boolean useAppTheme) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.theme, Attr.theme}, 0, 0);
        int themeId = useAndroidTheme ? a.getResourceId(0, 0) : 0;
        if (useAppTheme && themeId == 0) {
            themeId = a.getResourceId(1, 0);
        }
        a.recycle();
        if (themeId != 0 && (!(context instanceof ContextThemeWrapper)
                || ((ContextThemeWrapper) context).getThemeResId() != themeId)) {
            context = new ContextThemeWrapper(context, themeId);
        }
        return context;
    }

    private static View createViewFromTag(Context context, String name, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            if (name.indexOf('.') >= 0) {
                return inflater.createView(name, null, attrs);
            }
            for (String prefix : WIDGET_PREFIXES) {
                try {
                    return inflater.createView(name, prefix, attrs);
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
        } catch (ClassNotFoundException | InflateException e) {
            // left to the LayoutInflater
        }
        return null;
    }
}
