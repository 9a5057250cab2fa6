/*
 * Registers a single value, 1 as DirectlyPhotographed, under this class; no other origin code has
 * a name here.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ImageOrigin extends EnumBase
{
    public static final int DIRECTLY_PHOTOGRAPHED = 1;

    static {
        EnumBase.register(new EnumEntry(ImageOrigin.class, Integer.class) {
            {
                this.addValue("DirectlyPhotographed", 1L);
            }
        });
    }

    private ImageOrigin() {
    }
}
