package com.belvovio.parser.internal.threading;

/**
 * Defines constants that specify whether a {@link EventWaitHandle2} resets
 * automatically or manually after receiving a signal. This class cannot be
 * inherited.
 */
public final class EventResetMode extends com.belvovio.parser.internal.barcode.core.EnumBase
{
    /**
     * When signaled, resets automatically after releasing a single waiting
     * thread.
     */
    public static final int autoReset = 0;
    /**
     * When signaled, remains signaled until it is reset.
     */
    public static final int manualReset = 1;

    static
    {
        // The registered names map to 0 and 1, matching autoReset and manualReset.
        com.belvovio.parser.internal.barcode.core.EnumBase.register(new com.belvovio.parser.internal.barcode.core.EnumBase.EnumEntry(EventResetMode.class, Integer.class)
        {
            {
                addConstant("AutoReset", 0L);
                addConstant("ManualReset", 1L);
            }
        });
    }

    private EventResetMode() {}
}
