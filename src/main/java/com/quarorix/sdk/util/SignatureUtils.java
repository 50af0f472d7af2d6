/*
 * Reads an installed package's signing certificates through PackageManager and flattens them into
 * one string. getSignatureString calls getSignatures, then appends
 * String.valueOf(ByteEncoder.encode(...)) of each signature's bytes in array order, with no
 * separator. Every lookup failure is logged under the SignatureUtil tag and ends in null.
 */
package com.quarorix.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

public class SignatureUtils {
	
	/*
	 * 获取packageName对应的签名，利用了PackageManager的getPackageInfo()方法
	 */
	public static Signature[] getSignatures(Context context,String packageName){
		Signature[] signs=null;
		// A null or empty package name skips the lookup and returns null.
		if(packageName != null && packageName.length() != 0){
			PackageManager manager = context.getPackageManager();
			PackageInfo info=null;
			try {
				info = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
				if(info == null){
					Log.e("SignatureUtil", "info is null, packageName = " + packageName);
					return signs;
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("SignatureUtil", "NameNotFoundException");
				return signs;
			}
			signs = info.signatures;
		}else{
			Log.e("SignatureUtil", "getSignature, packageName is null");
		}
		return signs;
	}
	
	/*
	 * 将每个签名的字节编码后拼接为字符串
	 */
	public static String getSignatureString(Context context,String packageName){
		Signature sig[]=getSignatures(context,packageName);
		// Having no signatures, for any of getSignatures' reasons, returns null rather than an
		// empty string.
		if(sig == null || sig.length == 0){
			Log.e("SignatureUtil", "signs is null");
			return null;
		}
		StringBuilder builder=new StringBuilder();
		for(Signature s:sig){
			builder.append(String.valueOf(ByteEncoder.encode(s.toByteArray())));
		}
		return builder.toString();
	}

}
