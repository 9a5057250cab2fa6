/*
 * Names fourteen flash codes as int constants and registers the same fourteen values with display
 * names under this class; the set is sparse, running 0, 1, 5, 7 and on up to 32.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class Flash extends EnumBase
{
    /**
     * These are compile-time constants, so code that reads, say, Flash.FIRED gets the inlined 1
     * and does not by that read alone trigger the static block below.
     */
    public static final int NO_FLASH = 0;
    public static final int FIRED = 1;
    public static final int FIRED_RETURN_LIGHT_NOT_DETECTED = 5;
    public static final int FIRED_RETURN_LIGHT_DETECTED = 7;
    public static final int YES_COMPULSORY = 9;
    public static final int YES_COMPULSORY_RETURN_LIGHT_NOT_DETECTED = 13;
    public static final int YES_COMPULSORY_RETURN_LIGHT_DETECTED = 15;
    public static final int NO_COMPULSORY = 16;
    public static final int NO_DID_NOT_FIRE_RETURN_LIGHT_NOT_DETECTED = 20;
    public static final int NO_AUTO = 24;
    public static final int YES_AUTO = 25;
    public static final int YES_AUTO_RETURN_LIGHT_NOT_DETECTED = 29;
    public static final int YES_AUTO_RETURN_LIGHT_DETECTED = 31;
    public static final int NO_FLASH_FUNCTION = 32;

    static {
        EnumBase.register(new EnumEntry(Flash.class, Integer.class) {
            {
                // Only listed values get a name here; a raw value such as 2 or 3, which falls in a
                // gap, has no entry in this registration.
                this.addValue("Noflash", 0L);
                this.addValue("Fired", 1L);
                this.addValue("FiredReturnLightNotDetected", 5L);
                this.addValue("FiredReturnLightDetected", 7L);
                this.addValue("YesCompulsory", 9L);
                this.addValue("YesCompulsoryReturnLightNotDetected", 13L);
                this.addValue("YesCompulsoryReturnLightDetected", 15L);
                this.addValue("NoCompulsory", 16L);
                this.addValue("NoDidNotFireReturnLightNotDetected", 20L);
                this.addValue("NoAuto", 24L);
                this.addValue("YesAuto", 25L);
                this.addValue("YesAutoReturnLightNotDetected", 29L);
                this.addValue("YesAutoReturnLightDetected", 31L);
                this.addValue("NoFlashFunction", 32L);
            }
        });
    }

    private Flash() {
    }
}
