/*
 * Holds three int constants, 0 to 2, in a class that cannot be instantiated. Each is registered
 * under a decoded name through an anonymous j.c when the class initialises, where the sibling
 * classes use j.e instead.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class FileCompatibilityMode extends j
{
    public static final int None = 0;
    public static final int AllowCROnly = 1;
    public static final int PreserveTnefAttachments = 2;

    private FileCompatibilityMode() {
    }

    static {
        j.register(new j.c(FileCompatibilityMode.class, Integer.class) {
            {
                addConstant(StringExtensions.decode(new byte[] { }), None);
                addConstant(StringExtensions.decode(new byte[] { }), AllowCROnly);
                addConstant(StringExtensions.decode(new byte[] { }), PreserveTnefAttachments);
            }
        });
    }
}
