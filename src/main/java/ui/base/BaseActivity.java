/*
 * Base screen that makes the status bar transparent on creation, on configuration changes and on
 * leaving multi-window mode, and registers itself with ActivitiesManager when created.
 */
package ui.base;

import android.content.res.Configuration;
import android.os.Bundle;

import app.util.AppUtil;
import app.util.Logger;
import app.util.SystemUtilKt;
import com.telteren.manager.ActivitiesManager;
import skin.SkinnableActivity;

public abstract class BaseActivity extends SkinnableActivity
{
  protected boolean inMultiWindow = false;
  
  /**
   * Reports the field kept by onMultiWindowModeChanged rather than asking the platform, so it
   * stays false until the first change arrives.
   */
  @Override
  public boolean isInMultiWindowMode()
  {
    return inMultiWindow;
  }
  
  @Override
  public void onConfigurationChanged(Configuration configuration)
  {
    super.onConfigurationChanged(configuration);
    SystemUtilKt.setTransparentStatusBar(this);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    SystemUtilKt.setTransparentStatusBar(this);
    ActivitiesManager.getInstance().addActivity(this);
    AppUtil.isTablet(this);
  }
  
  @Override
  public void onMultiWindowModeChanged(boolean isInMultiWindow)
  {
    super.onMultiWindowModeChanged(isInMultiWindow);
    Logger.logVerbose("BaseAct_onMultiWindow", isInMultiWindow + "");
    inMultiWindow = isInMultiWindow;
    if (!isInMultiWindow) {
      SystemUtilKt.setTransparentStatusBar(this);
    }
  }
}
