/*
 * Opcodes that PathCodec writes as a single byte before each path operation and switches on when
 * reading. Each code is also registered under a name with EnumBase; those numbers must match the
 * constants.
 */
package com.belvovio.parser.internal.foundation.rendering;

import com.belvovio.parser.internal.core.embedded.document.internal.ms.System.EnumBase;

public final class PathOperation extends EnumBase {
    public static final int MOVE_TO = 0;
    public static final int LINE_TO = 1;
    public static final int CURVE_TO = 2;
    public static final int CLOSE = 3;

    private PathOperation() {
    }

    static {
        register(new EnumRegistration(PathOperation.class, Integer.class) {
            {
                addValue("MoveTo", 0L);
                addValue("LineTo", 1L);
                addValue("CurveTo", 2L);
                addValue("Close", 3L);
            }
        });
    }
}
