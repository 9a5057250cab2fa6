/*
 * Integer flash mode codes written in hexadecimal and registered with EnumBase under Integer, by
 * names built from the field names. The set is sparse: values such as 2, 3 and 4 have no entry.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class FlashMode extends EnumBase {
    /**
     * The fields use hex while the registration uses decimal for the same values, for example 0x0d
     * is 13, 0x0f is 15, 0x14 is 20, 0x18 is 24, 0x1d is 29 and 0x20 is 32; a new mode must be
     * converted so both lists agree.
     */
    public final static int   NO_FLASH                                          = 0x00;
    public final static int   FIRED                                             = 0x01;
    public final static int   FIRED_RETURN_LIGHT_NOT_DETECTED                   = 0x05;
    public final static int   FIRED_RETURN_LIGHT_DETECTED                       = 0x07;
    public final static int   YES_COMPULSORY                                    = 0x09;
    public final static int   YES_COMPULSORY_RETURN_LIGHT_NOT_DETECTED          = 0x0d;
    public final static int   YES_COMPULSORY_RETURN_LIGHT_DETECTED              = 0x0f;
    public final static int   NO_COMPULSORY                                     = 0x10;
    public final static int   NO_DID_NOT_FIRE_RETURN_LIGHT_NOT_DETECTED         = 0x14;
    public final static int   NO_AUTO                                           = 0x18;
    public final static int   YES_AUTO                                          = 0x19;
    public final static int   YES_AUTO_RETURN_LIGHT_NOT_DETECTED                = 0x1d;
    public final static int   YES_AUTO_RETURN_LIGHT_DETECTED                    = 0x1f;
    public final static int   NO_FLASH_FUNCTION                                 = 0x20;


    static
    {
        // Entries are registered in ascending value, from Noflash at 0 to NoFlashFunction at 32;
        // the names drop the underscores and change case, so "Noflash" and "NoFlashFunction" are
        // distinct strings.
        EnumBase.register(new EnumEntry(FlashMode.class, Integer.class)
        {{
            addConstant("Noflash", 0L);
            addConstant("Fired", 1L);
            addConstant("FiredReturnLightNotDetected", 5L);
            addConstant("FiredReturnLightDetected", 7L);
            addConstant("YesCompulsory", 9L);
            addConstant("YesCompulsoryReturnLightNotDetected", 13L);
            addConstant("YesCompulsoryReturnLightDetected", 15L);
            addConstant("NoCompulsory", 16L);
            addConstant("NoDidNotFireReturnLightNotDetected", 20L);
            addConstant("NoAuto", 24L);
            addConstant("YesAuto", 25L);
            addConstant("YesAutoReturnLightNotDetected", 29L);
            addConstant("YesAutoReturnLightDetected", 31L);
            addConstant("NoFlashFunction", 32L);
        }});
    }
    private FlashMode() { }
}
