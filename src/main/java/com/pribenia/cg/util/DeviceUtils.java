/*
 * Static helpers for device and package facts: SDK level, this app's version code, a 32-bit string
 * hash, the MD5 digest of a package's first signing certificate (raw or as hex), and the paths and
 * mount state of storage volumes. Each helper stands alone, and failures yield null, or -1 for the
 * version code.
 */
package com.pribenia.cg.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtils {

    public static int getSdkInt() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Returns -1 for a null context, or when the package manager does not find this package.
     */
    public static int getVersionCode(Context context){
        int result = -1;
        if(context != null){
            try {
                result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
	/**
	 * Hashes s four chars per round using shifts, xors and adds on an int that starts as the
	 * length. Overflow wraps, and null or empty s returns 0.
	 */
	public static int hashString(String s) {
		int result = 0;
		if (!TextUtils.isEmpty(s)) {
			int hash = s.length();
			// rem is the length mod 4 and len is the number of full four-char blocks: a length of
			// 11 gives len 2 and rem 3, so two rounds run and the three-char tail branch finishes.
			int rem = hash & 3;
			int len = hash >> 2;
			char[] chars = s.toCharArray();
			int off = 0;
			
			for(int c = 0; c < len; c++) {
				hash += readCharPair(chars, off);
				// Each round adds the first char pair, then xors in the second pair shifted left
				// 11. The signed right shift of hash copies the sign bit into the high bits.
				int tmp = ((readCharPair(chars, off + 2) << 11) ^ hash) ^ (hash << 16);
				hash = (tmp >> 11) + tmp;
				off += 4;
			}
			
			// The leftover one to three chars get their own mix. With three left over, the last
			// char is shifted left 18 on its own instead of being paired.
			if(rem == 3) {
				hash += readCharPair(chars, off);
				hash ^= (hash << 16) ^ (chars[off + 2] << 18);
				hash += hash >> 11;
			} else if(rem == 2) {
				hash += readCharPair(chars, off);
				hash ^= hash << 11;
				hash += hash >> 17;
			} else if(rem == 1) {
				hash += chars[off];
				hash ^= hash << 10;
				hash += hash >> 1;
			}
			
			// These final shifts spread the last input bits across the whole int.
			hash ^= hash << 3;
			hash += hash >> 5;
			hash ^= hash << 4;
			hash += hash >> 17;
			hash ^= hash << 25;
			hash += hash >> 6;

			result = hash;
		}
		return result;
	}
	
	private static int readCharPair(char[] chars, int offset) {
		// Packs two chars with the second shifted left 8: 'a' (97) then 'b' (98) gives 98 << 8 |
		// 97 = 25185. Chars above 255 overlap the first char's bits.
		return (chars[offset + 1] << 8) | chars[offset];
	}
	
    public static byte[] getSignatureDigest(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();

        byte[] digest = null;
        try {
        	// Any exception, including an unknown package, is swallowed and yields null.
        	PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        	// Only the first signature is digested, and a null signatures array yields null.
        	if(packageInfo.signatures != null)
        		digest = md5Digest(packageInfo.signatures[0].toByteArray());
        } catch(Exception ignore) {

        }

        return digest;
    }
    
	/**
	 * A missing MD5 provider is rethrown unchecked, so callers never handle the checked exception.
	 */
	public static byte[] md5Digest(byte[] src) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(src);
			return messageDigest.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

    public static String getPrimaryStoragePath(Context context) {
        String baseDir = null;

        // From Ice Cream Sandwich on, the first entry of getVolumePaths is used only if it is
        // mounted. Earlier releases return the external storage directory without checking its
        // state.
        if (DeviceUtils.getSdkInt() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            String[] result = storageManager.getVolumePaths();
            if (result != null && result.length >= 1) {
                String primaryDirectory = result[0];
                if (isVolumeMounted(context, primaryDirectory)) {
                    baseDir = primaryDirectory;
                }
            }
        } else {
            baseDir  = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        return baseDir;
    }

    public static String getSignatureDigestHex(Context context, String packageName) {
        byte[] bytes = getSignatureDigest(context, packageName);
        String result = null;
        // Stays null when no digest could be read.
        if (bytes != null) {
            result = HexUtils.toHexString(bytes);
        }

        return result;
    }

    public static String getSecondaryStoragePath(Context context) {
        String baseDir = null;

        if (DeviceUtils.getSdkInt() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            String[] result = storageManager.getVolumePaths();
            // Needs at least two volume paths and takes the second. On older releases it falls
            // back to the same directory that getPrimaryStoragePath returns.
            if (result != null && result.length >= 2) {
                String secondaryDirectory = result[1];
                if (isVolumeMounted(context, secondaryDirectory)) {
                    baseDir = secondaryDirectory;
                }
            }
        } else {
            baseDir  = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        return baseDir;
    }

    public static boolean isVolumeMounted(Context context, String volume) {
        // A null volume always counts as not mounted.
        if (volume == null) {
            return false;
        }

        boolean mounted = false;
        if (DeviceUtils.getSdkInt() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            String state = null;
            try {
                state = sm.getVolumeState(volume);
            } catch (IllegalArgumentException e) {
                // If getVolumeState rejects the path, the volume counts as not mounted.
                return mounted;
            }

            mounted = Environment.MEDIA_MOUNTED.equals(state);
        } else {
            // Before Ice Cream Sandwich the volume argument is not consulted; the single external
            // storage state decides.
            String state = Environment.getExternalStorageState();
            mounted = state.equals(Environment.MEDIA_MOUNTED);
        }

        return mounted;
    }

}
