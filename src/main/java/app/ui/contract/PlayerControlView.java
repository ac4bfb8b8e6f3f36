/*
 * Declares the operations for a player panel: progress and its maximum, duration, speed and
 * seeking, start, stop and playing state, and show, hide and dismiss. It also carries a message,
 * an icon, a cancelable flag and RecyclerView binding.
 */
package app.ui.contract;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.page.TitleBarView;

public interface PlayerControlView extends TitleBarView {
    void clear();

    void setProgress(int progress);

    boolean isInEditMode();

    /**
     * setMaxProgress and setProgress are separate calls; the interface does not require progress
     * to stay at or below the maximum.
     */
    void setMaxProgress(int maxProgress);

    void setPlaying(boolean playing);

    void setIndex(int index);

    void init();

    boolean hasNext();

    void setAdapter(RecyclerView.Adapter<?> adapter);

    void setLayoutManager(RecyclerView.LayoutManager manager);

    void show();

    void hide();

    void dismiss();

    void start();

    void stop();

    void seekTo(int position);

    void setMessage(String message);

    void setCancelable(boolean cancelable);

    void setIcon(int iconRes);

    void setDuration(int duration);

    /**
     * Speed is a float, while progress, position and duration are ints.
     */
    void setSpeed(float speed);
}
