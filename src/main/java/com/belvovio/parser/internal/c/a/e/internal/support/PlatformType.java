/*
 * Classifies the running operating system as WINDOWS, LINUX or OSX from the platform code that
 * ContactLabels.getOSVersion reports.
 */
package com.belvovio.parser.internal.c.a.e.internal.support;

import com.belvovio.parser.internal.c.a.e.internal.util.ContactLabels;
import com.belvovio.parser.internal.threading2.ManagedThread;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;

public class PlatformType
{
    public static final int WINDOWS = 0;
    public static final int LINUX   = 1;
    public static final int OSX     = 2;

    private static final CultureInfo2 systemCulture = ManagedThread.getCurrent().getCulture();
    private static final CultureInfo2 nzCulture = new CultureInfo2("en-nz");

    public static int getPlatformType()
    {
        // Codes 0 to 3 map to WINDOWS and 6 maps to OSX. Every other code, including unknown ones,
        // falls through to LINUX.
        switch (ContactLabels.getOSVersion().getPlatform())
        {
            case 0:
            case 1:
            case 2:
            case 3:
                return WINDOWS;
            case 6:
                return OSX;

            default:
                return LINUX;
        }
    }
}
