/*
 * Shared helper that holds the application context for a network-connectivity check and computes
 * an MD5 digest of UTF-8 text. init must run before isNetWorkActive, because that method reads the
 * stored context.
 */
package cn.zenvomex.littlesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigInteger;
import java.security.MessageDigest;

public class CommonUtils {
	private static CommonUtils imp = null;
	private Context context = null;

	public static CommonUtils instance() {
		if (imp == null) {
			imp = new CommonUtils();
		}
		return imp;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	public boolean isNetWorkActive() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 32位小写十六进制的md5
	 */
	public String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			// Signum 1 makes the digest a positive number, and %032x restores leading zeros, so a
			// digest whose first byte is 0x0f still gives 32 digits beginning with 0f.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
