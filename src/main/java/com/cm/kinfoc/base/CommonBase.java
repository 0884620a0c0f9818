/*
 * Declares an abstract set of platform services behind one process-wide instance. They cover
 * stored key/value settings, file copy and read, device and OS identifiers, network and foreground
 * state, timestamps and an SSL error flag. A concrete subclass must be installed with setInstance
 * before any code calls getInstance.
 */
package com.cm.kinfoc.base;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.InputStream;

public abstract class CommonBase {
	/**
	 * Stays null until setInstance runs; getInstance throws a RuntimeException rather than
	 * returning null while it is unset.
	 */
	private static CommonBase instance = null;
	
	public static CommonBase getInstance() {
		if(instance == null) {
			throw new RuntimeException("Virtual Commmon Base is null");
		} else {
			return instance;
		}
	}
	
	/**
	 * Replaces any earlier instance without checks; passing null makes every later getInstance
	 * call throw.
	 */
	public static void setInstance(CommonBase base) {
		instance = base;
	}

	public abstract boolean checkStringValue(String key, String s);
	public abstract boolean copyFile(String fileName, File path, boolean override);
	public abstract void setFlag(boolean flag);
	public abstract boolean isFlagSet();
	public abstract void setLongConfig(long value);
	public abstract void setIntConfig(int value);
	public abstract int getIntConfig(int key, int defValue);
	public abstract boolean isDebugMode();
	public abstract String formatBool(boolean bo);
	public abstract void setLongValue(String key, long value);
	public abstract boolean containsKey(String key);
	public abstract void setStringValue(String key, String value);
	public abstract long getLongValue(String key);
	public abstract long getTimestamp();
	public abstract int getIntValue(int key);
	public abstract String getStringValue();
	public abstract int getIntSize();
	public abstract int getIntCount();
	public abstract int getContextInt(Context context);
	public abstract double getDoubleValue();
	public abstract int getVersionCode();
	public abstract String getProcessName();
	public abstract int getIntType();
	public abstract String getStringConfig(String key);
	public abstract boolean isOnline();
	public abstract int getIntSecond();
	public abstract Application getApplication();
	public abstract boolean checkContext(Context context);
	public abstract boolean isInitialized();
	public abstract String readFile(File infoFile);
	public abstract void clearCache();
	public abstract String getMacAddress();
	public abstract boolean isEnabled();
	public abstract String getImei();
	public abstract long getLongNow();
	public abstract boolean checkBoolValue(boolean isNetwork);
	public abstract boolean isNetworkAvailable();
	/**
	 * UrlConnectionSender sets this to true when a send fails with SSLException and to false after
	 * a reply has been read and logged.
	 */
	public abstract void setSslError(boolean sslError);
	public abstract File getCacheDir();
	public abstract String readStream(InputStream reader);
	public abstract boolean isForeground();
	public abstract String getDeviceId();
	public abstract String getOsVersion();
	public abstract String getModel();
	public abstract String getBrand();
	public abstract String getRegion();
	public abstract boolean isRooted();	
}
