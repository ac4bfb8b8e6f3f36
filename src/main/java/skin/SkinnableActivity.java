/*
 * Base activity that restyles itself from the current theme. It installs itself as the layout
 * inflater factory before the superclass onCreate, so inflated views are built through a lazily
 * created SkinDelegate. applySkin repaints the status bar, the action bar and every Skinnable view
 * under the decor view. On a configuration change, a one-shot timer waits 100 ms and then posts
 * back to the UI thread, which applies skin 2 for night mode and skin 1 otherwise.
 */
package skin;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.VectorEnabledTintResources;
import androidx.core.view.LayoutInflaterCompat;
import androidx.core.view.LayoutInflaterFactory;

import java.util.Timer;
import java.util.TimerTask;

import skin2.Skinnable;

public abstract class SkinnableActivity extends AppCompatActivity implements LayoutInflaterFactory {
	private SkinDelegate delegate;

	private void applyActionBarColor() {
		int attr = android.R.attr.colorPrimary;
		// Reads colorPrimary from the current theme with no style applied, falling back to 0 when
		// the attribute is absent; the TypedArray is recycled once the color is read.
		TypedArray ta = getTheme().obtainStyledAttributes(0, new int[] { attr });
		int color = ta.getColor(0, 0);
		ta.recycle();
		ActionBar ab = getSupportActionBar();
		if (ab != null) { // some activities don't have an ActionBar
			ab.setBackgroundDrawable(new ColorDrawable(color));
		}
	}

	private void applyStatusBarColor() {
		int attr = android.R.attr.statusBarColor;
		TypedArray ta = getTheme().obtainStyledAttributes(0, new int[]{attr});
		int color = ta.getColor(0, 0);
		getWindow().setStatusBarColor(color);
		ta.recycle();
	}

	/**
	 * Depth-first walk. A Skinnable view whose isSkinnable() is false is not restyled, but its
	 * children are still visited when it is a ViewGroup.
	 */
	private void applySkinRecursively(View v) {
		if (v instanceof Skinnable) {
			Skinnable s = (Skinnable)v;
			if (s.isSkinnable()) {
				s.applySkin();
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup)v;
			int count = vg.getChildCount();
			for (int i = 0; i < count; ++i) {
				View child = vg.getChildAt(i);
				applySkinRecursively(child);
			}
		}
	}

	public void applySkin(int themeId) {
		applyStatusBarColor();
		applyActionBarColor();
		applySkinRecursively(getWindow().getDecorView());
	}

	@Override // 当系统主题改变时
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.w("Acme_Basic_SkinnableAct", "onConfigurationChanged done");

		// The TimerTask runs on the Timer's own background thread, so all view work is posted back
		// through runOnUiThread.
		TimerTask task = new TimerTask(){
			public void run(){
				SkinnableActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						// 获取系统中是否为夜间模式
						int uiMode = SkinnableActivity.this.getResources().getConfiguration().uiMode;
                        uiMode = SkinnableActivity.this.getApplication().getResources().getConfiguration().uiMode;
						// The night decision comes from the configuration passed into this method,
						// masked with UI_MODE_NIGHT_MASK.
						if ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
							Log.w("M__Basic_SkinnableAct", "onConfigurationChanged night yes");
							applySkin(2);
						} else {
							Log.w("M__Basic_SkinnableAct", "onConfigurationChanged night no");
							applySkin(1);
						}
					}
				});
			}
		};
		// Each configuration change creates a fresh Timer for this single delayed task.
		Timer timer = new Timer();
		timer.schedule(task, 100);    //100毫秒后
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The factory must be set before super.onCreate, because a LayoutInflater accepts a
		// factory only once and the superclass may otherwise install its own first.
		LayoutInflaterCompat.setFactory(LayoutInflater.from(this), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		// The delegate is created on the first inflated view and reused for every later one.
		if (delegate == null) {
			delegate = new SkinDelegate();
		}
		return delegate.createView(parent, name, context, attrs, false, false, true, VectorEnabledTintResources.shouldBeUsed());
	}
}
