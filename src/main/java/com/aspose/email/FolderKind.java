package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Specifies the kind of a folder.
 */
public final class FolderKind extends j {
    /**
     * The normal, non-search folder.
     */
    public static final int Normal = 1;
    /**
     * A search folder.
     */
    public static final int Search = 2;

    private FolderKind() {
    }

    static {
        j.register(new j.c(FolderKind.class, Integer.class) {
            {
                addConstant(zbno.a(new byte[]{}), 1L);
                addConstant(zbno.a(new byte[]{}), 2L);
            }
        });
    }
}
