/*
 * Maps the three home-menu buttons to activity actions. The first reloads the fragment and hides
 * the menu, the second starts picking an image, and the third resets the pattern lock.
 */
package app.home.action;

import com.telteren.R;
import com.telteren.activity.HomeActivity;

import app.ui.home.HomeButtonBinder;

public class ReportAction extends HomeButtonBinder {

    @Override
    public void onThirdClick(HomeActivity activity) {
        activity.resetPatternLock();
    }

    @Override
    public void setupThird() {
        thirdButton.setText(R.string.T00104);
    }

    @Override
    public void onFirstClick(HomeActivity activity) {
        activity.reloadFragmentAndHide();
    }

    @Override
    public void setupFirst() {
        firstButton.setText(R.string.T00303);
    }

    @Override
    public void onSecondClick(HomeActivity activity) {
        activity.pickImage();
    }

    @Override
    public void setupSecond() {
        secondButton.setText(R.string.T00302);
    }

}
