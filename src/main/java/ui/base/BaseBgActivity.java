/*
 * Base screen for form pages that shifts its back view while the soft keyboard is up and returns
 * it when the keyboard closes. Keyboard changes are read from scroll-view height changes in
 * bindSizeListener and from EditText focus in the focus binders; both post delayed messages to
 * handler, which animates backView's top margin by layoutShift from getChangeY. Subclasses call
 * bindViews before setupLayout or relayout, since those read the view fields. In multi-window mode
 * no animation is scheduled.
 */
package ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.animation.ObjectAnimator;

import app.callback.TouchRegionHandler;
import app.jsbridge.AppConstants;
import app.util.DensityUtils;
import app.util.Logger;
import app.util.StringUtil;
import app.util.SystemUtilKt;
import app.util.ViewUtil;
import com.telteren.R;
import com.telteren.base.BaseViewHolder;
import com.telteren.manager.ActivitiesManager;
import com.telteren.manager.DialogManager;
import com.telteren.manager.LayoutHelper;
import com.telteren.model.ViewWrapper;
import com.telteren.view.TelterenLinearLayout;
import com.telteren.view.NoRespondScrollView;
import com.telteren.view.SubmitView;
import calnolio.HomeWatcher;
import input.KeyEventHandler;
import skin.SkinnableActivity;

public abstract class BaseBgActivity extends SkinnableActivity {
   ObjectAnimator layoutAnimator;
   protected ImageView backView;
   protected float dpScale;
   /**
    * Message 0 moves the back view's top margin from its current value by layoutShift; message 1
    * clears layoutShift and animates the margin back to 0.
    */
   protected Handler handler = new Handler(new Handler.Callback() {
      @Override
      public boolean handleMessage(Message message) {
         switch (message.what) {
            case 0:
               ViewWrapper downWrapper = new ViewWrapper(backView);
               animateTopMargin(downWrapper,
                  ((LinearLayout.LayoutParams)backView.getLayoutParams()).topMargin,
                  (int)((float)((LinearLayout.LayoutParams)backView.getLayoutParams()).topMargin + layoutShift));
               break;
            case 1:
               layoutShift = 0.0F;
               ViewWrapper upWrapper = new ViewWrapper(backView);
               animateTopMargin(upWrapper, ((LinearLayout.LayoutParams)backView.getLayoutParams()).topMargin, 0);
         }

         return false;
      }
   });
   /**
    * Set by onConfigurationChanged so the next scroll-view height change is skipped instead of
    * read as the keyboard opening or closing.
    */
   protected boolean ignoreSizeChange;
   protected boolean inMultiWindowMode;
   /**
    * Pixels the back view moves while the keyboard is up; computed by getChangeY and cleared by
    * message 1.
    */
   protected float layoutShift;
   protected HomeWatcher lifecycleHelper;
   protected TelterenLinearLayout mobloorLayout;
   protected LinearLayout padLayout;
   protected NoRespondScrollView scrollView;
   /**
    * Multiplier on dpScale for the upper spacer's height: 6 × 20dp = 120dp.
    */
   protected int spacingFactor = 6;
   protected float screenHeight;
   protected View upView;
   protected View downView;
   /**
    * True after the size listener saw the scroll view shrink by over 100dp, false after it grew by
    * that much.
    */
   private boolean keyboardShown;

   private void overrideExitAnimation() {
      this.overridePendingTransition(R.anim.tran_in_left, R.anim.tran_out_right);
   }

   private void requestPadFocus() {
      this.padLayout.requestFocus();
   }

   private void relayoutViews() {
      this.setupLayout(this.upView, this.downView);
   }

   private void onBackClicked(View view) {
      this.onBackPressed();
   }

   private void showErrorDialog(String message, View.OnClickListener listener) {
      DialogManager.getInstance().showMessageDialogWithSubtitle(this, message, this.getResources().getString(R.string.T00133), listener);
   }

   private void bindBackButton() {
      this.backView.setOnClickListener((view) -> {
         this.onBackClicked(view);
      });
   }

   /**
    * Links the back button's downward focus to the subclass's view only when getNextFocusId gives
    * a positive id.
    */
   private void setFocusChain() {
      int nextViewId = this.getNextFocusId();
      if (nextViewId > 0) {
         this.backView.setNextFocusDownId(nextViewId);
      }

   }

   public void showDialogOnUi(String message, View.OnClickListener listener) {
      this.runOnUiThread(() -> {
         this.showErrorDialog(message, listener);
      });
   }

   public void startActivityOf(Class<?> targetClass) {
      this.startActivity(new Intent(this, targetClass));
   }

   public void relayout() {
      this.setupLayout(this.upView, this.downView);
   }

   public void bindViews() {
      this.mobloorLayout = (TelterenLinearLayout)this.findViewById(R.id.telteren_linear);
      this.padLayout = (LinearLayout)this.findViewById(R.id.pad_linearlayout);
      this.scrollView = (NoRespondScrollView)this.findViewById(R.id.no_respond_scroll);
      this.upView = this.findViewById(R.id.view_up);
      this.downView = this.findViewById(R.id.view_down);
      this.backView = (ImageView)this.findViewById(R.id.back);
   }

   public void startActivityWithExtra(Class<?> targetClass, String key, String value) {
      Intent intent = new Intent(this, targetClass);
      intent.putExtra(key, value);
      this.startActivity(intent);
   }

   /**
    * The upper spacer is spacingFactor units of 20dp tall and the lower one a single unit, so
    * 120dp and 20dp by default.
    */
   public void setViewHeights(View upView, View downView) {
      LayoutHelper.getInstance().setLayoutSize(upView, -1, (int)(this.dpScale * this.spacingFactor));
      LayoutHelper.getInstance().setLayoutSize(downView, -1, (int)this.dpScale);
   }

   public void onFinishAnimDone() {
      Logger.logVerbose("BaseBgActivity", "finishAnim done");
      this.overridePendingTransition(R.anim.tran_in_left, R.anim.tran_out_right);
   }

   public void startActivityWithIntExtra(Class<?> targetClass, String key, int value) {
      Intent intent = new Intent(this, targetClass);
      intent.putExtra(key, value);
      this.startActivity(intent);
   }

   /**
    * dpScale holds 20dp in pixels and is the unit setViewHeights uses; screenHeight feeds
    * getChangeY.
    */
   public void updateScreenMetrics() {
      this.screenHeight = (float)this.getWindowManager().getDefaultDisplay().getHeight();
      this.dpScale = DensityUtils.dpToPxForActivity(this, 20.0F);
   }

   /**
    * Needs bindViews first, since every step reads the bound views; it also rebinds the back
    * listener each time it runs.
    */
   public void setupLayout(View upView, View downView) {
      this.updateScreenMetrics();
      ViewUtil.setViewWidthForScreen(this, this.padLayout);
      this.setViewHeights(upView, downView);
      this.bindBackButton();
      this.setFocusChain();
   }

   /**
    * KeyEventHandler sees every key event first, and the normal dispatch runs regardless of what
    * it does.
    */
   @Override
   public boolean dispatchKeyEvent(KeyEvent keyEvent) {
      KeyEventHandler.handle(keyEvent, this);
      return super.dispatchKeyEvent(keyEvent);
   }

   public void requestPadFocusOnUi() {
      this.runOnUiThread(() -> {
         this.requestPadFocus();
      });
   }

   /**
    * The exit transition is set right after finish so it replaces the default one.
    */
   @Override
   public void finish() {
      super.finish();
      this.onFinishAnimDone();
   }

   public Activity getActivityRes() {
      return this;
   }

   /**
    * Computes (screenHeight / 2 - 38dp) / 2 minus the view's top plus the pad layout's top.
    * Example: a 1920px screen with 38dp = 114px gives (960 - 114) / 2 = 423; a view at 300 inside
    * a pad at 200 gives 423 - 500 = -77, so message 0 reduces the margin by 77px.
    */
   public void getChangeY(View view) {
      this.layoutShift = this.screenHeight / 2.0F;
      this.layoutShift -= DensityUtils.dpToPxForActivity(this, 38.0F);
      this.layoutShift = this.layoutShift / 2.0F - (float)(view.getTop() + this.padLayout.getTop());
      Logger.logVerbose("BaseBgAct_getChangeY", "layout now height=>" + this.screenHeight + "||" + this.layoutShift);
   }

   /**
    * Returns the back view after 300ms; skipped in multi-window mode.
    */
   public void scheduleAnimateUp() {
      if (!this.inMultiWindowMode) {
         Message message = Message.obtain();
         message.what = 1;
         this.handler.sendMessageDelayed(message, 300L);
      }
   }

   public void hideInputMethod(EditText editText) {
      ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
   }

   /**
    * Moves the back view after 500ms, longer than the return delay; skipped in multi-window mode.
    */
   public void scheduleAnimateDown() {
      if (!this.inMultiWindowMode) {
         Message message = Message.obtain();
         message.what = 0;
         this.handler.sendMessageDelayed(message, 500L);
      }
   }

   public void setBackVisibility(int backView_visibility) {
      this.backView.setVisibility(backView_visibility);
   }

   /**
    * On focus the hint is stashed and cleared, the shift is measured from this field and the
    * keyboard requested; when keyboardShown is already true the move is scheduled here rather than
    * waiting on the size listener. On blur the stashed hint comes back only if the field is blank.
    */
   public void bindFocusListener(final EditText editText) {
      editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         // Per-listener store for the hint removed on focus.
         String hintText;

         @Override
         public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
               CharSequence hint = editText.getHint();
               if (!TextUtils.isEmpty(hint)) {
                  this.hintText = hint.toString().trim();
                  editText.setHint("");
               }

               BaseBgActivity.this.getChangeY(editText);
               BaseBgActivity.this.showInputMethod(editText);
               if (BaseBgActivity.this.keyboardShown) {
                  BaseBgActivity.this.scheduleAnimateDown();
               }
            } else {
               String editTexttext = editText.getText().toString().trim();
               if (StringUtil.isBlank(editTexttext) && !StringUtil.isBlank(this.hintText)) {
                  editText.setHint(this.hintText);
               }
            }

         }
      });
   }

   /**
    * Same as bindFocusListener, but the shift is measured from target instead of the field.
    */
   public void bindFocusListenerWithTarget(final EditText editText, final View target) {
      editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         String hintText;

         @Override
         public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
               CharSequence hint = editText.getHint();
               if (!TextUtils.isEmpty(hint)) {
                  this.hintText = hint.toString().trim();
                  editText.setHint("");
               }

               BaseBgActivity.this.getChangeY(target);
               BaseBgActivity.this.showInputMethod(editText);
               if (BaseBgActivity.this.keyboardShown) {
                  BaseBgActivity.this.scheduleAnimateDown();
               }
            } else {
               String editTexttext = editText.getText().toString().trim();
               if (StringUtil.isBlank(editTexttext) && !StringUtil.isBlank(this.hintText)) {
                  editText.setHint(this.hintText);
               }
            }

         }
      });
   }

   /**
    * Growth over 100dp from a nonzero height means the keyboard closed; shrinking by over 100dp
    * means it opened, which also refreshes screen metrics. Example at a density where 100dp =
    * 300px: 1800 to 1100 is a 700px shrink, so keyboardShown becomes true and message 0 is
    * scheduled.
    */
   public void bindSizeListener() {
      this.scrollView.setOnSizeChangedListener(new TouchRegionHandler() {
         @Override
         public void onRegionChanged(int width, int height, int oldWidth, int oldHeight) {
            Logger.logVerbose("onSizeChange=>", "old&new=" + oldHeight + "&" + height + "//" + BaseBgActivity.this.ignoreSizeChange);
            if (height != oldHeight) {
               if (BaseBgActivity.this.ignoreSizeChange) {
                  BaseBgActivity.this.ignoreSizeChange = false;
               } else {
                  // a large height change means the soft keyboard opened or closed
                  int heightDelta = height - oldHeight;
                  // Skipping oldHeight 0 keeps the first layout from being read as the keyboard
                  // closing.
                  if (heightDelta > DensityUtils.dpToPxForActivity(BaseBgActivity.this, 100.0F) && oldHeight != 0) {
                     BaseBgActivity.this.keyboardShown = false;
                     BaseBgActivity.this.scheduleAnimateUp();
                  } else if (Math.abs(heightDelta) > DensityUtils.dpToPxForActivity(BaseBgActivity.this, 100.0F) && oldHeight - height > DensityUtils.dpToPxForActivity(BaseBgActivity.this, 100.0F)) {
                     BaseBgActivity.this.keyboardShown = true;
                     BaseBgActivity.this.scheduleAnimateDown();
                     BaseBgActivity.this.updateScreenMetrics();
                  }

               }
            }
         }

         // Any touch on the scroll view also notifies the subclass through onKeyboardChanged.
         @Override
         public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            BaseBgActivity.this.onKeyboardChanged();
         }
      });
   }

   /**
    * Id of the view that follows the back button downward in focus order; 0 or less leaves it
    * unset.
    */
   protected abstract int getNextFocusId();

   public abstract void onKeyboardChanged();

   @Override
   public void onBackPressed() {
      Logger.logVerbose("BaseBgAct_onBackPressed", "done");
      // Back is ignored while a top-margin animation runs, and the exit transition is applied only
      // when back goes through.
      if (this.layoutAnimator == null || !this.layoutAnimator.isRunning()) {
         super.onBackPressed();
         this.overrideExitAnimation();
      }
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      Logger.logVerbose("LoginAct_onConfigurationChanged", "");
      this.ignoreSizeChange = true;
      SystemUtilKt.setTransparentStatusBar(this);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      SystemUtilKt.setTransparentStatusBar(this);
      this.overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
      ActivitiesManager.getInstance().addActivity(this);
      // Calling equalsIgnoreCase on the literal also handles a null sessionToken, which takes the
      // else branch.
      if ("Phone".equalsIgnoreCase(AppConstants.sessionToken)) {
         Logger.logVerbose("BaseBgActivity_onCreate", "phone");
      } else {
         Logger.logVerbose("BaseBgActivity_onCreate", "Tablet");
         AppConstants.sessionToken = "";
         AppConstants.serverUrl = "Tablet";
      }

      // isInMultiWindowMode is only available from API 24.
      if (Build.VERSION.SDK_INT >= 24) {
         this.inMultiWindowMode = this.isInMultiWindowMode();
      }

      // The watcher reports home and recent-apps presses to onKeyboardChanged; it only listens
      // between onStart and onStop.
      this.lifecycleHelper = new HomeWatcher(this);
      this.lifecycleHelper.setListener(new HomeWatcher.CalnoLioListener() {
         @Override
         public void onHomePressed() {
            BaseBgActivity.this.onKeyboardChanged();
         }

         @Override
         public void onRecentOrAssist() {
            BaseBgActivity.this.onKeyboardChanged();
         }
      });
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
   }

   @Override
   public void onMultiWindowModeChanged(boolean isInMultiWindow) {
      super.onMultiWindowModeChanged(isInMultiWindow);
      Logger.logVerbose("BaseBgAct_onMultiWindow", isInMultiWindow + "");
      this.inMultiWindowMode = isInMultiWindow;
      if (!isInMultiWindow) {
         SystemUtilKt.setTransparentStatusBar(this);
      }

      this.onKeyboardChanged();
      // The relayout is posted so it runs after this callback returns, re-reading the screen size
      // for the new window.
      this.handler.post(() -> {
         this.relayoutViews();
      });
   }

   @Override
   protected void onStart() {
      super.onStart();
      if (this.lifecycleHelper != null) {
         this.lifecycleHelper.start();
      }

   }

   @Override
   protected void onStop() {
      super.onStop();
      if (this.lifecycleHelper != null) {
         this.lifecycleHelper.stop();
      }

   }

   /**
    * hideLoading is run on the UI thread, so this can be called from any thread.
    */
   public void refreshSubmitView(SubmitView submitView) {
      this.runOnUiThread(submitView::hideLoading);
   }

   /**
    * The animator is kept so onBackPressed can tell whether it is still running; it drives the
    * holder's topMargin property over 600ms.
    */
   public void animateTopMargin(BaseViewHolder viewHolder, int startX, int endX) {
      this.layoutAnimator = ObjectAnimator.ofInt(viewHolder, "topMargin", new int[]{startX, endX}).setDuration(600L);
      this.layoutAnimator.start();
   }

   /**
    * Flag 2 is InputMethodManager.SHOW_FORCED, which asks for the keyboard even without an
    * explicit user request.
    */
   public void showInputMethod(EditText editText) {
      ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 2);
   }
}
