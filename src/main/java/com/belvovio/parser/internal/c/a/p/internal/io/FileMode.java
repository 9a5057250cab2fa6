/*
 * Lists the ways a file can be opened or created as plain int values, and a static block registers
 * each under its display name; unlike FileAccess these are exclusive choices, not flags.
 */
package com.belvovio.parser.internal.c.a.p.internal.io;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.system.KeepAttribute;

@KeepAttribute
public final class FileMode extends EnumBase
{
    /**
     * The values run from 1 to 6 without gaps, and FileStream2 range-checks a mode using createNew
     * and append as the two ends.
     */
    public static final int createNew = 0x00000001;

    public static final int create = 0x00000002;

    public static final int open = 0x00000003;

    public static final int openOrCreate = 0x00000004;

    public static final int truncate = 0x00000005;

    public static final int append = 0x00000006;

    static
    {
        register(new EnumRegistration(FileMode.class, Integer.class)
        {
            {
                addConstant("CreateNew", createNew);
                addConstant("Create", create);
                addConstant("Open", open);
                addConstant("OpenOrCreate", openOrCreate);
                addConstant("Truncate", truncate);
                addConstant("Append", append);
            }
        });
    }
}
