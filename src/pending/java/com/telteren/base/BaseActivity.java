/*
 * Activity base that locks orientation to portrait on devices ActivityUtil does not report as
 * tablets, while tablets keep the default orientation.
 */
package com.telteren.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telteren.util.ActivityUtil;

/**
 * 通用activity Fragment 中的 Activity的统一处理办法
 *
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ActivityUtil.isTablet(this)) { // 不是pad
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
