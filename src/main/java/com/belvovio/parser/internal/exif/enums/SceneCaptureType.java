/*
 * Registers scene capture types 0 to 3 as Standard, Landscape, Portrait and NightScene under this
 * class, with int constants holding the same numbers.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class SceneCaptureType extends EnumBase
{
    public static final int STANDARD = 0;
    public static final int LANDSCAPE = 1;
    public static final int PORTRAIT = 2;
    public static final int NIGHT_SCENE = 3;

    static {
        EnumBase.register(new EnumEntry(SceneCaptureType.class, Integer.class) {
            {
                this.addValue("Standard", 0L);
                this.addValue("Landscape", 1L);
                this.addValue("Portrait", 2L);
                this.addValue("NightScene", 3L);
            }
        });
    }

    /**
     * Private, so no instance is made; the class is used only through its constants and its
     * registration.
     */
    private SceneCaptureType() {
    }
}
