/*
 * Runs the home screen. It hosts a stack of web and native fragments inside a resizable frame, a
 * floating touch point surface, a pattern or biometric lock, a splash cover, a first-start guide,
 * a bottom action menu, and reload and invalid-license overlays. Nearly every lifecycle, key,
 * touch and result event is handed to HomePresenter, which drives the screen back through the
 * MainView methods here. Calls that may come from other threads are moved to the UI thread with
 * runOnUiThread. Events for the web page go either as javascript: URLs loaded into the
 * WebViewFragment or through the "HOME_WEBVIEW" observable of EventObservableManager. The cover is
 * removed only once, and that single removal starts the presenter's home loading.
 */
package com.telteren.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telteren.R;
import com.telteren.fragment.AppsFragment;
import com.telteren.fragment.BaseFragment;
import com.telteren.fragment.ChangeIdFragment;
import com.telteren.fragment.InstallAppFragment;
import com.telteren.fragment.MidHomeFragment;
import com.telteren.fragment.NotificationsFragment;
import com.telteren.fragment.WebViewFragment;
import com.telteren.listener.OnCallBackListener;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.DialogManager;
import com.telteren.manager.FileChooser;
import com.telteren.manager.H5AppManager;
import com.telteren.manager.LockPatternController;
import com.telteren.manager.MidManager;
import com.telteren.manager.ShareManager;
import com.telteren.manager.AppConfig;
import com.telteren.manager.api.EventObservableManager;
import com.telteren.presenter.activitypresenter.HomePresenter;
import com.telteren.tp.TouchPointSurfaceView;
import com.telteren.view.BottomMenuLayout;
import com.telteren.view.LockPatternView;
import com.telteren.view.TelterenFrameLayout;
import com.telteren.view.PlayGifView;
import com.telteren.view.ProgressLoadingView;
import com.telteren.view.Spot;

import app.touchpoint.Shortcut;
import event.EventBus;
import touchpoint2.TouchPointActionManager;
import receiver.ReceiverRegistrar;
import view.contract.MainView;
import s8.HomeButtonBinderFactory;
import app.ui.home.HomeButtonBinder;
import app.util.AnimationUtil;
import app.util.AppUtil;
import app.util.BitmapUtil;
import app.util.DensityUtils;
import app.util.FileUtil;
import app.util.Logger;
import app.util.TelterenUtil;
import app.util.SystemUtilKt;
import app.util.ThreadUtils;
import app.util.ViewUtil;

import java.io.ByteArrayInputStream;
import java.io.File;


/**
 * presenter, currentFragment, webFragment, fragmentStack and coverViewShown are inherited from
 * BaseFragmentActivity; webFragment is assigned only in createFragment and cleared in onDestroy.
 */
public class HomeActivity extends BaseFragmentActivity implements MainView {

	/**
	 * Its size changes go to the presenter through onSizeChanged, and below Android 12 it is the
	 * view captured to build the blur overlay.
	 */
	private TelterenFrameLayout changeFrame;

	/**
	 * Hidden and shown by pausing and resuming its drawing, not by changing its visibility;
	 * initListeners pulls it up by 100 dp.
	 */
	private TouchPointSurfaceView touchPointView;

	private RelativeLayout loadingLayout;

	/**
	 * Its layout width and height also serve as the content size returned by getContentWidth and
	 * getContentHeight, so resizing this image changes what those methods report.
	 */
	private ImageView whiteMImage;

	private RelativeLayout rootLayout;

	/**
	 * Animated splash spot; every path that hides it also stops its animation.
	 */
	private Spot spotView;

	private TextView menuTitle;

	private RelativeLayout invalidLayout;

	private TextView invalidText;

	private Button invalidButton;

	/**
	 * The pattern lock and biometric lock layouts are shown independently, through
	 * setPatternVisibility and setBiometricVisibility.
	 */
	private LinearLayout patternUnlockLayout;

	private LinearLayout biometricUnlockLayout;

	private LockPatternView lockPatternView;

	private Button biometricButton;

	private TextView forgetPatternText;

	private TextView patternWrongText;

	/**
	 * The presenter reads and replaces its layout params through getFragmentLayoutParams and
	 * setFrameLayoutParams.
	 */
	private FrameLayout fragmentContainer;

	/**
	 * Expanded by setHomeButtonBinder and collapsed by hideBottomMenu; isBottomMenuShown reports
	 * its expanded state.
	 */
	private BottomMenuLayout bottomMenu;

	private Button takePhotoButton, albumButton, cancelButton;

	/**
	 * Created in registerNotificationReceiver; onDestroy unregisters it only when it is non-null.
	 */
	private NotificationReceiver notificationReceiver;

	private LinearLayout reloadLayout;

	/**
	 * A ViewStub can be inflated only once, because inflating removes it from the hierarchy, so
	 * firstRun guards the inflate call.
	 */
	private ViewStub tpGuideStub;

	private PlayGifView reloadImage;

	private ImageView blurImage;


	/**
	 * Only reset to false in onCreate; isConfigured returns it.
	 */
	public boolean configured = false;

	/**
	 * Stays true until the guide is first inflated; calls asking for GONE before then leave it
	 * unchanged.
	 */
	private boolean firstRun = true;

	private LinearLayout nativeFragmentRoot;

	private FrameLayout nativeFragment;

	/**
	 * Set only through setIdInputShown; the show and hide methods do not change it.
	 */
	private boolean idInputShown;

	@Override
	protected void onCreate(Bundle arg0) {
		// When a saved bundle exists, the activity restarts through the launch activity and
		// returns early, so no views are bound and the presenter is not created.
		super.onCreate(arg0);
		if (arg0 != null) {
			Logger.logError("HomeActivity_onCreate", "progress stop!");
			AppConfig.getInstance().openLaunchActivity(this);
			return;
		}
		Logger.logError("HomeAct_onCreate", "do");
		// This must be called before any WebView exists, so that whole pages can be drawn into
		// bitmaps rather than just the visible part.
		WebView.enableSlowWholeDocumentDraw();
		overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
		// The order matters: the layout must exist before bindViews, and initListeners
		// dereferences the fields that bindViews fills, before the presenter starts.
		setContentView(R.layout.activity_home);
		configured = false;
		bindViews();
		initListeners();
		((HomePresenter) presenter).onCreatePresenter();
	}

	private void bindViews() {
		changeFrame = (TelterenFrameLayout) this
				.findViewById(R.id.home_change);
		touchPointView = (TouchPointSurfaceView) this
				.findViewById(R.id.home_touchPoint);
		loadingLayout = (RelativeLayout) this
				.findViewById(R.id.hide_loading);
		whiteMImage = (ImageView) this.findViewById(R.id.home_whiteM);
		rootLayout = (RelativeLayout) this
				.findViewById(R.id.home_activity_rl);
		spotView = (Spot) this.findViewById(R.id.center);
		menuTitle = (TextView) this.findViewById(R.id.home_tvMenuTitle);
		invalidLayout = (RelativeLayout) this
				.findViewById(R.id.home_invalid);
		invalidText = (TextView) this.findViewById(R.id.home_invalid_text);
		invalidButton = (Button) this.findViewById(R.id.home_invalid_btn);
		patternUnlockLayout = (LinearLayout) this
				.findViewById(R.id.pattern_unlock_layout);
		// The lock-pattern children are looked up inside their own parent layouts rather than
		// across the whole window.
		lockPatternView = (LockPatternView) patternUnlockLayout
				.findViewById(R.id.pattern_unlock_lockPattern);
		biometricUnlockLayout = (LinearLayout) findViewById(R.id.biometric_unlock_layout);
		biometricButton = (Button) biometricUnlockLayout.findViewById(R.id.biometric_unlock_button);
		forgetPatternText = (TextView) patternUnlockLayout
				.findViewById(R.id.pattern_unlock_forgetpattern);
		patternWrongText = (TextView) patternUnlockLayout
				.findViewById(R.id.pattern_unlock_wrong);
		fragmentContainer = (FrameLayout) this
				.findViewById(R.id.home_fragment);
		tpGuideStub = (ViewStub) this.findViewById(R.id.tpGuide);
		bottomMenu = (BottomMenuLayout) this
				.findViewById(R.id.home_photo_way);
		takePhotoButton = (Button) this.findViewById(R.id.home_take_photo);
		albumButton = (Button) this.findViewById(R.id.home_album);
		cancelButton = (Button) this.findViewById(R.id.home_cancel);
		reloadLayout = (LinearLayout) this
				.findViewById(R.id.activity_home_reload_layout);
		reloadImage = (PlayGifView) this
				.findViewById(R.id.activity_home_reload_image);
		blurImage = (ImageView) this.findViewById(R.id.activity_home_blur);
		nativeFragmentRoot = (LinearLayout) this
				.findViewById(R.id.home_native_fragment_root);
		nativeFragment = (FrameLayout) this
				.findViewById(R.id.home_fragment_native);
	}

	/**
	 * Replaces the bg drawable set in initListeners with a plain colour on both the root and the
	 * window; onViewReady calls it as the cover goes away.
	 */
	@Override
	public void setWindowBackground() {
		rootLayout.setBackgroundColor(getResources().getColor(R.color.window_back_ground_color));
		getWindow().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.window_back_ground_color)));
	}

	private void initListeners() {
		// The activity's density is passed to H5AppManager before any web content is set up.
		H5AppManager.setDensity(DensityUtils.getActivityDensity(this));
		rootLayout.setBackgroundResource(R.drawable.bg);
		// onTouchOutside always returns true, so this listener consumes every touch that reaches
		// the native fragment root.
		nativeFragmentRoot.setOnTouchListener((v, event) -> onTouchOutside(v, event));
		bottomMenu.wrapChildrenInContainer();

		changeFrame.setOnSizeChangedListener((w, h, oldw, oldh) -> onSizeChanged(w, h, oldw, oldh));

		touchPointView.setHomeActivity(this);

		biometricButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomePresenter) presenter).verifyBiometricDialog();
			}
		});

		// "Forgot pattern" leads to the exit dialog, whose confirm action wipes the stored user
		// data.
		setForgetPatternListener(v -> onExitClick(v));
		initLockPattern(getResources().getColor(R.color.error_red));
		// The params object is changed in place before the first layout pass; the negative margin
		// moves the surface up by 100 dp.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) touchPointView.getLayoutParams();
		params.topMargin = -DensityUtils.dpToPxForActivity(this, 100.0F);
	}

	/**
	 * Only the first VISIBLE request inflates the guide. Before that, GONE or INVISIBLE does
	 * nothing. After it, any value toggles stubRoot. For example, on first start onViewReady
	 * passes VISIBLE and the guide inflates; a later tap passes GONE and stubRoot is hidden.
	 */
	public void setStubVisibility(int v) {
		if (firstRun) {
			if (v == View.VISIBLE) {
				tpGuideStub.inflate();
				// The guide colour tints the status bar; hideStubAndReset restores the colour of
				// the current fragment.
				SystemUtilKt.setStatusBarColor2(this, getResources().getColor(R.color.tp_guide_color));
				stubRoot = (RelativeLayout) findViewById(R.id.stub_root);
				stubRoot.setOnClickListener(v2 -> onStubClick(v2));
				firstRun = false;
			}
		} else {
			if (stubRoot != null) {
				stubRoot.setVisibility(v);
			}
		}
	}

	/**
	 * Stays null until the guide is inflated, so isStubVisible, and through it shouldResizeWindow,
	 * treat "never inflated" as not visible.
	 */
	RelativeLayout stubRoot;

	/**
	 * Both overloads may be called off the UI thread, so the dialog is built on it.
	 */
	@Override
	public void showErrorMessage(int messageRes, View.OnClickListener listener) {
		runOnUiThread(() -> showErrorDialogRes(messageRes, listener));
	}

	@Override
	public void showErrorMessage(String actionText, View.OnClickListener listener) {
		runOnUiThread(() -> showErrorDialog(actionText, listener));
	}

	private void showErrorDialog(String message, View.OnClickListener listener) {
		DialogManager.getInstance().showActionDialogWithText(this, message, listener);
	}

	private void showErrorDialogRes(int messageRes, View.OnClickListener listener) {
		DialogManager.getInstance().showActionDialog(this, messageRes, listener);
	}

	@Override
	public void showErrorToast() {
		runOnUiThread(() -> showToastMessage());
	}

	private void showToastMessage() {
		Toast.makeText(this, R.string.T00299, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Switches to the WebViewFragment first, so the page opens in the fragment that is on top.
	 */
	public void showWebPage(String url, String menuTitle) {
		switchFragment(WebViewFragment.class);
		webFragment.goPage(url, menuTitle);
	}

	@Override
	public void setBiometricVisibility(final int show) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				biometricUnlockLayout.setVisibility(show);
			}
		});
	}

	@Override
	public void showLockScreen() {
		lockPatternView.show();
		whiteMImage.getLayoutParams().width = getContentWidth() * 3 / 4;
		whiteMImage.getLayoutParams().height = getContentHeight() * 3 / 4;
		// Lifts the image 130 dp above its layout position; resetBackgroundSize sets the offset
		// back to 0.
		whiteMImage.setTranslationY(-DensityUtils.dpToPxForActivity(this, 130.0F));
		whiteMImage.setVisibility(View.VISIBLE);
		spotView.setVisibility(View.GONE);
		spotView.stopAnimation();
		loadingLayout.setVisibility(View.VISIBLE);
	}

	public void hideStubAndReset() {
		setStubVisibility(View.GONE);
		TelterenUtil.updateStatusBarColor(this, getCurrentFragment());
	}

	private void onStubClick(View v) {
		hideStubAndReset();
	}

	/**
	 * The URL is dropped when another fragment is on top.
	 */
	public void loadFragmentUrl(final String url) {
		if (isMainFragmentShown()) {
			runOnUiThread(() -> sendFragmentEvent(url));
		}
	}

	private void sendFragmentEvent(String url) {
		webFragment.setLoadingText(url);
	}

	public void goBackFromFragment(final boolean exit) {
		Logger.logVerbose("HomeAct_goBack", "exit=>" + exit);
		runOnUiThread(() -> handleBack(exit));
	}

	/**
	 * If exit is false and the WebView has history, one step back happens inside the page.
	 * Otherwise the presenter handles exiting. When a non-web fragment is on top, onBackPressed
	 * also ends in the presenter.
	 */
	private void handleBack(boolean exit) {
		if (isMainFragmentShown()) {
			if (!exit && webFragment.getWebView2().canGoBack()) {
				webFragment.getWebView2().goBack();
			} else {
				((HomePresenter) presenter).onBackPressedExit();
			}
		} else {
			onBackPressed();
		}
	}

	/**
	 * synchronized, together with the flag, makes this run once across threads. The flag is set
	 * before the UI work is posted, so a second call returns even if onViewReady has not run yet.
	 * A finishing activity is skipped.
	 */
	@Override
	public synchronized void removeCoverView() {

		if (isFinishing() || isCoverViewShown()) {
			return;
		}

		Logger.logVerbose("HomeAct_removeCoverView", "remove");
		setCoverViewShown(true);

		runOnUiThread(() -> onViewReady());
	}

	private void onViewReady() {
		// Called once, after the cover flag is set. The guide decision, presenter loading and the
		// hide steps all depend on this one-time pass.
		setWindowBackground();
		// The touch point guide is only shown on the first start
		if (ConfigPreferences.getInstance().getBoolean2("noFirst")) {
			setStubVisibility(View.GONE);
			TelterenUtil.updateStatusBarColor(HomeActivity.this,
					getCurrentFragment());
		} else {
			setStubVisibility(View.VISIBLE);
			// Stores the flag at once, so the guide appears on the first start only, even if the
			// user never dismisses it.
			ConfigPreferences.getInstance().putBoolean("noFirst", true);
		}
		((HomePresenter) presenter).getTouchPointX();
		((HomePresenter) presenter).prepareHome();
		((HomePresenter) presenter).loadHomeData();

		// Each hide is posted to its own view's queue, so it runs after any layout already
		// pending. showTouchPoint now finds coverViewShown true and resumes drawing.
		whiteMImage.post(() -> hideWhiteM());
		spotView.post(() -> hideSpot());
		loadingLayout.post(() -> hideLoading());
		touchPointView.post(this::showTouchPoint);
		((HomePresenter) presenter).notifyPresenterReady(true);
	}

	/**
	 * Only logs; the input's shown state is kept in idInputShown through setIdInputShown.
	 */
	public void hideIdInputView() {
		Logger.logVerbose("HomeAct_hideIDInputView", "hide");
	}

	public void showIdInputView(String homeId, String passwd) {
		Logger.logVerbose("HomeAct_showIDInputView", "show");
	}

	/**
	 * Pausing drawing is how the touch point is hidden; resumeTouchPoint undoes it.
	 */
	private void hideTouchPointView() {
		touchPointView.pauseDrawing();
	}

	private void resumeTouchPoint() {
		touchPointView.resumeDrawing();
	}

	private void hideWhiteM() {
		whiteMImage.setVisibility(View.GONE);
	}

	private void hideSpot() {
		spotView.setVisibility(View.GONE);
		spotView.stopAnimation();
	}

	private void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void setTitle(String phase) {
		menuTitle.setText(phase);
	}

	@Override
	public void onNotificationUrl(final String url) {
		Logger.logVerbose("HomeActivity_getNotificationUrl", "done");
		switchFragment(WebViewFragment.class);
		webFragment.goNotificationPage(url);
	}

	/**
	 * The share list is sent to the page and then ShareManager is reset, so the same list is not
	 * delivered again.
	 */
	@Override
	public void shareContent() {
		Logger.logVerbose("HomeActivity_shareContent", "done=>" + (webFragment != null));
		switchFragment(WebViewFragment.class);
		webFragment.callJavascript("HOME_WEBVIEW", ShareManager.getInstance().getShareList());
		ShareManager.getInstance().reset();
	}

	public void returnToPresenter() {
		((HomePresenter) presenter).onBackPressedExit();
	}

	public void refreshData() {
		((HomePresenter) presenter).loadHomeData();
	}

	/**
	 * As an inner class it reaches the activity's fields and is registered for the
	 * "com.telteren.notification" action in registerNotificationReceiver.
	 */
	public class NotificationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			Logger.logError(
					"HomeActivity",
					"NotificationReceiver onReceive=>"
							+ AppUtil.isAppInBackground(HomeActivity.this));
			// Highlighting is skipped while the app is in the background; resetFragment selects
			// item 0 only when the current fragment is exactly a MidHomeFragment.
			highlightTouchPoint();
			resetFragment();
			final Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The action is appended unquoted as the call's argument. An action of 1 gives
				// "_telteren.event.pushNotification(1)", and a null action is appended as the text
				// null. Nothing is sent when the intent has no extras.
				final String action = bundle.getString("action");
				// The result of the subscriber check for "pushNotification" decides which of the
				// two callbacks EventBus runs.
				EventBus.post(EventObservableManager.getInstance()
						.get("HOME_WEBVIEW")
						.hasSubscribers("pushNotification"),
						new EventBus.EventCallback() {
							@Override
							public void onSuccess() {
								// The typeof guard makes a page without the handler ignore the
								// script instead of raising an error.
								final StringBuilder sb = new StringBuilder();
								sb.append("javascript:");
								sb.append(
										"if(typeof _telteren.event.pushNotification=='function'){")
										.append("_telteren.event.pushNotification(")
										.append(action).append(")};");
								evaluateFragmentScript(sb.toString());
							}

							@Override
							public void onFailure() {
								// Without a web fragment there is no WebView to notify, so the
								// event is dropped.
								if (null != webFragment) {
									EventObservableManager
											.getInstance()
											.get("HOME_WEBVIEW")
											.notifyEvent("pushNotification",
													webFragment.getWebView2(), action);
								}
							}
						});
			}
		}
	}

	private void resetFragment() {
		if (getCurrentFragment().getClass() == MidHomeFragment.class) {
			((MidHomeFragment) getCurrentFragment()).selectItem(0);
		}
	}

	/**
	 * These checks compare exact classes, so subclasses never match. A null current fragment gives
	 * false.
	 */
	public boolean isMainFragmentShown() {
		BaseFragment fragment = this.currentFragment;
		return fragment != null
				&& fragment.getClass() == WebViewFragment.class;
	}

	public boolean isNativeFragmentShown() {
		BaseFragment fragment = this.currentFragment;
		return fragment != null
				&& fragment.getClass() == AppsFragment.class;
	}

	public boolean isSpecialFragmentShown() {
		BaseFragment fragment = this.currentFragment;
		return fragment != null
				&& fragment.getClass() == NotificationsFragment.class;
	}

	public boolean isSettingsFragmentShown() {
		BaseFragment fragment = this.currentFragment;
		return fragment != null
				&& fragment.getClass() == InstallAppFragment.class;
	}

	public boolean isDefaultFragmentShown() {
		BaseFragment fragment = this.currentFragment;
		return fragment != null
				&& fragment.getClass() == ChangeIdFragment.class;
	}

	public void setTouchPointColor(String color) {
		touchPointView.setColor(color);
	}

	public void setTouchPointAlpha(int alpha) {
		touchPointView.setColorAlpha(alpha);
	}

	public void setTouchPointLocked(boolean locked) {
		touchPointView.updateTouchPoint(locked);
	}

	@Override
	public BaseFragment getCurrentFragment() {
		return currentFragment;
	}

	/**
	 * Calls made before the cover is removed do nothing. This covers the scheduled timer,
	 * onPostStart and onPresenterReady, so the touch point first appears only after
	 * removeCoverView.
	 */
	@Override
	public void showTouchPoint() {
		Logger.logVerbose(
				"HomeAct_showTouchPoint",
				"done=>" + (touchPointView == null) + "||"
						+ coverViewShown);
		if (touchPointView == null)
			return;
		if (coverViewShown) {
			runOnUiThread(() -> resumeTouchPoint());
		}
	}

	@Override
	public void syncTouchPoints() {
		// The touch points from the login config are copied into AppConfig before the view is
		// reset, so the reset picks up the new list.
		AppConfig.getInstance().setTouchPoints(
				LoginInfo.getInstance().getConfigInfo().getTouchPoints());
		touchPointView.resetTouchPoint();
	}

	@Override
	public void goPageByShortcuts(Shortcut shortcut) {
		Logger.logVerbose("HomeActivity_goPageByShortcuts", "done");
		touchPointView.openShortcut(shortcut);
	}

	public void hideNativeFragmentRoot() {
		nativeFragmentRoot.setVisibility(View.GONE);
	}

	/**
	 * Undoes applyBlurBackground along the same path. On Android 12 and above the root's effect is
	 * cleared; below that, the overlay bitmap is dropped and the overlay hidden.
	 */
	public void removeBlurBackground() {
		if (AppUtil.isAndroid12OrAbove()) {
			rootLayout.setRenderEffect(null);
		} else {
			blurImage.setImageBitmap(null);
			blurImage.setVisibility(View.GONE);
		}
	}

	/**
	 * On Android 12 and above the whole root is blurred live with radius 30. Below that, a
	 * snapshot of changeFrame is blurred with radius 25 and shown over it. The snapshot does not
	 * follow later changes until blur is applied again.
	 */
	public void applyBlurBackground() {
		if (AppUtil.isAndroid12OrAbove()) {
			rootLayout.setRenderEffect(RenderEffect.createBlurEffect(30.0F, 30.0F,
					Shader.TileMode.CLAMP));
		} else {
			Bitmap bitmap2Blur = BitmapUtil
					.blurBitmap(HomeActivity.this,
							BitmapUtil.captureView(changeFrame), 25.0F);
			blurImage.setImageBitmap(bitmap2Blur);
			blurImage.setVisibility(View.VISIBLE);
		}
	}

	public void clearFragmentContent() {
		WebViewFragment fragment = webFragment;
		if (fragment != null) {
			fragment.updateHeapTag();
		}
	}

	public void resetFragmentPage() {
		WebViewFragment fragment = webFragment;
		if (fragment != null) {
			fragment.showLoadingAlert();
		}
	}

	/**
	 * countDown is given in seconds; 3 schedules showTouchPoint after 3000 ms. The touch point is
	 * paused right away.
	 */
	public void scheduleTouchPoint(int countDown) {
		hideTouchPointAsync();
		ThreadUtils.scheduleTask(this::showTouchPoint, countDown * 1000);
	}

	public void highlightTouchPoint() {
		if (!AppUtil.isAppInBackground(this))
			TouchPointActionManager.show(touchPointView.getTouchPoint());
	}

	public void updateFragment() {
		WebViewFragment fragment = webFragment;
		if (fragment != null) {
			runOnUiThread(fragment::showAlertLoadingView);
		}
	}

	public void refreshFragmentData() {
		if (webFragment != null) {
			runOnUiThread(() -> refreshFragment());
		}
	}

	private void refreshFragment() {
		webFragment.hideAlertLoadingView();
	}

	/**
	 * With a web fragment, the percent indicator is hidden, then home data is reloaded and the
	 * reload overlay hidden on the UI thread. removeCoverView still runs only once.
	 */
	public void onCoverRemoved() {
		WebViewFragment fragment = webFragment;
		if (fragment != null) {
			fragment.setPercentVisibility(View.GONE);
			runOnUiThread(() -> hideFragmentAndReset());
		}
		removeCoverView();
	}

	private void hideFragmentAndReset() {
		refreshData();
		setReloadVisibility(View.GONE);
	}

	public void setFragmentFocus(boolean focus) {
		WebViewFragment fragment = webFragment;
		if (fragment != null) {
			fragment.setChangeEnabled(focus);
		}
	}

	public void setFragmentLoadingListener(ProgressLoadingView.LoadingListener listener) {
		WebViewFragment fragment = webFragment;
		if (fragment != null) {
			fragment.setLoadingListener(listener);
		}
	}

	public void setFragmentPage(int index) {
		WebViewFragment fragment = webFragment;
		if (fragment != null) {
			fragment.setProgress(index);
		}
	}

	public void setFragmentLoading(boolean reachEnd) {
		WebViewFragment fragment = webFragment;
		if (fragment != null) {
			fragment.setProgressStatus(reachEnd);
		}
	}

	public void setFragmentEnabled(boolean watchable) {
		WebViewFragment fragment = webFragment;
		if (fragment != null) {
			fragment.setScrollBars(watchable);
		}
	}

	/**
	 * Forwards the flag to the presenter's onDetach.
	 */
	public void setInteractionEnabled(boolean enabled) {
		((HomePresenter) presenter).onDetach(enabled);
	}

	/**
	 * Passes the current webFragment, which may be null, to the presenter's camera request, then
	 * closes the bottom menu.
	 */
	public void reloadFragmentAndHide() {
		((HomePresenter) presenter).requestCameraForFragment(webFragment);
		hideBottomMenu();
	}

	public void clearFragmentFocus() {
		if (isMainFragmentShown()) {
			getWebView().clearFocus();
		}
	}

	public void resetFragmentIfNeeded() {
		// Acts only when the current fragment is exactly a WebViewFragment, and then uses the
		// webFragment reference.
		if (currentFragment.getClass() == WebViewFragment.class) {
			webFragment.setPercentVisibility(View.VISIBLE);
		}
	}

	public void reloadWebView() {
		WebViewFragment fragment = webFragment;
		if (fragment != null) {
			fragment.hideLoadingAlert();
		}
	}

	/**
	 * Runs the script only when the web fragment is on top, through currentFragment.
	 * runFragmentScript uses webFragment even when another fragment covers it.
	 */
	public void evaluateFragmentScript(String script) {
		if (isMainFragmentShown()) {
			((WebViewFragment) currentFragment).loadUrl(script);
		}
	}

	public void runFragmentScript(String script) {
		WebViewFragment fragment = webFragment;
		if (fragment != null) {
			fragment.loadUrl(script);
		}
	}

	public void resetPatternLock() {
		hideBottomMenu();
		((HomePresenter) presenter).hideWebView();
	}

	/**
	 * Reverses showLockScreen. It hides the cover views, grows the content size by 4/3 and clears
	 * the 130 dp lift. Integer division truncates, so 810 returns to 1080, but 1001 shrinks to 750
	 * and comes back as 1000.
	 */
	@Override
	public void resetBackgroundSize() {
		whiteMImage.setVisibility(View.GONE);
		spotView.setVisibility(View.GONE);
		spotView.stopAnimation();
		loadingLayout.setVisibility(View.GONE);
		whiteMImage.getLayoutParams().width = this.getContentWidth() *4/3;
		whiteMImage.getLayoutParams().height = this.getContentHeight() *4/3;
		whiteMImage.setTranslationY(0.0F);
	}

	public void setIdInputShown(boolean isIdInputShown) {
		this.idInputShown = isIdInputShown;
	}

	@Override
	public boolean isIdInputShown() {
		return idInputShown;
	}

	/**
	 * True when there is no web fragment at all, or when its alert is showing.
	 */
	public boolean isFragmentReady() {
		WebViewFragment fragment = webFragment;
		return fragment == null || fragment.isAlertShowing();
	}

	/**
	 * true allows any orientation; false locks the screen to portrait.
	 */
	public void setOrientationLocked(boolean shouldAllow) {
		if (shouldAllow) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public boolean isConfigured() {
		return configured;
	}

	@Override
	public FrameLayout.LayoutParams getFragmentLayoutParams() {
		return (FrameLayout.LayoutParams) fragmentContainer.getLayoutParams();
	}

	@Override
	public void setFrameLayoutParams(FrameLayout.LayoutParams params) {
		if (fragmentContainer != null) {
			fragmentContainer.setLayoutParams(params);
		}
	}

	@Override
	public boolean isStubVisible() {
		return stubRoot != null
				&& stubRoot.getVisibility() == View.VISIBLE;
	}

	@Override
	public void hideBottomMenu() {
		bottomMenu.collapse();
	}

	@Override
	public boolean isBottomMenuShown() {
		return bottomMenu.isExpanded();
	}

	@Override
	public int getContentWidth() {
		return this.whiteMImage.getLayoutParams().width;
	}

	@Override
	public int getContentHeight() {
		return this.whiteMImage.getLayoutParams().height;
	}

	@Override
	public HomeActivity getHomeActivity() {
		return this;
	}

	/**
	 * Throws when nothing is on the stack, so callers need a current fragment.
	 */
	@Override
	public Class getCurrentFragmentClass() {
		if (currentFragment == null) {
			throw new RuntimeException(
					"\u5f53\u524dstack\u4e3a\u7a7a");
		}
		return currentFragment.getClass();
	}

	@Override
	public Class getPresenterClass() {
		return HomePresenter.class;
	}

	@Override
	public void setPatternVisibility(int show) {
		patternUnlockLayout.setVisibility(show);
	}

	@Override
	public void setSpotVisibility(int visibility) {
		spotView.setVisibility(visibility);
	}

	/**
	 * Animates whiteMImage from the current content size to width×height and moves it to x,y over
	 * duration; the listener runs when the animation ends.
	 */
	@Override
	public void playTransition(final int x, final int y, final int width,
							   final int height, final int duration, AnimationUtil.AnimationEndListener listener) {
		AnimationUtil.animateSizeAndTranslation(whiteMImage, getContentWidth(), x,
				getContentHeight(), y, width, height, duration, listener);
	}

	/**
	 * The binder is chosen by type. When the factory returns null, the buttons keep their earlier
	 * handlers, but the menu still expands.
	 */
	public void setHomeButtonBinder(String type, File file, String shareUrl) {
		HomeButtonBinder binder = HomeButtonBinderFactory.create(type);
		if (binder != null) {
			binder.setStorage(file, shareUrl);
			binder.bind(HomeActivity.this, takePhotoButton, albumButton,
					cancelButton);
		}
		bottomMenu.expand();
	}

	/**
	 * The title is placed a quarter of the screen height down; on a 2400 px screen the top margin
	 * is 600.
	 */
	@Override
	public void setTitleVisibility(int show) {
		((RelativeLayout.LayoutParams) menuTitle
				.getLayoutParams()).topMargin = SystemUtilKt
				.getScreenHeight(this) / 4;
		menuTitle.setVisibility(show);
	}

	@Override
	public void setReloadVisibility(int shouldShow) {
		reloadLayout.setVisibility(shouldShow);
	}

	@Override
	public void setInvalidVisibility(int shouldShow) {
		invalidLayout.setVisibility(shouldShow);
	}

	@Override
	public void setReloadImageStream(byte[] data) {
		// The whole array is wrapped as the stream.
		reloadImage
				.setImageStream(new ByteArrayInputStream(data, 0, data.length));
	}

	@Override
	public void setReloadImage(int resId) {
		reloadImage.setImageResource(R.drawable.reload);
	}

	@Override
	public int getStackSize() {
		return fragmentStack.size();
	}

	@Override
	public void createFragment() {
		// Keeps the new fragment in webFragment as well as on the stack, so the web helpers reach
		// it even after other fragments are pushed.
		addFragment(this.webFragment = new WebViewFragment());
	}

	@Override
	public void clearStack() {
		// Empties only the stack collection; webFragment keeps its reference.
		if (fragmentStack != null && !fragmentStack.empty()) {
			fragmentStack.clear();
		}
	}

	@Override
	public WebViewFragment getFragment() {
		return webFragment;
	}

	@Override
	public void hideTouchPointInternal() {
		touchPointView.resetTouchPoint();
	}

	@Override
	public WebView getWebView() {
		WebViewFragment fragment = webFragment;
		return fragment != null ? fragment.getWebView2() : null;
	}

	public void handleWebEvent(String json, boolean customEvt) {
		((HomePresenter) presenter).showWebViewResult(json, customEvt);
	}

	@Override
	public void onUnlockRequest() {
		((HomePresenter) presenter).onPresenterUnlock();
	}

	public void requestLocation(int callbackIndex, int timeOut,
			boolean enableHighAccuracy) {
		Logger.logVerbose("HomeAct_getCurrentPosition",
				"index&timeout&enableHighAccuracy=>"
						+ callbackIndex + "||" + timeOut
						+ "||" + enableHighAccuracy);
		((HomePresenter) presenter).requestLocationPermission(callbackIndex, timeOut,
				enableHighAccuracy);
	}

	/**
	 * The confirm handler turns off the "Security" preference, clears the base directory and user
	 * cache, and clears the stored login info. The other button only closes the dialog.
	 */
	public void showExitDialog() {
		DialogManager.getInstance().showChoiceDialogWithText(this,
				getResources().getString(R.string.T00160),
				getResources().getString(R.string.T00105),
				getResources().getString(R.string.T00104),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ConfigPreferences.getInstance().putBoolean("Security",
								false);
						FileUtil.clearBaseDir("");
						// The signed-in user goes with the files (as MidManager.clearLoginData does).
						LoginInfo.getInstance().setMidInfo(null);
						LoginInfo.getInstance().setMidToken(null);
						AppConfig.getInstance().clearUserCache(HomeActivity.this);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
	}

	/**
	 * Uses the same two-way delivery as the notification receiver: either a guarded javascript:
	 * call into the web fragment, or an event on the "HOME_WEBVIEW" observable.
	 */
	public void notifySettingsActive() {
		Logger.logError("HomeActivity", "tellHTMLSettingActive");
		EventBus.post(EventObservableManager.getInstance()
				.get("HOME_WEBVIEW")
				.hasSubscribers("settingsViewBecomingActive"),
				new EventBus.EventCallback() {
					@Override
					public void onSuccess() {
						runFragmentScript("javascript:if(typeof _telteren.event.settingsViewDidBecomeActive=='function'){_telteren.event.settingsViewDidBecomeActive()};");
					}

					@Override
					public void onFailure() {
						if (webFragment != null) {
							EventObservableManager.getInstance()
									.get("HOME_WEBVIEW")
									.notifyEvent("settingsViewBecomingActive", webFragment.getWebView2(), "");
						}
					}
				});
	}

	/**
	 * Mirrors notifySettingsActive with the inactive event and handler names.
	 */
	public void notifySettingsInactive() {
		Logger.logError("HomeActivity", "tellHTMLSettingResignActive");
		EventBus.post(EventObservableManager.getInstance()
				.get("HOME_WEBVIEW")
				.hasSubscribers("settingsViewBecameInactive"),
				new EventBus.EventCallback() {
					@Override
					public void onSuccess() {
						runFragmentScript("javascript:if(typeof _telteren.event.settingsViewWillResignActive=='function'){_telteren.event.settingsViewWillResignActive()};");
					}

					@Override
					public void onFailure() {
						if (webFragment != null) {
							EventObservableManager.getInstance()
									.get("HOME_WEBVIEW")
									.notifyEvent("settingsViewBecameInactive", webFragment.getWebView2(), "");
						}
					}
				});
	}

	public void startSync() {
		((HomePresenter) presenter).startSync();
	}

	public void stopSync() {
		((HomePresenter) presenter).stopSync();
	}

	public void reloadHome() {
		((HomePresenter) presenter).reloadHome();
	}

	public void sendPresenterMessage(String msg) {
		((HomePresenter) presenter).setTitleMessage(msg);
	}

	/**
	 * Safe to call from any thread; the toast is made on the UI thread.
	 */
	public void showToastAsync(int resId) {
		runOnUiThread(() -> showToast(resId));
	}

	private void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void registerNotificationReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.telteren.notification");
		notificationReceiver = new NotificationReceiver();
		ReceiverRegistrar.register(this, notificationReceiver, intentFilter);
	}

	/**
	 * Only a message equal to the T00158 string, ignoring case, takes effect; any other message is
	 * only logged. The overlay then shows the message, pauses the touch point and turns the button
	 * into a reset action.
	 */
	public void handleLicenseInvalid(String message) {
		Logger.logVerbose("HomeAct_licenseInvalid", "invalid");
		if (getString(R.string.T00158)
				.equalsIgnoreCase(message)) {
			setInvalidVisibility(View.VISIBLE);
			invalidText.setText(message);
			hideTouchPointAsync();
			invalidButton.setText(R.string.T00107);
			View.OnClickListener listener = (v) -> onInvalidButtonClick(v);
			invalidButton.setOnClickListener(listener);
		}
	}

	/**
	 * Clears the app through MidManager, opens the welcome screen, and then hides the overlay.
	 */
	private void onInvalidButtonClick(View v) {
		MidManager.getInstance().clearTelterenApp(this);
		MidManager.getInstance().openWelcomeAndClean(this);
		setInvalidVisibility(View.INVISIBLE);
	}

	/**
	 * addr is appended to the geo URI as given, so "X" becomes "geo:0,0?q=X". When no app can
	 * handle the intent, startActivity throws and a dialog shows instead.
	 */
	public void openMap(String addr) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("geo:0,0?q=" + addr);
		intent.setData(uri);
		try {
			startActivity(intent);
		} catch (Exception e) {
			Logger.logVerbose("js_showMap", "No map");
			DialogManager.getInstance().showActionDialog(this,
					R.string.T00337, null);
		}
	}

	@Override
	public void hideTouchPointAsync() {
		Logger.logVerbose("HomeAct_hideTouchPoint", "done");
		runOnUiThread(() -> hideTouchPointView());
	}

	@Override
	public void dismissDialogAsync() {
		runOnUiThread(() -> dismissCurrentDialog());
	}

	private static void dismissCurrentDialog() {
		DialogManager.getInstance().dismissAll();
	}

	// A tap outside the native fragment closes it when it lies on top of another fragment
	private boolean onTouchOutside(View view, final MotionEvent event) {
		// Only ACTION_DOWN is checked, against nativeFragment. The fragment is popped only when
		// the stack holds more than one, so the last fragment is never popped by a tap.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			final float x = event.getX();
			final float y = event.getY();
			if (nativeFragmentRoot.getVisibility() == View.VISIBLE) {
				if (!ViewUtil.isPointInsideView(nativeFragment, x, y)) {
					if (getStackSize() > 1) {
						popFragment();
						hideNativeFragmentRoot();
					}
				}
			}
		}
		// Returning true consumes every event, so touches never reach views under the native
		// fragment root.
		return true;

	}

	private void onSizeChanged(int w, int h, int ow, int oh) {
		((HomePresenter) presenter).onSizeChanged(w, h, oh);
	}

	public TouchPointSurfaceView getTouchPointView() {
		return touchPointView;
	}

	private void onExitClick(View v) {
		this.showExitDialog();
	}

	public void setForgetPatternListener(View.OnClickListener listener) {
		forgetPatternText.setOnClickListener(listener);
	}

	public void initLockPattern(int mode) {
		// Each call builds a new controller; a completed pattern goes to onPatternComplete and
		// then to the presenter.
		LockPatternController.create().setup(lockPatternView, patternWrongText, mode, this::onPatternComplete);
	}

	public void onPatternComplete() {
		((HomePresenter) presenter).onPatternComplete();
	}

	public void changeFragmentIndex(final int index) {
		// The index is dropped when the web fragment is not on top.
		if (isMainFragmentShown()) {
			runOnUiThread(() -> onFragmentIndexChanged(index));
		}
	}

	private void onFragmentIndexChanged(int index) {
		webFragment.setLoadingTextRes(index);
	}

	public void requestPermission(boolean shouldOpenImagePicker, boolean b,
			OnCallBackListener listener) {
		((HomePresenter) presenter).requestQrScan(shouldOpenImagePicker, b, listener);
	}

	public void requestCamera(double animationDuration, double sourceView,
			boolean shouldShowCamera, OnCallBackListener listener) {
		((HomePresenter) presenter).requestCamera(animationDuration, sourceView,
				shouldShowCamera, listener);
	}

	public void requestPosition(int timeOut, int callbackIndex,
			int periodSeconds, boolean enableHighAccuracy) {
		((HomePresenter) presenter).requestLocationFirst(timeOut, callbackIndex,
				periodSeconds, enableHighAccuracy);
	}

	public void requestPresenterAction(OnCallBackListener listener) {
		((HomePresenter) presenter).startRecording(listener);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The presenter sees every key event first; when it returns true, the framework's
		// handling, including onKeyDown and onKeyUp, never runs.
		if (!((HomePresenter) presenter).dispatchKeyEvent(event)) {
			return super.dispatchKeyEvent(event);
		} else {
			return true;
		}
	}

	public void requestUpload(String type, boolean shouldCompress, int x,
			int y, int duration, int callback, OnCallBackListener listener) {
		((HomePresenter) presenter).startQrScan(type, shouldCompress, x, y, duration,
				callback, listener);
	}

	public void pickImage() {
		FileChooser.openFileChooser(webFragment, "image/*");
		hideBottomMenu();
	}

	public void onPageSelected(int id) {
		((HomePresenter) presenter).updateBadge(id);
	}


	@Override
	protected void onPause() {
		super.onPause();
		((HomePresenter) presenter).onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.logError("HomeActivity_onResume", "done");
		((HomePresenter) presenter).onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Logger.logError("HomeActivity_onRestoreInstanceState",
				"onRestoreInstanceState");
		((HomePresenter) presenter).restoreState(savedInstanceState);
	}

	/**
	 * The framework calls this overload for activities with the persistAcrossReboots
	 * persistableMode; it gives outState to the presenter.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
		((HomePresenter) presenter).saveState(outState);
		Logger.logError("HomeActivity_onSaveInstanceState",
				"onSaveInstanceState");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		Logger.logError("HomeAct_onBackPressed", "done");
		((HomePresenter) presenter).onBackPressed();
	}

	@Override
	protected void onDestroy() {
		Logger.logError("HomeAct_onDestroy", "done");
		if (notificationReceiver != null) {
			unregisterReceiver(notificationReceiver);
		}
		if (touchPointView != null) {
			touchPointView.releaseTouchPoint();
		}
		fragmentStack.clear();
		webFragment = null;
		((HomePresenter) presenter).onDestroyPresenter();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		Logger.logError("HomeActivity_onActivityResult",
				"requestCode & resultCode=>" + requestCode + "||" + resultCode);

		// The framework and fragments get the result before the presenter.
		super.onActivityResult(requestCode, resultCode, data);

		((HomePresenter) presenter).onActivityResult(requestCode, resultCode, data);

	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		Logger.logError("HomeAct_onRequestPermissionsResult",
				"requestCode=>" + requestCode);
		((HomePresenter) presenter)
				.onRequestPermissionsResult(requestCode, grantResults);
		// Here the presenter gets the grant results before super.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.logError("HomeAct_onStop", "done");
	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		super.onMultiWindowModeChanged(isInMultiWindowMode);
		Logger.logError("HomeActivity", "onMultiWindowModeChanged isInMultiWindowMode=>" + isInMultiWindowMode);
		// On leaving multi-window mode, the status bar colour is set again from the current
		// fragment.
		if (!isInMultiWindowMode) {
			TelterenUtil.updateStatusBarColor(this, getCurrentFragment());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		((HomePresenter) presenter).onConfigurationChanged(newConfig);
	}

	@Override
	public void onPostStart() {
		super.onPostStart();
		// Resumes the touch point only when the web fragment is on top; showTouchPoint still needs
		// the cover removed.
		if (isMainFragmentShown()) {
			showTouchPoint();
		}
	}

	@Override
	public boolean isCoverViewShown() {
		return coverViewShown;
	}

	@Override
	public void onPresenterReady() {
		runOnUiThread(this::showTouchPoint);
	}

	@Override
	public void reloadFragment() {
		WebViewFragment fragment = webFragment;
		// The fragment is captured before posting, so a later change to webFragment does not
		// affect this reload.
		if (fragment != null) {
			runOnUiThread(() -> fragment.getWebView2().reload());
		}
	}

	// The fragment whose notification dialogs are open; the presenter dismisses them with it.
	private BaseFragment notificationCanceler;

	@Override
	public void setNotificationCanceler(BaseFragment fragment) {
		this.notificationCanceler = fragment;
	}

	public BaseFragment getNotificationCanceler() {
		return notificationCanceler;
	}

	public void setTouchPointEnabled(boolean relayout) {
		setTouchPointLocked(relayout);
	}

	public void tellSettingActive() {
		notifySettingsActive();
	}

	public void tellSettingInactive() {
		notifySettingsInactive();
	}

	public boolean isInstallAppFragmentShown() {
		return isSettingsFragmentShown();
	}

	public boolean isNotificationsFragmentShown() {
		return isSpecialFragmentShown();
	}

	/**
	 * Forwards to requestCamera: ratio goes in as animationDuration and scale as sourceView.
	 */
	public void requestGeoLocation(double ratio, double scale, boolean frontCamera, OnCallBackListener listener) {
		requestCamera(ratio, scale, frontCamera, listener);
	}

	public void setLoadingListener(ProgressLoadingView.LoadingListener listener) {
		setFragmentLoadingListener(listener);
	}

	public void showShareContent(String type, File file, String shareUrl) {
		setHomeButtonBinder(type, file, shareUrl);
	}

	// Any touch on the touch point surface first closes the soft keyboard, so the menu is not
	// covered by it.
	public void prepareTouchPoint() {
		hideSoftInputAsync();
	}

	// The web app hears touchPointBegan / touchPointEnded while the touch point is held.
	public void onTouchPointPressed() {
		WebViewFragment fragment = webFragment;
		// Fires only when the web fragment exists and is on top; onTouchPointReleased follows the
		// same rule for the end event.
		if (fragment != null && isMainFragmentShown()) {
			fragment.getWebViewManager().notifyTouchPointBegan("HOME_WEBVIEW");
		}
	}

	public void onTouchPointReleased() {
		WebViewFragment fragment = webFragment;
		if (fragment != null && isMainFragmentShown()) {
			fragment.getWebViewManager().notifyTouchPointEnded("HOME_WEBVIEW");
		}
		// Runs on every release, whichever fragment is on top.
		reloadPresenterData();
	}

	// No menu item is selected any more: the menu title goes away.
	public void reloadPresenterData() {
		((HomePresenter) presenter).setTitleMessage(null);
	}

	@Override
	public boolean shouldResizeWindow() {
		// While the first-start guide is shown the status bar keeps the guide colour.
		return !isStubVisible();
	}

}
