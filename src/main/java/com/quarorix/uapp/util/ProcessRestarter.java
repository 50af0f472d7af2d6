/*
 * Shuts the whole app down, first launching a given activity if asked to. It stops every service
 * declared in the package. It then gathers the process names of all declared activities, services,
 * receivers and providers. It kills each running process that has one of those names, except the
 * current one, and kills the current process last. A failure while stopping services is logged and
 * the kill step still runs; a failure in the kill step is logged and rethrown as a
 * RuntimeException.
 */
package com.quarorix.uapp.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Process;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProcessRestarter {

	/**
	 * Kill current application & process.
	 */
	public static void restartApplication(Context ctx, boolean startMain,
			Class<? extends Activity> startClass) {

		// start main.
		if (startMain) {
			// FLAG_ACTIVITY_NEW_TASK is required when ctx is not an activity; the launch is
			// requested before any process is killed.
			Intent intent = new Intent(ctx, startClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		}

		// Stop all Services
		{
			try {
				PackageInfo info = ctx.getPackageManager().getPackageInfo(
						ctx.getPackageName(),
						PackageManager.GET_SERVICES);
				if (info != null && info.services != null) {
					for (ServiceInfo inf : info.services) {
						try {
							// Each service class is loaded by name, and one that cannot be loaded
							// is skipped so the remaining services are still stopped.
							Class<?> clazz = Class.forName(inf.name);
							ctx.stopService(new Intent(ctx, clazz));
						}
						catch (ClassNotFoundException e) {
						}
					}
				}
			}
			catch (Exception e) {
				Log.e(ProcessRestarter.class.getName(), e.getMessage(), e);
			}
		}

		{

			try {

				// A set, because components often share a process name; for example, ten
				// activities in the default process add one entry.
				Set<String> pkgNames = new HashSet<String>();

				// Find all "Activity" to kill their processName. aka activity
				// process.
				{
					PackageInfo pkgInfo = ctx.getPackageManager()
							.getPackageInfo(ctx.getPackageName(),
									PackageManager.GET_ACTIVITIES);

					if (pkgInfo != null && pkgInfo.activities != null) {
						for (ActivityInfo inf : pkgInfo.activities) {
							pkgNames.add(inf.processName);
						}
					}
				}

				// Find all "Service" to kill their processName.
				{
					PackageInfo pkgInfo = ctx.getPackageManager()
							.getPackageInfo(ctx.getPackageName(),
									PackageManager.GET_SERVICES);

					if (pkgInfo != null && pkgInfo.services != null) {
						for (ServiceInfo inf : pkgInfo.services) {
							pkgNames.add(inf.processName);
						}
					}
				}

				// Find all "Receiver" to kill their processName
				{
					PackageInfo pkgInfo = ctx.getPackageManager()
							.getPackageInfo(ctx.getPackageName(),
									PackageManager.GET_RECEIVERS);

					if (pkgInfo != null && pkgInfo.receivers != null) {
						for (ActivityInfo inf : pkgInfo.receivers) {
							pkgNames.add(inf.processName);
						}
					}
				}

				// Find all "Provider" to kill their processName
				{
					PackageInfo pkgInfo = ctx.getPackageManager()
							.getPackageInfo(ctx.getPackageName(),
									PackageManager.GET_PROVIDERS);

					if (pkgInfo != null && pkgInfo.providers != null) {
						for (ProviderInfo inf : pkgInfo.providers) {
							pkgNames.add(inf.processName);
						}
					}
				}

				// Kill all "other processes", watch out current pid.
				int currentPid = Process.myPid();
				ActivityManager activityManager = (ActivityManager) ctx
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
						.getRunningAppProcesses();
				// Only processes whose name is in the set are killed, and the current pid is
				// skipped so the code keeps running until the other processes are handled.
				for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
					if (pkgNames.contains(appProcess.processName)
							&& appProcess.pid != currentPid) {
						Process.killProcess(appProcess.pid);
					}
				}

				// Watch out current pid!!!
				Process.killProcess(currentPid);

			}
			catch (Exception e) {
				Log.e(ProcessRestarter.class.getName(), e.getMessage(), e);

				// Rethrown so the caller learns that the process was not killed; when the
				// self-kill succeeds, nothing after it runs.
				throw new RuntimeException(e);
			}

		}

	}

}
