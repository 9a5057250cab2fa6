/*
 * Integer codes for archive file versions, with UNKNOWN as 0; the static block registers each code
 * with its name through the inherited register method.
 */
package com.belvovio.parser.internal.c.a.b.internal.archive;

import com.belvovio.parser.internal.vendor.shared.core.internal.system.DecodeStrategy;

public final class FileVersion extends DecodeStrategy {
    public static final int UNKNOWN = 0;
    public static final int VERSION10 = 1;
    public static final int VERSION21 = 2;
    public static final int VERSION22 = 3;

    private FileVersion() {
    }

    static {
        FileVersion.register(new EnumEntry(FileVersion.class, Integer.class) {{
            add("Unknown", 0L);
            add("Version10", 1L);
            add("Version21", 2L);
            add("Version22", 3L);
        }});
    }
}
