package com.belvovio.parser.internal.fonts2;

import com.belvovio.parser.internal.c.a.ms.System.Enum;

public final class NameId extends Enum
{
    private NameId()
    {
    }


    /**
     * Registers names for ids 0 to 10 with the enum support. The numbers must match the int
     * constants below.
     */
    static
    {
        register(new SimpleEnum(NameId.class, Integer.class)
        {
            {
                addConstant("CopyrightNotice", 0L);
                addConstant("FamilyName", 1L);
                addConstant("SubFamilyName", 2L);
                addConstant("FontId", 3L);
                addConstant("FullFontName", 4L);
                addConstant("Version", 5L);
                addConstant("PostSciptName", 6L);
                addConstant("Trademark", 7L);
                addConstant("Manufacturer", 8L);
                addConstant("Designed", 9L);
                addConstant("Description", 10L);
            }
        });
    }


    /**
     * Plain int values of the same ids, used without an enum lookup. Adding an id means changing
     * both lists.
     */
    public static final int copyrightNotice = 0x0;
    public static final int familyName = 0x1;
    public static final int subFamilyName = 0x2;
    public static final int fontId = 0x3;
    public static final int fullFontName = 0x4;
    public static final int versionName = 0x5;
    public static final int postScriptName = 0x6;
    public static final int trademark = 0x7;
    public static final int manufacturer = 0x8;
    public static final int designer = 0x9;
    public static final int description = 0xA;
}
