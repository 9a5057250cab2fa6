/*
 * Byte constants 0 to 11 naming the twelve slots of a color scheme, with the same names and values
 * registered with EnumBase when the class loads; the private constructor keeps the class from
 * being instantiated.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class ColorSchemeIndex extends EnumBase
{
    /**
     * The values double as positions in ColorScheme's twelve-entry slot array, so they must stay
     * dense from 0 and below twelve.
     */
    public static final byte Dark1 = 0;

    public static final byte Light1 = 1;

    public static final byte Dark2 = 2;

    public static final byte Light2 = 3;

    public static final byte Accent1 = 4;

    public static final byte Accent2 = 5;

    public static final byte Accent3 = 6;

    public static final byte Accent4 = 7;

    public static final byte Accent5 = 8;

    public static final byte Accent6 = 9;

    public static final byte Hyperlink = 10;

    public static final byte FollowedHyperlink = 11;

    static
    {
        // Each name and value pair here repeats one field above, so a constant added or renumbered
        // there must be changed here as well.
        EnumBase.register(new PlainEnumInfo(ColorSchemeIndex.class,
                java.lang.Byte.class)
        {
            {
                this.addConstant("Dark1", (long) 0);
                this.addConstant("Light1", (long) 1);
                this.addConstant("Dark2", (long) 2);
                this.addConstant("Light2", (long) 3);
                this.addConstant("Accent1", (long) 4);
                this.addConstant("Accent2", (long) 5);
                this.addConstant("Accent3", (long) 6);
                this.addConstant("Accent4", (long) 7);
                this.addConstant("Accent5", (long) 8);
                this.addConstant("Accent6", (long) 9);
                this.addConstant("Hyperlink", (long) 10);
                this.addConstant("FollowedHyperlink", (long) 11);
            }
        });
    }

    private ColorSchemeIndex()
    {
    }
}
