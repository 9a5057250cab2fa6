package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Edge flags to include in search
 */
public final class EdgeMode extends EnumBase
{
    /**
     * No edge
     */
    public static final int None = 0;
    /**
     * Start edge
     */
    public static final int Start = 1;
    /**
     * End edge
     */
    public static final int End = 2;
    /**
     * Both edges
     */
    public static final int Both = 3;//Start | End

    static {
        register(new EnumEntry(EdgeMode.class, Integer.class) {{
            // These names and values must stay in step with the constants; Both is the bitwise
            // union of Start and End.
            add("None", (long) 0);
            add("Start", (long) 1);
            add("End", (long) 2);
            add("Both", (long) 3);
        }});
    }

    private EdgeMode()
    {
    }
}
