package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
* Specifies synchronization options.
*/
public final class SyncFolderType extends j
{
    /**
     * Synchronizes changes for only folder elements.
     */
    public static final int Items = 1;
    /**
     * Synchronizes changes for only subfolders.
     */
    public static final int SubFolders = 2;
    /**
     * Synchronizes changes for both of folder elements and subfolders.
     */
    public static final int All = 3;

    private SyncFolderType()
    {
    }

    static
    {
        com.aspose.email.SyncFolderType.register(new com.belvovio.parser.internal.c.a.e.s.j.c(SyncFolderType.class, Integer.class)
        {
            {
                addConstant(StringDecoder.decode(new byte[]{}), (long)1l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)2l);
                addConstant(StringDecoder.decode(new byte[]{}), (long)3l);

            }
        });
    }
}
