package com.belvovio.parser.internal.imaging.internal.adjustments;

import com.belvovio.parser.internal.vendor.graphics.layers.internal.system.EnumBase;

/**
 * Fixed indexes of the Cmyk channels, used both as mixer dictionary keys and as value slots within
 * a channel; they must stay 0..3.
 */
public final class CmykChannelIndex extends EnumBase
{

    /**
     * Cyan number in all channels array
     */
    public final static int CYAN = 0;

    /**
     * Magenta channel number in all channels array
     */
    public final static int MAGENTA = 1;

    /**
     * Yellow channel number in all channels array
     */
    public final static int YELLOW = 2;

    /**
     * Black channel number in all channels array
     */
    public final static int BLACK = 3;

    static
    {
        // Registers the constant names with EnumBase when the class loads.
        EnumBase.register(new CmykChannelRegistry());
    }

    private CmykChannelIndex()
    {

    }

    private final static class CmykChannelRegistry extends EnumRegistration
    {

        CmykChannelRegistry()
        {
            super(CmykChannelIndex.class, Integer.class);
            addConstant("Cyan", CYAN);
            addConstant("Magenta", MAGENTA);
            addConstant("Yellow", YELLOW);
            addConstant("Black", BLACK);
        }

    }

}
