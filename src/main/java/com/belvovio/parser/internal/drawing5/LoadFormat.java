/*
 * Enumerates the formats a load can be asked to use as int constants: Auto at 0 through Fodp at
 * 13, plus Unknown at 255. Each name and value is registered with EnumBase when the class loads.
 */
package com.belvovio.parser.internal.drawing5;

public final class LoadFormat extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase
{
    public static final int Auto = 0;
    public static final int Ppt = 1;
    public static final int Pps = 2;
    public static final int Pptx = 3;
    public static final int Ppsx = 4;
    public static final int Odp = 5;
    public static final int Potx = 6;
    public static final int Pptm = 7;
    public static final int Ppsm = 8;
    public static final int Potm = 9;
    public static final int Otp = 10;
    public static final int Ppt95 = 11;
    public static final int Pot = 12;
    public static final int Fodp = 13;
    /**
     * Unknown is 255 rather than 14, so the values do not form one contiguous range.
     */
    public static final int Unknown = 255;

    static {
        register(new PlainEnumInfo(LoadFormat.class, Integer.class) {{
            addConstant("Auto", Auto);
            addConstant("Ppt", Ppt);
            addConstant("Pps", Pps);
            addConstant("Pptx", Pptx);
            addConstant("Ppsx", Ppsx);
            addConstant("Odp", Odp);
            addConstant("Potx", Potx);
            addConstant("Pptm", Pptm);
            addConstant("Ppsm", Ppsm);
            addConstant("Potm", Potm);
            addConstant("Otp", Otp);
            addConstant("Ppt95", Ppt95);
            addConstant("Pot", Pot);
            addConstant("Fodp", Fodp);
            addConstant("Unknown", Unknown);
        }});
    }

    /**
     * The private constructor means code outside the class cannot create instances; only the
     * static constants are used.
     */
    private LoadFormat() {
    }
}
