/*
 * A dropdown built from an inflated layout: a header row with text and an arrow, and below it a
 * scrolling list whose height animates between 0 and 228 dp. Clicking the header calls toggle,
 * which chooses its direction from expanded and then flips it. setOptions fills the list with
 * divider and option rows. Picking a row shows its text, stores its map key in questionId,
 * collapses the list and notifies the OnTextChangeListener. The background comes from a skin
 * attribute read once in the constructor and applied in applySkin.
 */
package com.telteren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telteren.R;

import java.util.Map;

import skin2.Skinnable;
import skin2.SkinResourceCache;
import res.SkinAttr;
import app.util.AnimationUtil;
import app.util.DensityUtils;

public class TelterenSpinner extends LinearLayout implements Skinnable {

    /**
     * Kept from construction so setOptions can build the option rows.
     */
    private Context context;
    private View contentView;
    private LinearLayout rootLayout;
    private RelativeLayout contentLayout;
    private TextView textView;
    private ImageView arrowImage;
    private ScrollView listScroll;
    private LinearLayout listLayout;
    private View topView;
    private View belowView;

    private int questionId;
    private int showHeight;
    /**
     * This must match the list's real state: toggle and setShowState both write it, and toggle
     * picks its direction from it.
     */
    private boolean expanded;

    private OnTextChangeListener textChangeListener;

    private SkinResourceCache skinHelper;

    public TelterenSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;

        skinHelper = new SkinResourceCache();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, SkinAttr.SkinnableBackground, defStyle, 0);
        skinHelper.loadAttributes(typedArray, SkinAttr.SkinnableBackground);
        // The values are copied into skinHelper first, because a TypedArray cannot be read after
        // recycle.
        typedArray.recycle();

        // With a non-null root, the layout is attached to this view and the root itself is
        // returned, so contentView is this spinner.
        contentView = View.inflate(context, R.layout.view_spinner, this);

        findViews();
        bindListeners();
    }

    private void bindListeners() {
        // This runs after every layout pass but reports only changes; the first pass moves the
        // height from 0 to its measured value and fires once.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int currentHeight = textView.getHeight();
                if (showHeight != currentHeight) {
                    showHeight = currentHeight;
                    if (textChangeListener != null) {
                        textChangeListener.onHeightChanged();
                    }
                }
            }
        });

        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggle runs first, so isExpanded already returns the new state when
                // onTextClicked is called.
                toggle();
                if (textChangeListener != null) {
                    textChangeListener.onTextClicked();
                }
            }
        });
    }

    private void findViews() {
        rootLayout = contentView.findViewById(R.id.show_root);
        contentLayout = contentView.findViewById(R.id.show_content);
        textView = contentView.findViewById(R.id.show_text);
        arrowImage = contentView.findViewById(R.id.show_img);
        listScroll = contentView.findViewById(R.id.show_sv);
        listLayout = contentView.findViewById(R.id.show_list);
        topView = contentView.findViewById(R.id.show_top);
        belowView = contentView.findViewById(R.id.show_below);
    }

    /**
     * The arrow rotates about its own centre, and setFillAfter keeps the end angle so it stays
     * turned after the 100 ms animation.
     */
    private void rotateArrow(ImageView view, int size, int size2) {
        Animation a = new RotateAnimation(size, size2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(100);
        a.setFillAfter(true);
        view.startAnimation(a);
    }


    public void setSkinnable(boolean skinnable) {

    }

    @Override
    public boolean isSkinnable() {
        return true;
    }

    @Override
    public void applySkin() {
        Context context = getContext();
        int resId = skinHelper.getResourceId(SkinAttr.SkinnableBackground[0]);
        // An id of 0 means no resource was recorded, and the background is left unchanged.
        if (resId > 0) {
            setBackground(ContextCompat.getDrawable(context, resId));
        }

    }

    public int getQuestionId() {
        return questionId;
    }

    public int getShowHeight() {
        return showHeight;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Keys must run from 1 to list.size() with non-null values, because each value is looked up by
     * index and dereferenced. The option equal to answerText is left out.
     */
    public void setOptions(Map<Integer, String> list, String answerText) {
        // This clears the list when it holds two or more children. After removeAllViews the count
        // is 0, so the next pass breaks.
        for (int i = 1; true; i++) {
            if (i < listLayout.getChildCount()) {
                listLayout.removeAllViews();
            } else {
                break;
            }
        }
        // With {1: A, 2: B, 3: C} and answer B, rows for A and C are added, each after a 1 dp
        // divider, which gives four children.
        for (int i = 1; i < list.size() + 1; i++) {
            String text = list.get(i);
            if (!text.equals(answerText)) {
                View line = new View(context);
                LinearLayout.LayoutParams linearLayoutParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(1));
                linearLayoutParams.setMargins(DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(10), 0);
                line.setLayoutParams(linearLayoutParams);
                line.setBackgroundResource(R.color.settings_line);

                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(10), 0);

                TextView option = new TextView(context);
                option.setLayoutParams(layoutParams);
                option.setGravity(Gravity.CENTER_VERTICAL);
                option.setTextSize(15);
                option.setTextColor(getResources().getColor(R.color.settings_prompt1));
                option.setText(text);
                option.setBackgroundResource(0);
                option.setPadding(0, DensityUtils.dpToPx(10.5f), 0, DensityUtils.dpToPx(10.5f));
                // The map key is stored as an Integer tag so the click handler can cast it back
                // into questionId.
                option.setTag(i);
                option.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String answerText = ((TextView) view).getText().toString();
                        textView.setText(answerText);
                        questionId = (int) view.getTag();
                        // toggle flips from the current expanded value, so with the list open this
                        // collapses it.
                        toggle();
                        if (textChangeListener != null) {
                            textChangeListener.onItemSelected(answerText);
                        }
                    }
                });

                listLayout.addView(line);
                listLayout.addView(option);
            }
        }

    }

    /**
     * Expanding animates the list from 0 to 228 dp in 150 ms and turns the arrow from 0 to -180
     * degrees; collapsing runs both backwards. expanded is flipped last.
     */
    public void toggle() {
        if (expanded) {
            AnimationUtil.animateHeight(listScroll, DensityUtils.dpToPx(228), 0, 150);
            rotateArrow(arrowImage, -180, 0);
        } else {
            AnimationUtil.animateHeight(listScroll, 0, DensityUtils.dpToPx(228), 150);
            rotateArrow(arrowImage, 0, -180);
        }

        expanded = !expanded;
    }

    public void setOnTextChangeListener(OnTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    /**
     * State 0 gives a read-only look: no background or arrow, a header that takes no clicks, and
     * 20 dp of top padding. Any other value restores the background, the arrow and clicking.
     */
    public void setQuestionState(int state) {
        if (state == 0x0000) {
            setBackgroundResource(0);

            arrowImage.setVisibility(GONE);
            // setOnClickListener, called from the constructor, made the header clickable, so this
            // later call is what turns clicking off.
            contentLayout.setClickable(false);

            RelativeLayout.LayoutParams text_params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            text_params.setMargins(DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(35), 0);
            textView.setLayoutParams(text_params);
            textView.setPadding(0, DensityUtils.dpToPx(20), 0, DensityUtils.dpToPx(10));

            topView.setVisibility(INVISIBLE);
        } else {
            setBackgroundResource(R.drawable.moblorblue_white);

            arrowImage.setVisibility(VISIBLE);
            contentLayout.setClickable(true);

            RelativeLayout.LayoutParams text_params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            text_params.setMargins(DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(35), 0);
            textView.setLayoutParams(text_params);
            textView.setPadding(0, DensityUtils.dpToPx(10.5f), 0, DensityUtils.dpToPx(10.5f));

            topView.setVisibility(VISIBLE);
        }
    }

    /**
     * 3 opens the list to the parent's full height and 4 closes it, with no animation and no turn
     * of the arrow; other values change nothing.
     */
    public void setShowState(int state) {
        if (state == 0x0003) {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listScroll.setLayoutParams(params);
            expanded = true;
        } else if (state == 0x0004) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            listScroll.setLayoutParams(params);
            expanded = false;
        }
    }

    public void setShowText(String showText) {
        textView.setText(showText);
    }

    /**
     * onItemSelected follows a row click, onTextClicked follows a header click, and
     * onHeightChanged follows a change in the header text's height.
     */
    public interface OnTextChangeListener {
        void onItemSelected(String text);

        void onTextClicked();
        void onHeightChanged();
    }
}
