/*
 * Holds two int constants, Pst as 0 and Ost as 1, registered under decoded names through an
 * anonymous j.e at class initialisation. These values differ from FileFormatType, where Ost is 7
 * and Pst is 8.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class FileFormat extends j {
    public static final int Pst = 0;
    public static final int Ost = 1;

    private FileFormat() {
    }

    static {
        j.register(new j.e(FileFormat.class, Integer.class) {
            {
                addConstant(StringExtensions.decode(new byte[] { }), Pst);
                addConstant(StringExtensions.decode(new byte[] { }), Ost);
            }
        });
    }

}
