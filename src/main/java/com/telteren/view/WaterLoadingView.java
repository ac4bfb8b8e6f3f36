/*
 * A loading overlay that inflates its own layout as children and keeps references to an icon, a
 * text label and a wave view. setLoadingText forwards to the label. setVisibility is mirrored onto
 * the wave view, so hiding the overlay also hides the wave view.
 */
package com.telteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteren.R;

/**
 * 正在加载的视图，显示加载中
 */
public class WaterLoadingView extends RelativeLayout {

    private ImageView loadingIcon;
    private RelativeLayout loadingLayout;
    private TextView loadingText;
    private WaveView waveView;
    private View rootView;

    public WaterLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        // Inflating with this as the root attaches the layout to this view and returns it, so the
        // lookups below search this view's own children.
        rootView = View.inflate(getContext(), R.layout.view_water_loading, this);
        loadingIcon = (ImageView) rootView.findViewById(R.id.loading1);
        // 200 of 255 makes the icon background slightly translucent; the layout must give the icon
        // a background.
        loadingIcon.getBackground().setAlpha(200);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loading2);
        waveView = (WaveView) rootView.findViewById(R.id.waveview);
        loadingText = (TextView) rootView.findViewById(R.id.loading_text);
    }

    public void setLoadingText(String loadingText) {
        this.loadingText.setText(loadingText);
    }

    /**
     * The int overload takes a string resource id, not a number to display.
     */
    public void setLoadingText(int loadingText) {
        this.loadingText.setText(loadingText);
    }

    @Override
    public void setVisibility(int v) {
        super.setVisibility(v);
        // waveView is still null until initView has run.
        if (waveView != null) {
            waveView.setVisibility(v);
        }
    }
}
