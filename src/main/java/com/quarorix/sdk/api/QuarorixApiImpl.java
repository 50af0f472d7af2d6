/*
 * Implements QuarorixApi by looking up the companion package com.quarorix.android through
 * PackageManager. When that package is present and new enough, it launches the package's OAuth
 * activity with an explicit intent carrying this app's id, scope, name, signature, package and
 * icon. When a check fails, login posts a PromptDialogTask to a handler, so a download or update
 * dialog appears instead. The first instance creates and starts one static HandlerThread, and
 * every instance makes its own Handler on that thread's looper. context and appId are
 * package-visible so the dialog task and its listeners can read them.
 */
package com.quarorix.sdk.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.quarorix.sdk.util.QuarorixLog;
import com.quarorix.sdk.util.SignatureUtils;

import java.io.ByteArrayOutputStream;

/**
 * QuarorixApi implement
 */
public class QuarorixApiImpl implements QuarorixApi {


	Context context;

	String appId;
	
	/**
	 * Static, and created lazily by the first constructor call; later instances reuse its looper.
	 */
	private static HandlerThread handlerThread;
	private Handler handler;

	/**
	 * 
	 * @param context
	 * @param appId 接入方的 app id
	 */
    protected QuarorixApiImpl(Context context,String appId) {
		this.context = context;
		this.appId = appId;
		if (handlerThread == null) {
			handlerThread = new HandlerThread("QuarorixAPIImpl_HandlerThread");
			handlerThread.start();
		}
		// Each instance posts through its own Handler, but all of them run on the single shared
		// thread.
		handler = new Handler(handlerThread.getLooper());
    }

	@Override
	public boolean isQuarorixInstalled() {
		QuarorixLog.info(QuarorixApiImpl.class, "isQuarorixAppInstalled");
		try {
			// Installed means getQuarorixAppPackageInfo found the package; any other exception is
			// logged and reported as not installed.
			if (getQuarorixAppPackageInfo() != null) {
				return true;
			}
		} catch (Exception e) {
			QuarorixLog.error(QuarorixApiImpl.class, "error when isQuarorixAppInstalled", e);
		}
		return false;
	}

	/**
	 * 
	 * @param versionCode 协议版本号
	 * @return true if quarorix app support api
	 */
	public boolean isQuarorixAppSupportApi(int versionCode) {
		QuarorixLog.info(QuarorixApiImpl.class, "isQuarorixAppSupportAPI");
		try {
			PackageInfo packageInfo = getQuarorixAppPackageInfo();
			// Compares the installed versionCode against the given minimum; e.g. versionCode 45
			// passes a check for 40 but fails one for 52.
			if (null != packageInfo && packageInfo.versionCode >= versionCode) {
				return true;
			}
		} catch (Exception e) {
			QuarorixLog.error(QuarorixApiImpl.class, "error when isQuarorixAppInstalled", e);
		}
		return false;
	}

	private PackageInfo getQuarorixAppPackageInfo() {
		QuarorixLog.info(QuarorixApiImpl.class, "getQuarorixAppPackageInfo");
		PackageInfo packageInfo = null;
		try {
			// The lookup includes GET_SIGNATURES; a missing package is logged at info level and
			// yields null rather than an exception.
			packageInfo = context.getPackageManager().getPackageInfo(
					"com.quarorix.android",
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {

			QuarorixLog.info(QuarorixApiImpl.class, "error when getQuarorixAppPackageInfo: " + e.getMessage());
			packageInfo = null;
		}

		return packageInfo;
	}

	/**
	 * 
	 * @param title  标题
	 * @param msg 	主题内容
	 * @param positiveText 积极反馈语，类似：好的
	 * @param negativeText 取消反馈语，类似：否定
	 */
	private void showDialog(String title, String msg, String positiveText, String negativeText) {
		
		// 在 HandlerThread 上展现 Dialog
		handler.post(new PromptDialogTask(this, title, msg, positiveText, negativeText));
	}

	@Override
	public boolean login(String scope) {
		// Same as loginWithClassPath with no class path, so the extra_app_class_path extra is
		// never sent.
		return loginWithClassPath(scope,null);
	}
	
	public boolean loginWithClassPath(String scope,String classPath) {
		QuarorixLog.info(QuarorixApiImpl.class, "login(String scope)");
		// Starts true and is cleared by any failed check. The checks run in order: installed, then
		// versionCode at least 40, then at least 52 for callers whose package starts with
		// com.quarorix.uapp.
		boolean result = true;
		if (!isQuarorixInstalled()) {
			result = false;
			// A failed check only shows a dialog and returns false; no intent is sent.
			showDialog("未安装LOFTER客户端", "用LOFTER随性记录，与兴趣同好交流", "下载", "取消");
		} else if (!isQuarorixAppSupportApi(40)) {
			result = false;
			showDialog("当前LOFTER版本过低", "请更新到最新版", "更新", "取消");
		} else {
			
			
			String ownPkg = getOwnPackageName();
			
			// getOwnPackageName can return null, so the emptiness test guards startsWith.
			if (!TextUtils.isEmpty(ownPkg) && ownPkg.startsWith("com.quarorix.uapp")) {
				if (!isQuarorixAppSupportApi(52)) {
					result = false;
					showDialog("当前LOFTER版本过低", "请更新到最新版", "更新", "取消");
				}
			}
			
			if (result) {
				Intent intent = new Intent();
			     intent.putExtra("extra_sdk_appid", appId);
			     intent.putExtra("extra_sdk_scope", scope);
			     intent.putExtra("extra_app_name", this.getAppName());
			     // If the signature lookup fails, SignatureUtils returns null and the extra is
			     // sent as null.
			     intent.putExtra("extra_signature", SignatureUtils.getSignatureString(context,ownPkg));

				if (!TextUtils.isEmpty(classPath)) {
					intent.putExtra("extra_app_class_path",classPath);
				}
				
				intent.putExtra("extra_app_pkg",ownPkg);
				intent.putExtra("extra_sdk_version", 1000);
				
				Drawable drawable = this.getAppIcon();
				// Only BitmapDrawable icons are sent; other drawable types leave out the image
				// extra. PNG is lossless, so the quality value of 100 has no effect.
				if (drawable != null && drawable instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if (bitmap != null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						intent.putExtra(
								"image",
								out.toByteArray());
					}
				}
				
			     intent.setAction("android.intent.action.quarorix.sdk.send");

				// The explicit component means only that one activity receives the intent,
				// whatever the action says.
				intent.setComponent(new ComponentName(
						"com.quarorix.android",
						"com.quarorix.android.activity.QuarorixOauthActivity"));

				QuarorixLog.info(QuarorixApiImpl.class, "LoginToQuarorix");
				// true here only means startActivity returned without throwing; any exception,
				// such as the activity being absent, turns into false.
				try {
					context.startActivity(intent);
					result = true;
				} catch (Exception e) {
					result = false;
				}
			}
		}

		return result;
		
	}

	private Drawable getAppIcon() {
		// Takes the application's declared icon resource id and resolves it through this context's
		// resources.
		int drawableRes = context.getApplicationContext().getApplicationInfo().icon;
		Resources res = context.getResources();
		return res.getDrawable(drawableRes);
	}
	
	private String getOwnPackageName() {
	
		// Stays null if getPackageName throws, so callers must handle null.
		String ownPkg = null;
		try {
			ownPkg = context.getPackageName();
		} catch (Exception e) {
	
		}
		return ownPkg;
	}

	/**
	 * 获取应用名字
	 * 
	 * @return 应用名字
	 */
	public String getAppName() {
		// Returns an empty string when the package's ApplicationInfo cannot be found.
		String appName = "";
		try {
			PackageManager packageManager = context.getApplicationContext()
					.getPackageManager();
			appName = (String) packageManager
					.getApplicationLabel(packageManager.getApplicationInfo(
							context.getPackageName(), 0));

		} catch (android.content.pm.PackageManager.NameNotFoundException e) {

		}
		return appName;
	}
}
