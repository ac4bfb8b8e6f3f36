/*
 * Shows a percentage label that counts up toward a target on a background thread. startLoading
 * sets the target and, when no count is running, starts a worker. The worker adds 1 every 10 ms
 * and posts each label update to the UI thread. setProgress sets the value directly, and any value
 * other than 100 stops the worker.
 */
package com.telteren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteren.R;

public class ProgressLoadingView extends RelativeLayout {

    private View loadingView;

    private int progress;
    private int targetProgress;
    private TextView percentText;
    private boolean loading = false;
    /**
     * Each worker captures this value when it starts. An older worker exits after its next sleep
     * once a newer one has incremented it.
     */
    private volatile int loadingGeneration;

    private LoadingListener loadingListener;



    public ProgressLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        loadingView = View.inflate(context, R.layout.view_progress_loading, this);

        percentText = loadingView.findViewById(R.id.tv);
    }

    private void updateText() {
        percentText.setText(progress + "%");
    }

    private void startProgressThread() {
        final int generation = ++loadingGeneration;
        new Thread(() -> {
            while (progress < 100 && loading && generation == loadingGeneration) {

                // When the target is at or below the current value, the worker just keeps sleeping
                // in 10 ms steps. Going from 0 to a target of 50 takes 50 steps, about 500 ms.
                if (progress < targetProgress) {
                    progress += 1;

                    if (progress == 100) {
                        // loadingEnd runs on the worker thread, not the UI thread, as soon as the
                        // value reaches 100.
                        if (loadingListener != null) {
                            loadingListener.loadingEnd();
                        }
                    }

                    post(() -> updateText());
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Start updating percentage text.
     *
     * @param progress The complete progress.
     */
    public void startLoading(int progress) {
        this.targetProgress = progress;

        if (!loading) {
            loading = true;
            startProgressThread();
        }


    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setProgress(int progress) {

        // Only values above 100 are clamped. setText is called directly, so this must run on the
        // UI thread.
        if (progress > 100) {
            progress = 100;
        }

        percentText.setText(progress + "%");
        this.progress = progress;
        if (progress != 100) {
            loading = false;
        }
    }

    public void setProgressStatue(boolean show) {

        if (show) {
            if (percentText.getVisibility() == INVISIBLE) {
                percentText.setVisibility(VISIBLE);
            }
        } else {
            if (percentText.getVisibility() == VISIBLE) {
                percentText.setVisibility(INVISIBLE);
            }
        }
    }

    public interface LoadingListener {
        void loadingEnd();
    }

}
