/*
 * Fills the stats library's platform hooks for this app. Stored values live in one private
 * preferences file, "kinfoc", which is the same file where DeviceIds.getUid keeps "uid". Device
 * facts come from Build, Locale, DeviceIds and system services. Every lookup goes through
 * getApplication, so the KwApplication instance must exist before any hook is used. Setters use
 * apply: reads see a new value at once, while the disk write happens later.
 */
package com.cm.infoc;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.cm.kinfoc.DeviceIds;
import com.cm.kinfoc.KinfocConfig;
import com.cm.kinfoc.base.CommonBase;
import com.pribenia.cg.KwApplication;
import com.pribenia.cg.util.ConnectionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * The statistics client's platform hooks, answered from the application, Build and the "kinfoc"
 * preferences.
 */
public class KinfocInitListener extends CommonBase {

	/**
	 * Fetched on every call rather than cached; Android returns the same SharedPreferences object
	 * for a given file name within the process.
	 */
	private SharedPreferences prefs() {
		return getApplication().getSharedPreferences("kinfoc", Context.MODE_PRIVATE);
	}

	/**
	 * True only when s is non-null and equals the stored value; an unset key yields null, so it
	 * never matches.
	 */
	@Override public boolean checkStringValue(String key, String s) { return s != null && s.equals(prefs().getString(key, null)); }

	/** Copies the asset fileName into the folder path. */
	@Override
	public boolean copyFile(String fileName, File path, boolean override) {
		File out = new File(path, fileName);
		// With override false, an existing file counts as success and is left untouched, even when
		// its content differs from the asset.
		if (out.exists() && !override) return true;
		try (InputStream in = getApplication().getAssets().open(fileName); OutputStream os = new FileOutputStream(out)) {
			in.transferTo(os);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * "flag" is the one key shared by setFlag and isFlagSet; it reads false until it is set.
	 */
	@Override public void setFlag(boolean flag) { prefs().edit().putBoolean("flag", flag).apply(); }
	@Override public boolean isFlagSet() { return prefs().getBoolean("flag", false); }
	@Override public void setLongConfig(long value) { prefs().edit().putLong("long_config", value).apply(); }
	@Override public void setIntConfig(int value) { prefs().edit().putInt("int_config", value).apply(); }
	/**
	 * Integer keys are stored under their decimal text, so key 5 reads the entry "5"; getIntValue
	 * uses the same form with default 0.
	 */
	@Override public int getIntConfig(int key, int defValue) { return prefs().getInt(String.valueOf(key), defValue); }
	@Override public boolean isDebugMode() { return KinfocConfig.debug; }
	@Override public String formatBool(boolean bo) { return String.valueOf(bo); }
	@Override public void setLongValue(String key, long value) { prefs().edit().putLong(key, value).apply(); }
	@Override public boolean containsKey(String key) { return prefs().contains(key); }
	@Override public void setStringValue(String key, String value) { prefs().edit().putString(key, value).apply(); }
	/**
	 * Gives 0 both for an unset key and for a stored 0, so callers cannot tell them apart;
	 * containsKey can.
	 */
	@Override public long getLongValue(String key) { return prefs().getLong(key, 0); }
	@Override public long getTimestamp() { return System.currentTimeMillis(); }
	@Override public int getIntValue(int key) { return prefs().getInt(String.valueOf(key), 0); }
	@Override public String getStringValue() { return prefs().getString("string_value", ""); }
	@Override public int getIntSize() { return 0; }
	@Override public int getIntCount() { return 0; }
	/**
	 * The target SDK level declared by the given context's app, not the device's API level.
	 */
	@Override public int getContextInt(Context context) { return context.getApplicationInfo().targetSdkVersion; }
	@Override public double getDoubleValue() { return 0; }

	@Override
	public int getVersionCode() {
		try {
			// 0 when the package manager cannot find this app's own package.
			return getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	@Override public String getProcessName() { return Application.getProcessName(); }
	@Override public int getIntType() { return 0; }
	@Override public String getStringConfig(String key) { return prefs().getString(key, null); }
	@Override public boolean isOnline() { return ConnectionUtil.isConnected(getApplication()); }
	@Override public int getIntSecond() { return (int) (System.currentTimeMillis() / 1000); }
	@Override public Application getApplication() { return KwApplication.getInstance(); }
	@Override public boolean checkContext(Context context) { return context != null; }
	@Override public boolean isInitialized() { return getApplication() != null; }

	@Override
	public String readFile(File infoFile) {
		// Closes the file itself and decodes it through readStream; a missing or unreadable file
		// gives null.
		try (InputStream in = new FileInputStream(infoFile)) {
			return readStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public void clearCache() {
		File[] files = getCacheDir().listFiles();
		// Deletes only direct children. File.delete removes only empty folders, so a subfolder
		// with content stays, and failed deletes are ignored.
		if (files != null) for (File f : files) f.delete();
	}

	@Override
	public String getMacAddress() {
		return ((WifiManager) getApplication().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
	}

	@Override public boolean isEnabled() { return true; }
	/**
	 * The IMEI hook answers with the Android ID from getDeviceId, not a telephony id.
	 */
	@Override public String getImei() { return getDeviceId(); }
	@Override public long getLongNow() { return System.currentTimeMillis(); }
	/**
	 * True when no network is required (isNetwork false); otherwise true only when a network is
	 * available.
	 */
	@Override public boolean checkBoolValue(boolean isNetwork) { return !isNetwork || isNetworkAvailable(); }

	@Override public boolean isNetworkAvailable() { return ConnectionUtil.isNetworkAvailable(getApplication()); }

	/** Remembers whether the last upload failed on SSL. */
	@Override public void setSslError(boolean sslError) { prefs().edit().putBoolean("ssl_error", sslError).apply(); }
	@Override public File getCacheDir() { return getApplication().getCacheDir(); }

	@Override
	public String readStream(InputStream reader) {
		try {
			// Reads to the end and decodes UTF-8, but leaves closing the stream to the caller.
			return new String(reader.readAllBytes(), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public boolean isForeground() {
		// Fills info with this process's own importance; anything but IMPORTANCE_FOREGROUND, such
		// as a visible process, gives false.
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(info);
		return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	@Override public String getDeviceId() { return DeviceIds.getAid(getApplication()); }
	@Override public String getOsVersion() { return Build.VERSION.RELEASE; }
	@Override public String getModel() { return Build.MODEL; }
	@Override public String getBrand() { return Build.BRAND; }
	@Override public String getRegion() { return Locale.getDefault().getCountry(); }
	/**
	 * Counts the device as rooted only when an su binary exists at one of these two fixed paths;
	 * other locations are not checked.
	 */
	@Override public boolean isRooted() { return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists(); }
}
