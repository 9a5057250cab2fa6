/*
 * Static helpers for platform detection and thread culture. getPlatformKind maps the operating
 * system's platform code to the values 0, 1 and 2, matching FontCharset's constants. The culture
 * methods set both the UI culture and the formatting culture of the current thread, either to a
 * named culture, to en-nz, or back to the UI culture captured when the class was loaded.
 */
package com.belvovio.parser.internal.fonts;

import com.belvovio.parser.internal.barcode.core.Environment2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.shared.lib.base.internal.io.IoUtils;
import com.belvovio.parser.internal.threading.ManagedThread;

/**
 * Platform detection and culture switching helpers.
 */
public class ZebraPatternTable
{	
	/**
     * Culture of the current thread when this class was loaded.
     */
	private static final CultureInfo2 originalUiCulture = ManagedThread.current().getUiCulture(); 
	
	/**
     * The "en-nz" culture.
     */
	private static final CultureInfo2 enNzCulture = new CultureInfo2("en-nz");
	
	public static int getPlatformKind()
	{
		// Platform codes 0 through 3 give 0 and code 6 gives 2; every other code gives 1.
		switch (Environment2.getOperatingSystem().getPlatform())
		{
			case 0:
			case 1:
			case 2:
			case 3:
				return 0;// Windows
			case 6:
				return 2;// Mac Os
			
			default:
				return 1;// Unix
		}
	}
	
	public static int defaultValue()
	{
		return Environment2.getDefaultValue();
	}
	
	public static void setCulture(String cultureName)
	{
		// Builds a new culture object from the name on each call.
		final CultureInfo2 culture = new CultureInfo2(cultureName);
    	ManagedThread.current().setUiCulture(culture);
    	ManagedThread.current().setCulture(culture);
	}
	
	
	public static String getCultureNamespace()
	{
		return ManagedThread.current().getUiCulture().getNamespace();
	}
	
	public static void useEnNzCulture()
	{
		ManagedThread.current().setUiCulture(enNzCulture);
    	ManagedThread.current().setCulture(enNzCulture);
	}
	
	/**
	 * Sets both cultures to the captured UI culture, so the formatting culture also becomes that
	 * UI culture even if it differed at load time.
	 */
	public static void restoreOriginalCulture()
	{
		ManagedThread.current().setUiCulture(originalUiCulture);
    	ManagedThread.current().setCulture(originalUiCulture);
	}
	
	public static String convert(String str)
	{
		return IoUtils.convert(str);
	}
}
