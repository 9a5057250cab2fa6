/*
 * Defines a single file source code, 1, and registers it with EnumBase; no other value has a name
 * here.
 */
package com.belvovio.parser.internal.imaging.internal.tags;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class FileSource extends EnumBase {

    public static final int DirectlyPhotographed = 1;

    static {
        register(new EnumRegistration(FileSource.class, Integer.class) {
            {
                addConstant("DirectlyPhotographed", DirectlyPhotographed);
            }
        });
    }

    private FileSource() {
    }
}
