/*
 * Checks a remote server for a newer build of this app and offers it in a dialog. checkForUpdate
 * starts an UpdateCheckTask on a new thread. The task calls fetchUpdateResponse, which goes
 * through requestUpdate and sendRequest to post a JSON request. When an update qualifies, the task
 * messages the UpdateHandler created with this object, and that handler calls showUpdateDialog.
 * The dialog's three buttons are handled by separate listeners, which share the settings store and
 * the static updateUrl with the task. The package name, version lookup and server URL all combine
 * string resources with the blogId resource.
 */
package com.quarorix.uapp.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.quarorix.uapp.UAppApplication;
import com.quarorix.uapp.prefs.PrefsStore;
import com.quarorix.uapp1282113.R;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class UpdateChecker {

	Context context = null;
	/**
	 * Built during construction with Handler's default constructor, so the constructor must run on
	 * a thread that has a Looper, and the dialog then appears on that thread.
	 */
	Handler handler = new UpdateHandler(this);
	/**
	 * Static and set by UpdateCheckTask; it stays null until a reply containing androidUpdateUrl
	 * is parsed.
	 */
	public static String updateUrl;
	/**
	 * Holds IGNORE_NEW_VERSION, the last version code the user chose to ignore.
	 */
	PrefsStore settings = null;

	public UpdateChecker(Context ctx) {
		context = ctx;
		this.settings = new PrefsStore(this.context);
	}

	/**
	 * Starts the update check on a background thread. Example: apk_filename "app.apk" with blogId
	 * "42" gives the cache path "<cacheDir>/app42.apk".
	 */
	public void checkForUpdate() {
		String cacheFilePath = null;
		String apkFileName = context.getResources().getString(
				R.string.apk_filename);
		// replace changes every ".apk" occurrence in the resource, not only the suffix.
		apkFileName = apkFileName.replace(".apk", this.getBlogId() + ".apk");
		cacheFilePath = context.getCacheDir().getAbsolutePath() + "/"
				+ apkFileName;
		Thread thread = new Thread(new UpdateCheckTask(this, cacheFilePath));
		thread.start();
	}

	public boolean canShowUpdate(Context ctx, String downloadUrl,
			String cacheFilePath) {
		// Returns true for every input, so whether the dialog shows depends only on the version
		// codes and the URL.
		return true;
	}

	/*
	 * 显示安装提示框
	 */
	public void showUpdateDialog(final Context ctx, final String cacheFilePath,
			String updateDesc, String newVersionName, final String newVersionCode) {
		// Not cancelable, so the dialog closes only through one of the three buttons below.
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setCancelable(false); 
		builder.setIcon(this.context.getResources().getDrawable(R.drawable.app_icon));
		builder.setTitle(this.context.getResources().getString(R.string.confirm_install_title) 
			+ newVersionName);
		StringBuilder sContent = new StringBuilder();
		if (updateDesc != null) {
			// "|" separates lines and is escaped because replaceAll takes a regex;
			// "Fixes|Speedups" shows as two lines, and a null description gives an empty message.
			updateDesc = updateDesc.replaceAll("\\|", "\n");
			sContent.append(updateDesc);
		}
		builder.setMessage(sContent.toString());

		builder.setPositiveButton(
				this.context.getResources().getString(R.string.button_setup_enter), 
				new InstallClickListener(this, ctx));
		builder.setNegativeButton(
				this.context.getResources().getString(R.string.button_setup_ignore), 
				new IgnoreVersionListener(this, newVersionCode));
		builder.setNeutralButton(
				this.context.getResources().getString(R.string.button_setup_ignore_once), 
				new NoOpClickListener(this));
		builder.show();

	}

	public static String getVersionName() {
		String versionName = null;
		PackageInfo packageInfo = null;
		try {
			packageInfo = UAppApplication.getInstance().getPackageManager()
					.getPackageInfo(getAppPackage(), 0);
			versionName = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, the name stays null.
			e.printStackTrace();
		}

		return versionName;
	}

	public static int getVersionCode() {
		int versionCode = 0;
		PackageInfo packageInfo = null;
		try {
			packageInfo = UAppApplication.getInstance().getPackageManager()
					.getPackageInfo(getAppPackage(), 0);
			versionCode = packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, the code stays 0, so any positive server code counts as
			// newer.
			e.printStackTrace();
		}

		return versionCode;
	}

	private static String getAppPackage() {
		return UAppApplication.getInstance().getResources()
				.getString(R.string.app_package) + getBlogId();
	}

	private static String getBlogId() {
		return UAppApplication.getInstance().getResources()
				.getString(R.string.blogId);
	}

	public String fetchUpdateResponse(int versionCode) {
		String response = null;
		try {
			JSONObject update = this.requestUpdate(versionCode);
			// Any exception is caught below and yields null, including the one thrown when
			// requestUpdate returned null.
			String status = update.getJSONObject("meta").getString("status");
			// Only a meta.status of "200" returns the whole reply as text, which UpdateCheckTask
			// then parses.
			if ("200".equals(status)) {
				response = update.toString();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	public JSONObject requestUpdate(int versionCode) {
		JSONObject result = null;
		try {
			// Builds {"action":"update","data":{"platform":"android","version":N}}, e.g. N = 10
			// for installed code 10; if building fails, null is returned.
			JSONObject updateJson = new JSONObject();
			updateJson.put("action", "update");
			JSONObject data = new JSONObject();
			data.put("platform", "android");
			data.put("version", versionCode);
			updateJson.put("data", data);
			result = this.sendRequest(updateJson.toString());
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Send POST request to the update server
	 * 
	 * @param postData
	 *            JSON string which could have "action", "data" field
	 * @return the response body as JSON, or null on failure
	 */
	public JSONObject sendRequest(String postData) {
		String result = null;
		JSONObject json = null;
		HttpClient client = new HttpClient(context);
		try {
			synchronized (client) {
				result = client.postRequestData(postData, getUpdateServerUrl());
			}
			// The reply must be a JSON object; anything else makes the constructor throw, and the
			// catch below then returns null.
			json = new JSONObject(result);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	private static String getUpdateServerUrl() {
		// Example: version name "1.2" and blogId "42" append
		// "?product=uapp-android-1.2&targetblogid=42" to the update_server_url resource.
		return UAppApplication.getInstance().getResources()
				.getString(R.string.update_server_url)
				+ "?product=uapp-android-"
				+ getVersionName()
				+ "&targetblogid=" + getBlogId();
	}

}
