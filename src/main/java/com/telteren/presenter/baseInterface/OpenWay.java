/*
 * Opens a URL in some way from the home activity.
 */
package com.telteren.presenter.baseInterface;

import com.telteren.activity.HomeActivity;

public interface OpenWay {
    void open(HomeActivity context, String url);
}
