/*
 * Declares one operation beyond TitleBarView: showing a given BaseFragment.
 */
package app.ui.contract;

import com.telteren.fragment.BaseFragment;

import app.ui.page.TitleBarView;

public interface FragmentSwitcherView extends TitleBarView {
    void showFragment(BaseFragment fragment);
}
