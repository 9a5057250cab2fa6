package com.belvovio.parser.internal.text.util;

import com.belvovio.parser.internal.core.port.runtime.ms.System.Environment;
import com.belvovio.parser.internal.c.a.s.internal.threading.ManagedThread;
import com.belvovio.parser.internal.core.port.runtime.internal.globalization.CultureInfo;

public class PlatformKind
{
    /**
     * These fields are never used in this class. The first one is read once, when the class loads.
     */
    private static final CultureInfo culture = ManagedThread.getCurrent().getCulture();
    private static final CultureInfo enNzLocale = new CultureInfo("en-nz");    

    /**
     * Gets operating system kind in this runtime.
     *
     * @return 0 for Windows, 2 for Mac OS, 1 for any other operating system.
     */
    public static int getPlatformKind()
    {
        // Platform codes 0 to 3 count as Windows and 6 as Mac OS. Every other code is treated as
        // some other system.
        switch (Environment.getOSVersion().getPlatform())
        {
            case 0:
            case 1:
            case 2:
            case 3:
                return 0;
            case 6:
                return 2;
            default: 
                return 1;
        }
    }
}
