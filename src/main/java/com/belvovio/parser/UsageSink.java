package com.belvovio.parser;

/**
 * State of metered (usage-based) licensing. No metered key can be set in this build, so there is
 * never a metered status or licence flag.
 */
final class UsageSink
{
    private UsageSink()
    {
    }

    /**
     * Zero: no metered licence is active.
     */
    public static int getStatus()
    {
        return 0;
    }

    /**
     * Bit 1 set would mean a metered licence; none is ever set.
     */
    public static int getLicenseFlags()
    {
        return 0;
    }

    /**
     * There is no metered key to clear.
     */
    public static void resetMeteredKey()
    {
    }
}
