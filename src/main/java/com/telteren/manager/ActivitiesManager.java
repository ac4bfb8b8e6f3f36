/*
 * Keeps weak references to activities on a stack and later finishes every one still alive, newest
 * first.
 */
package com.telteren.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Stack;

import app.util.Logger;

public class ActivitiesManager {
	private static ActivitiesManager instance;
	private Stack activities = new Stack();

	private ActivitiesManager() {
	}

	public static ActivitiesManager getInstance() {
		if (instance == null) {
			synchronized (ActivitiesManager.class) {
				instance = new ActivitiesManager();
			}

		}

		return instance;
	}

	public void addActivity(Activity activity) {
		// Only a weak reference is held, so an activity the garbage collector has already
		// reclaimed comes back as null and is skipped.
		activities.add(new WeakReference(activity));
		Logger.logVerbose("ActivitiesManager_addActivities", "activity size=>"
				+ activities.size());
	}

	public void removeActivities() {
		if (activities == null || activities.isEmpty()) {
			return;
		}
		// The size is read once because each pop shrinks the stack; comparing i against the live
		// size would stop halfway.
		int count = activities.size();
		for (int i = 0; i < count; i++) {
			WeakReference ref = (WeakReference) activities.pop();
			Activity activity = (Activity) ref.get();
			if (activity != null
					&& !activity.isFinishing()) {
				Logger.logVerbose("ActivitiesManager_removeActivities",
						"finish a activity.");
				activity.finish();
				// Zero resource ids turn off the exit animation.
				activity.overridePendingTransition(0, 0);
			}
			Logger.logVerbose("ActivitiesManager_removeActivities",
					"activity size=>" + activities.size());
		}
	}
}
