/*
 * Gathers device, OS, screen, locale and network facts from Android system services as strings,
 * and combines some of them into a SHA-1 device hash. Each method is static and stands alone. The
 * methods that read guarded data first ask the package manager whether the app holds the needed
 * permission, and fall back to an empty string or null when it does not, so callers must handle
 * both. getDeviceHash builds on getPhoneId, getMacAddress and getModel.
 */
package com.ixredor.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DeviceInfo {
	public static String getLibraryVersion() {
		return "1.4";
	}

	public static String getDeviceHash(Context context) {
		final String phoneId = getPhoneId(context);
		final String androidId = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A null Android ID and the one fixed value compared here, matched in any letter case,
		// both become "", so they add nothing to the hash.
		final String secureId = (androidId == null) ? "" : (androidId
				.toLowerCase().equals("9774d56d682e549c") ? ""
				: androidId);
		// The parts are joined with no separator, in this order: phone ID, Android ID, MAC address
		// (or "" when it is null), then model. The joined text is then hashed, and getMacAddress
		// is asked twice.
		return sha1(phoneId + secureId
				+ ((getMacAddress(context) == null) ? "" : getMacAddress(context)) + getModel());
	}

	static String sha1(String value) {
		try {
			final byte[] hash;

			hash = MessageDigest.getInstance("SHA").digest(
					value.getBytes("UTF-8"));
			// Signum 1 reads the digest as a positive number, and leading zero bytes vanish from
			// the hex text. A digest starting with byte 0x0a gives "a…", so the result can be
			// shorter than 40 characters.
			return new BigInteger(1, hash).toString(16);
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException(ex);
		} catch (UnsupportedEncodingException ex) {
			throw new RuntimeException(ex);
		}
	}

	public static String getNullValue() {
		return null;
	}

	public static String getPhoneId(Context context) {
		// Without the permission, the result is an empty string.
		boolean isAllowed = context.getPackageManager().checkPermission(
				Manifest.permission.READ_PHONE_STATE,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED;

		return isAllowed ? ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() : "";
	}

	public static String getOsName() {
		return "Android";
	}

	public static String getDeviceType(Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// Dividing pixels by dots per inch gives inches per side. For 1080x1920 at 480 dpi that is
		// 2.25 and 4, so the diagonal is about 4.59 and the result is "Phone".
		double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
		double y = Math
				.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		// Only a diagonal strictly above 9 inches counts as a tablet.
		return screenInches > 9.0 ? "Tablet" : "Phone";
	}

	public static String getOsVersion() {
		return String.format("%s %s", "Android", Build.VERSION.RELEASE);
	}

	public static String getMacAddress(Context context) {
		if (context.getPackageManager().checkPermission(
				Manifest.permission.ACCESS_WIFI_STATE,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			WifiInfo wifiInfo = ((WifiManager) context
					.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();

			// Missing connection info falls through to null, just as a missing permission does.
			if (wifiInfo != null) {
				return wifiInfo.getMacAddress();
			}
		}

		return null;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getScreenSize(Context context) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Width comes first, as in "1080x1920", taken from the default display's current metrics.
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	public static String getLanguage() {
		// Gives the language name in the default locale, such as "English", not a code; getCountry
		// does the same for the country.
		return Locale.getDefault().getDisplayLanguage();
	}

	public static String getCarrierName(Context context) {
		// Unlike getPhoneId, this reads the telephony service without a permission check.
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.getNetworkOperatorName();
	}

	public static String getCountry() {
		return Locale.getDefault().getDisplayCountry();
	}

	public static String getConnectionType(Context context) {
		boolean isAllowed = context.getPackageManager().checkPermission(
				Manifest.permission.ACCESS_NETWORK_STATE,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED;

		if (isAllowed) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// Wi-Fi wins when both networks are connected or connecting, and "unreachable" means
			// neither is.
			return (wifiInfo != null) && (wifiInfo.isConnectedOrConnecting()) ? "wifi"
					: ((mobileInfo != null) && (mobileInfo
							.isConnectedOrConnecting()) ? "cellular"
							: "unreachable");
		}

		// Reached only without ACCESS_NETWORK_STATE.
		return null;
	}
}
