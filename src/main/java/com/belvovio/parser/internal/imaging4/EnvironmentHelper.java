/*
 * Static access to the runtime environment: resources, platform type, the fonts directory, system
 * info, paths and the current thread's culture. The culture helpers rely on state captured at
 * class load. The thread culture at that moment is kept in currentCulture, useInvariantCulture
 * switches both culture and UI culture to an en-nz culture, and restoreCulture puts the captured
 * one back. restoreCulture therefore returns to the culture of whichever thread first loaded the
 * class, not to one saved by a matching useInvariantCulture call.
 */
package com.belvovio.parser.internal.imaging4;

import com.belvovio.parser.internal.c.a.p.internal.threading.ManagedThread;
import com.belvovio.parser.internal.c.a.p.internal.support.ResourceLoader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Environment;
import com.belvovio.parser.internal.globalization.Culture;

public class EnvironmentHelper {
	/**
	 * Returned by getFontsDirectory when WINDIR is not set.
	 */
	private static String windowsFontsPath = "c:\\Windows\\Fonts";
    private static final Culture currentCulture;
    private static final Culture newZealandCulture;

	static {
        currentCulture = ManagedThread.currentThread().getCurrentCulture();
        newZealandCulture = new Culture("en-nz");
	}
	
	private EnvironmentHelper() {
	}

	public static  Stream openResource(String resourcePath){
		return ResourceLoader.openStream(ResourceLoader.class, resourcePath);
    }

    public static Stream openFileStream(String path){
		throw new UnsupportedOperationException();
    }

    // maps the OS platform id to a platform type
    public static int getPlatformType() {
		int platformType = 0;
		int pid = Environment.getOSVersion().getPlatform();
		// Platform ids 0 to 3 all give 0, and ids 4, 6, 9 and 10 give 1 to 4 in that order, so pid
		// 6 returns 2. Any other id, such as 5 or 7, throws.
		switch (pid) {
			case 0:
			case 1:
			case 2:
			case 3:
				platformType = 0;
				break;
			case 4:
				platformType = 1;
				break;
			case 6:
				platformType = 2;
				break;
			case 9:
				platformType = 3;
				break;
			case 10:
				platformType = 4;
				break;
			default:
				throw new UnsupportedOperationException("Unsupported Platform, pid: " + pid);
		}
		return platformType;
	}
    
    public static String getFontsDirectory() {
		try {
			// A SecurityException while reading WINDIR yields an empty string rather than the
			// fallback path.
			String winDir = Environment.getEnvironmentVariable("WINDIR");
			if (winDir == null) {
				return windowsFontsPath;
			} else {
				return PathHelper.combine(winDir, "Fonts");
			}
		} catch (SecurityException ex) {
			return "";
		}
    }

	public static int getSystemInfo() {
		return Environment.getSystemInfo();
	}
	
	/**
	 * Both the culture and the UI culture of the current thread are set to the same new Culture
	 * built from name.
	 */
	public static void setCulture(final String name) {
		final Culture ci = new Culture(name);
        ManagedThread.currentThread().setCurrentCulture(ci);
        ManagedThread.currentThread().setCurrentUICulture(ci);
	}
	
	public static String getCurrentCulture() {
		return ManagedThread.currentThread().getCurrentCulture().getName();
	}
	
	public static void useInvariantCulture() {
        ManagedThread.currentThread().setCurrentCulture(newZealandCulture);
        ManagedThread.currentThread().setCurrentUICulture(newZealandCulture);		
	}
	
	public static void restoreCulture() {
        ManagedThread.currentThread().setCurrentCulture(currentCulture);
        ManagedThread.currentThread().setCurrentUICulture(currentCulture);		
	}
	
    public static String getFullPath(String path) {
        return FileHelper.getFullPath(path);
    }

    /**
     * Only platform type 1 (pid 4) gets backslashes turned into forward slashes, and every other
     * platform returns path unchanged. On an unknown platform the exception from getPlatformType
     * propagates out of here.
     */
    public static String normalizeSeparators(String path) {
        int currentPlatform = getPlatformType();
        if (currentPlatform == 1) {
            return path.replace("\\", "/");
        }
        return path;
    }
}
