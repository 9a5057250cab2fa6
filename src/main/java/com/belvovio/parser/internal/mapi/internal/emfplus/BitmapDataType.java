/*
 * Registers two Integer-backed constants, 0 and 1, with the enum base class; the private
 * constructor means the class is used only through that registration.
 */
package com.belvovio.parser.internal.mapi.internal.emfplus;

public final class BitmapDataType extends com.belvovio.parser.internal.c.a.ms.System.Enum {
    static {
        register(new SimpleEnum(BitmapDataType.class, Integer.class) {
            {
                addConstant("BitmapDataTypePixel", 0L);
                addConstant("BitmapDataTypeCompressed", 1L);
            }
        });
    }

    private BitmapDataType() {
    }
}
