package com.zennolor.psn.android.jpdect.gdw03.middle;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;

/** Class for retrieving various kinds of information used * to make application adapt to the hosting device capabilities.*/
public final class HdvcmBuild {



	/**
	 * A load failure throws UnsatisfiedLinkError out of the static initializer, so the class
	 * becomes unusable.
	 */
	private static void loadOptionalLibrary(String jniLib) {
		System.loadLibrary(jniLib);
	}

    /**
     * @return true if hardware is supported
     */
	public static boolean isSupported() {
		// hasNeon runs before the ABI check, so the native query always runs and is cached, even
		// on non-armv7 devices.
		boolean hasNeon = hasNeon();
		boolean supported = true;
		supported = supported && isArmv7();
		supported = supported && hasNeon;
		return supported;
	}

	/**
	 * Returns null when the package lookup fails.
	 */
	public static String getAppName(Context context) {
		String appName = null;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			appName = packageInfo.applicationInfo.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("Application name not found.");
		}
		return appName;
	}

    /**
     * Returns null when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("package not found.");
        }
        return versionName;
    }

    public static String getMyMACAddress() {
        return ModelInterface.getInstance().getOwnMacAddress();
    }

    protected static boolean isArmv7() {
        boolean isArmv7 = false;
        try {
            // Uses the primary ABI only; any Throwable counts as not armv7.
            isArmv7 = Build.CPU_ABI.startsWith("armeabi-v7");
        } catch (Throwable e) {
        }
        return isArmv7;
    }
    
    /**
     * Whenever this returns false, all armv7 check should be discarded.
     * @return has neon on ?
     */
    private static Boolean sHasNeon = null;
    private static boolean hasNeon() {
        // The result is cached after the first native call.
        if (sHasNeon == null) {
            sHasNeon = nativeHasNeon();
        }
        return sHasNeon;
    }

    /**
     * 10.0 on devices matching the prefix in isP07D, otherwise 1.0.
     */
    public static double getMicVolume() {
        if (needLouderMicVolume()) {
            return 10.0;
        }
        return 1.0;
    }

    private static boolean needLouderMicVolume() {
        return isP07D();
    }

    private static boolean isP07D() {
        return Build.DEVICE.startsWith("P-07D");
    }
    
    //TODO: add only the device with echo canceler
    public static boolean hasBuiltInEchoCanceller() {
        return isGTI9100();
    }
    //TODO: put this function in a separated class
    private static boolean isGTI9100() {
        return Build.DEVICE.startsWith("GT-I9100");
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    /**
     * Check if the device need to do muteoff operation for a call transition to in-call state
     */
    public static boolean shouldMuteOffInCommunication() {
        // Prefix match on Build.DEVICE, so model variants that share a prefix also match.
        return Build.DEVICE.startsWith("GT-I9100")
               || Build.DEVICE.startsWith("SC-02C")
               || Build.DEVICE.startsWith("SC-05D")
               || Build.DEVICE.startsWith("GT-N7000");
    }
    
    private static final int buildVersion;
    static {
        // Runs on first use of the class; the library must be loaded before nativeHasNeon is
        // called.
        loadOptionalLibrary("hdvcm_android");
        buildVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
    }
    private static native boolean nativeHasNeon();
};
