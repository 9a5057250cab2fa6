/*
 * Holds the access choices for opening a file as int bit flags, and a static block registers each
 * value under its display name with EnumBase. FileStream2 accepts only read, write and readWrite.
 */
package com.belvovio.parser.internal.c.a.p.internal.io;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.FlagsAnnotation;
import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.system.KeepAttribute;

@FlagsAnnotation
@KeepAttribute
public final class FileAccess extends EnumBase
{
    public final static int none = 0;

    public final static int read = 0x1;

    public final static int write = 0x2;

    /**
     * Combines both bits to give 0x3, so a mask test for read or for write succeeds on it.
     */
    public final static int readWrite = (read | write);

    public final static int delete = 0x4;

    public final static int inheritable = 0x10;

    static
    {
        register(new FlagsEnumRegistration(FileAccess.class, Integer.class)
        {
            {
                addConstant("None", none);
                addConstant("Read", read);
                addConstant("Write", write);
                addConstant("ReadWrite", readWrite);
                addConstant("Delete", delete);
                addConstant("Inheritable", inheritable);
            }
        });
    }
}
