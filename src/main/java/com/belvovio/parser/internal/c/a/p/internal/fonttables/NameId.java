package com.belvovio.parser.internal.c.a.p.internal.fonttables;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/**
 * Integer constants for name identifiers 0 to 10, registered with EnumBase under display strings
 * that differ in form from the constant names; the private constructor leaves only the static
 * fields to use.
 */
public final class NameId extends EnumBase
{
    public static final int COPYRIGHT_NOTICE = 0;
    public static final int FAMILY_NAME = 1;
    public static final int SUB_FAMILY_NAME = 2;
    public static final int FONT_ID = 3;
    public static final int FULL_FONT_NAME = 4;
    public static final int VERSION = 5;
    public static final int POST_SCRIPT_NAME = 6;
    public static final int TRADEMARK = 7;
    public static final int MANUFACTURER = 8;
    public static final int DESIGNER = 9;
    public static final int DESCRIPTION = 10;

    static
    {
        EnumBase.register(new EnumBase.EnumRegistration(NameId.class, Integer.class)
        {
            {
                addValue("CopyrightNotice", 0L);
                addValue("FamilyName", 1L);
                addValue("SubFamilyName", 2L);
                addValue("FontId", 3L);
                addValue("FullFontName", 4L);
                addValue("Version", 5L);
                addValue("PostSciptName", 6L);
                addValue("Trademark", 7L);
                addValue("Manufacturer", 8L);
                addValue("Designed", 9L);
                addValue("Description", 10L);
            }
        });
    }

    private NameId()
    {
        // enum
    }
}
