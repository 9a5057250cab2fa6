/*
 * Groups fixed uppercase name strings as compile-time constants in a class that cannot be
 * instantiated; unlike the enum classes beside it, nothing is registered.
 */
package com.belvovio.parser.internal.imaging.internal.cad.constants;

public final class DxfNameConstants
{
    public static final String VisualStyle = "VISUALSTYLE";
    public static final String GridDisplay = "GRIDDISPLAY";
    public static final String GridMajor = "GRIDMAJOR";
    public static final String DefaultLighting = "DEFAULTLIGHTING";
    public static final String DefaultLightingType = "DEFAULTLIGHTINGTYPE";
    public static final String Brightness = "BRIGHTNESS";
    public static final String Contrast = "CONTRAST";
    public static final String DisplayName = "DISPLAYNAME";
    public static final String Flags = "FLAGS";
    public static final String Acad = "ACAD";
    public static final String Rtvs = "RTVS";

    /**
     * Private, so the class serves only as a holder of its static strings.
     */
    private DxfNameConstants()
    {
    }
}
