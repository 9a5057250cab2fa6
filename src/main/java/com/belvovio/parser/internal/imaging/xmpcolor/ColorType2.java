package com.belvovio.parser.internal.imaging.xmpcolor;

import com.belvovio.parser.internal.imaging.core.shared.internal.lang.DecodeStrategy;

/**
 * Swatch color mode defines whether the swatch color is a process color or a spot color.
 * <p/>
 */
public final class ColorType2 extends DecodeStrategy {
    static {
        // Registers the names so "Process" and "Spot" map to the same numbers as PROCESS and SPOT
        // below; the two lists must stay in step.
        DecodeStrategy.register(new DecodeStrategy.EnumEntry(ColorType2.class, Integer.class) {{
            addValue("Process", 1L);
            addValue("Spot", 2L);
        }});
    }

    /**
     * Process color.
     */
    public static final int PROCESS = 1;
    /**
     * Spot color.
     */
    public static final int SPOT = 2;

    /**
     * Holds constants only and is never instantiated.
     */
    private ColorType2() {
    }
}
