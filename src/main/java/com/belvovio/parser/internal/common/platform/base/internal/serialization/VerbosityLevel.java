/*
 * Integer constants for two verbosity levels, Simple as 0 and Full as 1, registered by name with
 * EnumBase when the class loads; outside code cannot create instances.
 */
package com.belvovio.parser.internal.common.platform.base.internal.serialization;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.Marker;

@Marker
public final class VerbosityLevel extends EnumBase {
    private VerbosityLevel() {

    }

    public static final int SIMPLE = 0;

    public static final int FULL = 1;

    static {
        register(new EnumEntry(VerbosityLevel.class, Integer.class) {
            {
                addValue("Simple", SIMPLE);
                addValue("Full", FULL);
            }
        });
    }
}
