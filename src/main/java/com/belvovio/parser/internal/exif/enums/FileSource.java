/*
 * Registers file source codes 0 to 3 with Byte as the value type, matching its byte constants
 * rather than the Integer type most classes beside it use.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class FileSource extends EnumBase
{
    public static final byte OTHERS = 0;
    public static final byte FILM_SCANNER = 1;
    public static final byte REFLEXION_PRINT_SCANNER = 2;
    public static final byte DIGITAL_STILL_CAMERA = 3;

    static {
        EnumBase.register(new EnumEntry(FileSource.class, Byte.class) {
            {
                // The values go in as long literals even though the registered type is Byte; each
                // of 0 to 3 fits in a byte.
                this.addValue("Others", 0L);
                this.addValue("FilmScanner", 1L);
                this.addValue("ReflexionPrintScanner", 2L);
                this.addValue("DigitalStillCamera", 3L);
            }
        });
    }

    private FileSource() {
    }
}
