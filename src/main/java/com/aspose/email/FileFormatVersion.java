/*
 * Holds two int constants, Unicode as 0 and ANSI as 1, behind a private constructor. Each is
 * registered under a decoded name through an anonymous j.e at class initialisation.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class FileFormatVersion extends j {
    public static final int Unicode = 0;
    public static final int ANSI = 1;

    private FileFormatVersion() {
    }

    static {
        j.register(new j.e(FileFormatVersion.class, Integer.class) {
            {
                addConstant(StringExtensions.decode(new byte[] { }), Unicode);
                addConstant(StringExtensions.decode(new byte[] { }), ANSI);
            }
        });
    }

}
