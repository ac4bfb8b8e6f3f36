/*
 * Declares the operations for a profile header. It sets header, primary, secondary, tertiary,
 * footer and caption texts, colors for the primary text, icon and badge, a badge count, and an
 * avatar ImageView that can be read and replaced.
 */
package app.ui.contract;

import android.widget.ImageView;

import app.ui.page.TitleBarView;

public interface ProfileHeaderView extends TitleBarView {
    String getHeaderText();

    void setHeaderText(String text);

    void setPrimaryText(String text);

    void setPrimaryColor(int color);

    void setSecondaryText(String text);

    String getSecondaryText();

    void init();

    void setFooterText(String text);

    void setIconColor(int color);

    void clearIcon();

    ImageView getAvatarView();

    void setCaption(String caption);

    /**
     * setAvatarView and getAvatarView let a caller swap in another ImageView and fetch it again.
     */
    void setAvatarView(ImageView imageView);

    void setTertiaryText(String text);

    void setBadgeCount(int count);

    void setBadgeColor(int color);
}
