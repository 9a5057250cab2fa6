/*
 * Names light source codes used for white balance and registers each with EnumBase under a display
 * name. The values are not contiguous: 0 to 4, 9 to 15, 17 to 24 and 255. Every field is
 * registered, in ascending order, inside one static initializer that runs once when the class is
 * initialized.
 */
package com.belvovio.parser.internal.imaging.internal.tags;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

public final class WhiteBalance extends EnumBase {

    public static final int Unknown = 0;
    public static final int Daylight = 1;
    public static final int Fluorescent = 2;
    public static final int Tungsten = 3;
    public static final int Flash = 4;
    /**
     * Numbering jumps from Flash (4) to Fineweather (9); 5 to 8 have no constant.
     */
    public static final int Fineweather = 9;
    public static final int Cloudyweather = 10;
    public static final int Shade = 11;
    public static final int DaylightFluorescent = 12;
    public static final int DayWhiteFluorescent = 13;
    public static final int CoolWhiteFluorescent = 14;
    public static final int WhiteFluorescent = 15;
    /**
     * 16 is skipped between WhiteFluorescent (15) and StandardlightA (17).
     */
    public static final int StandardlightA = 17;
    public static final int StandardlightB = 18;
    public static final int StandardlightC = 19;
    public static final int D55 = 20;
    public static final int D65 = 21;
    public static final int D75 = 22;
    public static final int D50 = 23;
    public static final int IsoStudioTungsten = 24;
    /**
     * OtherLightSource is 255, apart from the run ending at IsoStudioTungsten (24); 25 to 254 have
     * no constant.
     */
    public static final int OtherLightSource = 255;

    static {
        register(new EnumRegistration(WhiteBalance.class, Integer.class) {
            {
                addConstant("Unknown", Unknown);
                addConstant("Daylight", Daylight);
                addConstant("Fluorescent", Fluorescent);
                addConstant("Tungsten", Tungsten);
                addConstant("Flash", Flash);
                addConstant("Fineweather", Fineweather);
                addConstant("Cloudyweather", Cloudyweather);
                addConstant("Shade", Shade);
                addConstant("DaylightFluorescent", DaylightFluorescent);
                addConstant("DayWhiteFluorescent", DayWhiteFluorescent);
                addConstant("CoolWhiteFluorescent", CoolWhiteFluorescent);
                addConstant("WhiteFluorescent", WhiteFluorescent);
                addConstant("StandardlightA", StandardlightA);
                addConstant("StandardlightB", StandardlightB);
                addConstant("StandardlightC", StandardlightC);
                addConstant("D55", D55);
                addConstant("D65", D65);
                addConstant("D75", D75);
                addConstant("D50", D50);
                // Registered names ISOstudiotungsten and Otherlightsource differ in case and
                // spacing from their fields IsoStudioTungsten and OtherLightSource.
                addConstant("ISOstudiotungsten", IsoStudioTungsten);
                addConstant("Otherlightsource", OtherLightSource);
            }
        });
    }

    private WhiteBalance() {
    }
}
