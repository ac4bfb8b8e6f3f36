/*
 * Firebase JobDispatcher service whose two overrides both return false; the first also writes a
 * debug log line.
 */
package com.telteren.fcm;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService
{
	@Override
	public boolean a(JobParameters jobParameters)
	{
		Log.d("Telteren_JobService", "Performing long running task in scheduled job");
		return false;
	}
	
	@Override
	public boolean b(JobParameters jobParameters)
	{
		return false;
	}
}
