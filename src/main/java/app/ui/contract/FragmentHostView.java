/*
 * Declares a screen that is set up with init and then given a single BaseFragment to host.
 */
package app.ui.contract;

import com.telteren.fragment.BaseFragment;

import app.ui.page.TitleBarView;

public interface FragmentHostView extends TitleBarView {
    void init();

    void setFragment(BaseFragment fragment);
}
