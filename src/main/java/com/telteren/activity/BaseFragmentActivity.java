/*
 * Keeps a stack of page fragments inside one activity, in step with the support fragment manager.
 * Opening goes through addFragmentInternal or pushFragment. Each pushes onto fragmentStack,
 * refreshes the window, then calls commitFragment, which adds the page to the web container or the
 * native container and hides the page below. Going back goes through popFragment, popFragments,
 * backToFragmentClass and backToH5Window, which pop and remove pages in one transaction and show
 * the new top. Each path sets currentFragment to the new top, and onCreate must run before any of
 * them because it creates the stack.
 */
package com.telteren.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ui.base.BaseActivity;
import app.navigation.TabletLayoutHelper;
import base.BasePresenter;

import com.telteren.R;
import com.telteren.fragment.AdvancedGesturesFragment;
import com.telteren.fragment.BaseFragment;
import com.telteren.fragment.MidFragment;
import com.telteren.fragment.MidHomeFragment;
import com.telteren.fragment.SFLoginFragment;
import com.telteren.fragment.SettingFragment;
import com.telteren.fragment.WebViewFragment;
import com.telteren.manager.AppConfig;
import com.telteren.manager.MidManager;
import com.telteren.presenter.activitypresenter.difference.interfaces.Observer;
import com.telteren.view.RadiusFrameLayout;

import java.io.File;
import java.util.Stack;

import app.util.DensityUtils;
import app.util.FileUtil;
import app.util.Logger;
import app.util.TelterenUtil;
import app.util.ThreadUtils;

public abstract class BaseFragmentActivity extends BaseActivity {
    protected BaseFragment currentFragment;
    protected WebViewFragment webFragment;
    /**
     * Raw stack of BaseFragment objects with the bottom page first; it stays null until onCreate
     * creates it.
     */
    protected Stack fragmentStack;
    protected boolean flag;
    protected BasePresenter presenter;
    protected boolean coverViewShown;

    /**
     * The presenter comes from getPresenterClass() by reflection, as in BaseMvpActivity, and gets
     * this activity as its view.
     */
    public BaseFragmentActivity() {
        try {
            presenter = (BasePresenter) getPresenterClass().newInstance();
            presenter.attachView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract Class getPresenterClass();

    public void setCoverViewShown(boolean shown) {
        this.coverViewShown = shown;
    }

    /**
     * Leaves the page on top (a scanner or camera page that reported its result or cancel),
     * keeping the bottom page.
     */
    public void onPostStart() {
        if (fragmentStack.size() > 1) {
            popFragment();
        }
    }
    /**
     * Runs after the new page is already on the stack, so the page below it sits at size-2. On a
     * large screen MidHomeFragment opens without the slide-in animation, while on phones every
     * animated open slides.
     */
    private void commitFragment(BaseFragment fragment, boolean animation)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animation)
        {
            if (TabletLayoutHelper.isLargeScreen(getActivityRes()))
            {
                if (fragment.getClass() != MidHomeFragment.class)
                {
                    transaction.setCustomAnimations(R.anim.tran_in, R.anim.tran_out);
                }
            }
            else
            {
                transaction.setCustomAnimations(R.anim.tran_in, R.anim.tran_out);
            }
        }
        // Web and login pages go into home_fragment; all other pages go into the native container,
        // whose root is made visible and sized by updateNativeLayout.
        if(fragment.getClass() == WebViewFragment.class || fragment.getClass() == SFLoginFragment.class){
            transaction.add(R.id.home_fragment, fragment);
        }else{
            transaction.add(R.id.home_fragment_native, fragment);
            findViewById(R.id.home_native_fragment_root).setVisibility(View.VISIBLE);
            updateNativeLayout();
        }

        // The page below is hidden, except a web or login page while MidManager reports no mid
        // login, which stays visible under the new page. Example: stack [Web, Setting] with no mid
        // login leaves Web shown.
        if(fragmentStack.size()>1){
            BaseFragment beforeFragment = (BaseFragment)fragmentStack.get(fragmentStack.size()-2);
            if((beforeFragment.getClass() == WebViewFragment.class || beforeFragment.getClass() == SFLoginFragment.class) && !MidManager.getInstance().isMidLogin()){
            }else{
                transaction.hide((Fragment) fragmentStack.get(fragmentStack.size()-2));
            }
        }

        transaction.commit();
    }

    private void addFragmentInternal(BaseFragment fragment, boolean animation)
    {
        Logger.logVerbose("TelterenFragmentAct_addFragment", "done");
        // A null page or a page of the same class as the top is dropped, so a repeated open of the
        // current page adds nothing.
        if(fragment==null||(fragmentStack.size()>0&&fragment.getClass()==((BaseFragment)fragmentStack.peek()).getClass())){
            Logger.logVerbose("TelterenFragmentAct_addFragment", "return");
            return;
        }
        // When leaving the login page, focus first moves to its root. The commit is then deferred
        // 50 ms and posted back to the UI thread, so it runs after that focus change.
        boolean needHideSoftInput = false;
        if (fragmentStack.size() > 0 && ((BaseFragment) fragmentStack.peek()).getClass() == SFLoginFragment.class)
        {
            ((SFLoginFragment) fragmentStack.peek()).requestRootFocus();
            needHideSoftInput = true;
        }
        currentFragment = fragment;
        fragmentStack.add(fragment);
        refreshWindow();
        if (needHideSoftInput)
        {
            ThreadUtils.scheduleTask(()-> postShowFragment(fragment, animation), 50);
        }
        else
        {
            commitFragment(fragment, animation);
        }
    }

    private void showFragmentOnUi(BaseFragment fragment, boolean animation)
    {
        commitFragment(fragment, animation);
    }

    private void postShowFragment(BaseFragment fragment, boolean animation)
    {
       // runOnUiThread makes the transaction commit on the UI thread, whatever thread runs the
       // scheduled task.
       runOnUiThread(()-> showFragmentOnUi(fragment, animation));
    }

    private void hideSoftInput()
    {
        // Closes the keyboard through the focused view's window token; with no focused view it
        // does nothing.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null)
        {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void hideNativeFragmentRoot(){
        // The native root is hidden only when the current page is a web or login page, so a native
        // page still on top keeps its container.
        if(currentFragment != null && (currentFragment.getClass() ==WebViewFragment.class || currentFragment.getClass() == SFLoginFragment.class)){
            findViewById(R.id.home_native_fragment_root).setVisibility(View.GONE);
        }
    }

    public abstract boolean shouldResizeWindow();

    /**
     * Called after every stack change: hides the keyboard on the UI thread, recolours the status
     * bar for the new page only when the subclass asks, and sets adjust-resize so the layout
     * shrinks above the keyboard.
     */
    public void refreshWindow()
    {
        hideSoftInputAsync();
        if(shouldResizeWindow()){
            TelterenUtil.updateStatusBarColor(this,currentFragment);
        }
        Logger.logVerbose("TelterenFragmentAct_setWindowInputMethod","resize");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Unlike addFragmentInternal, this never delays and always passes true to commitFragment. The
     * animation flag only decides the duplicate check: false drops a page of the top's class, true
     * lets it stack.
     */
    public void pushFragment(BaseFragment fragment, boolean animation)
    {
        if (fragment == null)
            return;

        if (!animation)
        {
            if (fragmentStack.size() > 0 && fragment.getClass() == ((BaseFragment)fragmentStack.peek()).getClass())
                return;
        }

        if ((fragmentStack.size() > 0 && ((BaseFragment) fragmentStack.peek()).getClass() == SFLoginFragment.class))
        {
            ((SFLoginFragment) fragmentStack.peek()).requestRootFocus();
        }
        currentFragment = fragment;
        fragmentStack.add(fragment);
        refreshWindow();
        commitFragment(fragment, true);
    }

    /**
     * On a large screen the native container becomes a 500 x 640 dp card with corner radius 10
     * over the native_pop_background colour. Otherwise it fills the parent with square corners and
     * a transparent background. It runs on every native commit, so a change of screen class is
     * picked up on the next open.
     */
    public void updateNativeLayout(){
        RadiusFrameLayout rootView = (RadiusFrameLayout)findViewById(R.id.home_fragment_native);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (TabletLayoutHelper.isLargeScreen(getActivityRes())){
            layoutParams.width = DensityUtils.dpToPxForActivity(getActivityRes(),500);
            layoutParams.height = DensityUtils.dpToPxForActivity(getActivityRes(),640);
            rootView.setRadius(10);
            findViewById(R.id.home_native_fragment_root).setBackgroundResource(R.color.native_pop_background);
        }else{
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rootView.setRadius(0);
            findViewById(R.id.home_native_fragment_root).setBackgroundResource(R.color.transparent);
        }    }

    public void addFragment(BaseFragment fragment)
    {
        addFragmentInternal(fragment, false);
    }

    /**
     * Removes num pages in one transaction and shows the page below them. A num of zero or less
     * returns false, and a num reaching the bottom is clamped to size-1 so the bottom page stays.
     * Example: size 5, num 2 gives backTo 2 and removes indices 4 and 3; size 3, num 5 clamps to 2
     * and returns to index 0.
     */
    public boolean popFragments(int num){
        Logger.logVerbose("TelterenFragmentAct_backToFragment","count=>"+num);
        if(num<=0){
            return false;
        }
        if(fragmentStack.size()<=num){
            Logger.logVerbose("TelterenFragmentAct_backToFragment","count > size");
            num=fragmentStack.size()-1;
        }
        int backTo = fragmentStack.size()-1-num;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for(int i = fragmentStack.size()-1;i>backTo;i--){
            // setCustomAnimations applies only to operations added after it, so only the last
            // removal and the show slide right.
            if(i==backTo+1){
                transaction.setCustomAnimations(R.anim.tran_in_left,R.anim.tran_out_right);
            }
            BaseFragment fragment = (BaseFragment)fragmentStack.pop();
            transaction.remove(fragment);
        }
        currentFragment =(BaseFragment)fragmentStack.get(backTo);
        transaction.show(currentFragment);
        transaction.commit();
        refreshWindow();
        // Settings and gesture pages implement Observer and reload their state when shown again.
        if(currentFragment.getClass() == SettingFragment.class || currentFragment.getClass() == AdvancedGesturesFragment.class){
            Observer observer = (Observer)currentFragment;
            observer.onUpdate();
        }
        hideNativeFragmentRoot();
        return true;
    }

    public boolean backToFragmentClass(Class clazz){
        Logger.logVerbose("TelterenFragmentAct_backToFragment","back=>"+fragmentStack.size());
        // Returns false when clazz or currentFragment is null. It returns true with no change when
        // the current page already has that class.
        if(clazz==null||currentFragment==null){
            return false;
        }
        Logger.logVerbose("TelterenFragmentAct_backToFragment",""+(clazz==null)+"||"+(currentFragment==null)+"||"+(currentFragment.getClass()==clazz));
        if(currentFragment.getClass()==clazz){
            return true;
        }
        int index = -1;
        // The loop keeps the last match, so the topmost page of that class is chosen. Example:
        // [Home, Setting, Detail, Setting, Info] with Setting gives index 3 and removes only Info.
        for (int i =0;i<fragmentStack.size();i++){
            if(((BaseFragment)fragmentStack.get(i)).getClass()==clazz){
                index = i;
            }
        }
        if(index<0){
            Logger.logVerbose("TelterenFragmentAct_backToFragment","index < 0");
            return false;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for(int i = fragmentStack.size()-1;i>index;i--){
            BaseFragment fragment = (BaseFragment)fragmentStack.pop();
            transaction.remove(fragment);
        }
        currentFragment =(BaseFragment)fragmentStack.get(index);
        transaction.show(currentFragment);
        transaction.commit();
        refreshWindow();
        // The new top is refreshed by its class: settings and gesture pages update, and
        // MidHomeFragment refreshes.
        if(((BaseFragment)fragmentStack.peek()).getClass()== SettingFragment.class){
            ((SettingFragment)fragmentStack.peek()).onUpdate();
        }
        if(((BaseFragment)fragmentStack.peek()).getClass()== MidHomeFragment.class){
            ((MidHomeFragment)fragmentStack.peek()).onRefresh();
        }
        if(((BaseFragment)fragmentStack.peek()).getClass()== AdvancedGesturesFragment.class){
            ((AdvancedGesturesFragment)fragmentStack.peek()).onUpdate();
        }
        Logger.logVerbose("TelterenFragmentAct_backToFragment","back end=>"+fragmentStack.size());
        hideNativeFragmentRoot();
        return true;
    }

    public boolean backToH5Window(){
        Logger.logVerbose("TelterenFragmentActivity","backToH5Window=>"+fragmentStack.size());
        // Does nothing and returns true when the current page is already a web or login page;
        // otherwise returns false if no such page is on the stack.
        if(currentFragment.getClass() !=WebViewFragment.class && currentFragment.getClass() != SFLoginFragment.class){
            int index = -1;
            // The loop runs from the top down but overwrites index on each match, so the lowest
            // web or login page wins. Example: [Web, Native, Login, Native] gives index 0 and
            // removes the three pages above it.
            for (int i =fragmentStack.size()-1;i>=0;i--){
                if((((BaseFragment)fragmentStack.get(i)).getClass()== WebViewFragment.class) || (((BaseFragment)fragmentStack.get(i)).getClass()== SFLoginFragment.class)){
                    index = i;
                }
            }
            Logger.logVerbose("TelterenFragmentActivity","backToH5Window index="+">"+index);
            if(index<0){
                Logger.logVerbose("TelterenFragmentActivity","backToH5Window index < 0");
                return false;
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for(int i = fragmentStack.size()-1;i>index;i--){
                BaseFragment fragment = (BaseFragment)fragmentStack.pop();
                transaction.remove(fragment);
            }
            currentFragment =(BaseFragment)fragmentStack.get(index);
            transaction.show(currentFragment);
            transaction.commit();
            refreshWindow();
            if(((BaseFragment)fragmentStack.peek()).getClass()== SettingFragment.class){
                ((SettingFragment)fragmentStack.peek()).onUpdate();
            }
            if(((BaseFragment)fragmentStack.peek()).getClass()== MidHomeFragment.class){
                ((MidHomeFragment)fragmentStack.peek()).onRefresh();
            }
            if(((BaseFragment)fragmentStack.peek()).getClass()== AdvancedGesturesFragment.class){
                ((AdvancedGesturesFragment)fragmentStack.peek()).onUpdate();
            }
            Logger.logVerbose("TelterenFragmentActivity","backToH5Window end=>"+fragmentStack.size());
            hideNativeFragmentRoot();
        }
        return true;
    }

    /**
     * Resets only the activity's own references; this method does not remove fragments already in
     * the fragment manager.
     */
    public void clearFragments()
    {
        webFragment = null;
        currentFragment = null;
        fragmentStack.clear();
    }

    public Stack getFragmentStack()
    {
        // The live stack itself is returned, so a caller that pushes or pops changes what every
        // navigation method here sees.
        return fragmentStack;
    }

    /**
     * True when a fragment of class clazz is anywhere on the stack.
     */
    public boolean isFragmentOpen(Class clazz)
    {
        for (Object fragment : fragmentStack) {
            if (fragment.getClass() == clazz) {
                return true;
            }
        }
        return false;
    }

    public boolean hasFragment(Class clazz)
    {
        return isFragmentOpen(clazz);
    }

    /**
     * True when the current fragment has class clazz.
     */
    public boolean isFragmentShown(Class clazz)
    {
        return currentFragment != null && currentFragment.getClass() == clazz;
    }

    public void showFragment(BaseFragment fragment)
    {
        openFragment(fragment);
    }

    /**
     * With true a fragment of the top's class may be pushed again (a page that opens itself).
     */
    public void showFragment(BaseFragment fragment, boolean animation)
    {
        pushFragment(fragment, animation);
    }

    public void showFragment(Class clazz)
    {
        switchFragment(clazz);
    }

    public void pushFragment(BaseFragment fragment)
    {
        pushFragment(fragment, false);
    }

    public void addFragment(BaseFragment fragment, boolean animation)
    {
        pushFragment(fragment, animation);
    }

    /**
     * On a large screen the native container is the popup that commitFragment lays out, so a side
     * page opens like any other native page.
     */
    public void openSideFragment(BaseFragment fragment)
    {
        openFragment(fragment);
    }

    /**
     * Goes back to the fragment of class clazz on the stack.
     */
    public boolean switchFragment(Class clazz)
    {
        return backToFragmentClass(clazz);
    }

    public void startFragment(Class clazz)
    {
        backToFragmentClass(clazz);
    }

    public void closePage()
    {
        popFragment();
    }

    /**
     * Pops num pages after a gesture setting is saved (1 from its detail page, 2 from a shortcut
     * chosen two levels down).
     */
    public void setMaxLength(int num)
    {
        popFragments(num);
    }

    public void hideSoftInputAsync()
    {
        runOnUiThread(()-> hideSoftInput());
    }

    public void setFlag(boolean isExternalUrl)
    {
        this.flag = isExternalUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stack starts empty on each onCreate, including a recreation with saved state.
        fragmentStack = new Stack();
    }

    @Override
    public void finish() {
        Logger.logVerbose("TelterenFragmentAct_finish","done");
        // Deletes share.png under FileUtil.rootDir before the activity closes.
        FileUtil.deleteRecursive(new File(FileUtil.rootDir,"share.png"));
        super.finish();
    }

    public void openFragment(BaseFragment fragment)
    {
        addFragmentInternal(fragment, true);
    }

    public void popFragment()
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The stack must not be empty here: Stack.pop throws EmptyStackException.
        BaseFragment f = (BaseFragment) fragmentStack.pop();

        boolean needDismiss = false;
        // On a large screen the exit slides only when the page revealed is native, and a web or
        // login page underneath appears without animation. Phones always slide and set
        // needDismiss.
        if (TabletLayoutHelper.isLargeScreen(getActivityRes())){
            if(!fragmentStack.isEmpty()&&((BaseFragment) fragmentStack.peek()).getClass() != WebViewFragment.class&&((BaseFragment) fragmentStack.peek()).getClass() != SFLoginFragment.class){
                transaction.setCustomAnimations(R.anim.tran_in_left, R.anim.tran_out_right);
            }
        }else{
            transaction.setCustomAnimations(R.anim.tran_in_left, R.anim.tran_out_right);
            needDismiss =true;
        }
        transaction.remove(f);
        if(!fragmentStack.isEmpty()){
            currentFragment = (BaseFragment)fragmentStack.peek();
        }else{
            currentFragment = null;
        }
        if(currentFragment != null){
            transaction.show(currentFragment);
        }
        transaction.commit();
        // refreshWindow runs only when a page remains.
        if(currentFragment != null){
            refreshWindow();
        }
        // The page shown again refreshes what the page above changed (the name, the developer row).
        if (currentFragment instanceof SettingFragment || currentFragment instanceof MidFragment) {
            ((Observer) currentFragment).onUpdate();
        }
        int delay = 0;
        // On phones hideNativeFragmentRoot waits ANIMATION_DURATION, so the native container stays
        // visible while the exit animation plays. On large screens the delay is zero, and the call
        // is still posted to the UI thread.
        if(needDismiss){
            delay = getActivityRes().getResources().getInteger(R.integer.ANIMATION_DURATION);
        }
        ThreadUtils.scheduleTask(new Runnable() {
            @Override
            public void run() {
                getActivityRes().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideNativeFragmentRoot();
                    }
                });
            }
        },delay);
    }

    public Activity getActivityRes()
    {
        // Returns this activity, which the methods here use for screen-size checks and resources.
        return this;
    }

}
