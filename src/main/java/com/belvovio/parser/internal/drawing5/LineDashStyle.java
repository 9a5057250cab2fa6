package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.SimpleEnum;

/**
 * Represents presetted line dash style (PreDefinedLineDashStyle) or custom one (user defined)
 */
public final class LineDashStyle extends SimpleEnum
{
    /**
     * The line dash is not defined.
     */
    public static final byte NotDefined = -1;
    /**
     * The line dash style is Solid.
     */
    public static final byte Solid = 0;
    /**
     * The line dash style is Dot.
     */
    public static final byte Dot = 1;
    /**
     * The line dash style is Dash.
     */
    public static final byte Dash = 2;
    /**
     * The line dash style is LargeDash.
     */
    public static final byte LargeDash = 3;
    /**
     * The line dash style is DashDot.
     */
    public static final byte DashDot = 4;
    /**
     * The line dash style is LargeDashDot.
     */
    public static final byte LargeDashDot = 5;
    /**
     * The line dash style is LargeDashDotDot.
     */
    public static final byte LargeDashDotDot = 6;
    /**
     * The line dash style is SystemDash.
     */
    public static final byte SystemDash = 7;
    /**
     * The line dash style is SystemDot.
     */
    public static final byte SystemDot = 8;
    /**
     * The line dash style is SystemDashDot.
     */
    public static final byte SystemDashDot = 9;
    /**
     * The line dash style is SystemDashDotDot.
     */
    public static final byte SystemDashDotDot = 10;
    /**
     * The line dash style is custom.
     */
    public static final byte Custom = 11;

    /**
     * Private constructor: the class only holds byte constants and is never instantiated.
     */
    private LineDashStyle()
    {}

    static
    {
        // Registered as Byte to match the byte constants. Values run contiguously from -1 to 11.
        register(new SimpleEnum.SimpleEnumInfo(LineDashStyle.class, Byte.class)
        {
            {
                // NotDefined (-1) means no dash style is set, while Solid (0) is an actual style.
                addConstant("NotDefined", LineDashStyle.NotDefined);
                addConstant("Solid", LineDashStyle.Solid);
                addConstant("Dot", LineDashStyle.Dot);
                addConstant("Dash", LineDashStyle.Dash);
                addConstant("LargeDash", LineDashStyle.LargeDash);
                addConstant("DashDot", LineDashStyle.DashDot);
                addConstant("LargeDashDot", LineDashStyle.LargeDashDot);
                addConstant("LargeDashDotDot", LineDashStyle.LargeDashDotDot);
                // The System styles take 7 through 10.
                addConstant("SystemDash", LineDashStyle.SystemDash);
                addConstant("SystemDot", LineDashStyle.SystemDot);
                addConstant("SystemDashDot", LineDashStyle.SystemDashDot);
                addConstant("SystemDashDotDot", LineDashStyle.SystemDashDotDot);
                // Custom (11) is last and stands for a user-defined dash pattern rather than a
                // preset.
                addConstant("Custom", LineDashStyle.Custom);
            }
        });
    }
}
