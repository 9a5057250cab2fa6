/*
 * Registers three Integer-backed constants, 0 to 2, with the enum base class; the private
 * constructor prevents instances, so only the registration exposes them.
 */
package com.belvovio.parser.internal.mapi.internal.emfplus;

public final class ImageDataType extends com.belvovio.parser.internal.c.a.ms.System.Enum {
    static {
        register(new SimpleEnum(ImageDataType.class, Integer.class) {
            {
                addConstant("ImageDataTypeUnknown", 0L);
                addConstant("ImageDataTypeBitmap", 1L);
                addConstant("ImageDataTypeMetafile", 2L);
            }
        });
    }

    private ImageDataType() {
    }
}
