/*
 * Byte codes 0 to 3 for the kind of device an image came from, registered with EnumBase under the
 * Byte type.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class FileSource extends EnumBase {
    /**
     * Each cast is applied to an int literal that already fits in a byte, so every stored value
     * equals the number registered below.
     */
    public final static byte   OTHERS                   = (byte)0;
    public final static byte   FILM_SCANNER             = (byte)1;
    public final static byte   REFLEXION_PRINT_SCANNER  = (byte)2;
    public final static byte   DIGITAL_STILL_CAMERA     = (byte)3;

    static {
        EnumBase.register(new EnumEntry(FileSource.class, Byte.class) {{
            addConstant("Others", 0L);
            addConstant("FilmScanner", 1L);
            addConstant("ReflexionPrintScanner", 2L);
            addConstant("DigitalStillCamera", 3L);
        }});
    }
    private FileSource() { }
}
