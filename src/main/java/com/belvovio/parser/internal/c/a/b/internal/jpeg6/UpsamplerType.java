/*
 * Four integer upsampler kinds, registered with EnumBase under display names when the class loads;
 * the private constructor stops the type from being instantiated.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class UpsamplerType extends EnumBase {
    public static final int INT_UPSAMPLER = 0;
    public static final int H2V2_UPSAMPLER = 1;
    public static final int H2V1_UPSAMPLER = 2;
    public static final int FULLSIZE_UPSAMPLER = 3;

    /**
     * Prevents a default instance of the UpsamplerType class from being created.
     */
    private UpsamplerType() {
    }

    static {
        // The anonymous subclass's instance initializer pairs each display name with its constant.
        register(new EnumEntry(UpsamplerType.class, Integer.class) {
            {
                addConstant("IntUpsampler", INT_UPSAMPLER);
                addConstant("H2V2Upsampler", H2V2_UPSAMPLER);
                addConstant("H2V1Upsampler", H2V1_UPSAMPLER);
                addConstant("FullsizeUpsampler", FULLSIZE_UPSAMPLER);
            }
        });
    }
}
