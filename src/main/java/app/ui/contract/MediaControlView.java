/*
 * Declares the controls of a media player view: flags such as mute, repeat, shuffle and lock,
 * levels for speed, quality, brightness and volume, and play, pause and release. Only isMuted and
 * isPaused report state back.
 */
package app.ui.contract;

import app.ui.page.TitleBarView;

public interface MediaControlView extends TitleBarView {
    boolean isMuted();

    void setMuted(boolean muted);

    void setRepeat(boolean repeat);

    void setShuffle(boolean shuffle);

    void setAutoPlay(boolean autoPlay);

    void setFullscreen(boolean fullscreen);

    void setLocked(boolean locked);

    void init();

    void setSpeedIndex(int index);

    void setQuality(int quality);

    void setBrightness(int brightness);

    void setVolume(int volume);

    void release();

    boolean isPaused();

    void pause();

    void play();
}
