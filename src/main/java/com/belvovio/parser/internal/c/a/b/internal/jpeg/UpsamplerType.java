/*
 * Int constants for six upsampler kinds, registered with EnumBase under names so values 0 to 5 map
 * to and from names.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class UpsamplerType extends EnumBase {
    private UpsamplerType() {
    }

    public static final int intUpsampler = 0;
    public static final int h2v2Upsampler = 1;
    public static final int h2v1Upsampler = 2;
    public static final int fullsizeUpsampler = 3;
    public static final int h2v2FancyUpsampler = 4;
    public static final int h2v1FancyUpsampler = 5;

    static {
        // Each registered number must match its constant, or lookups by name and by value would
        // disagree.
        register(new EnumEntry(UpsamplerType.class, Integer.class) {
            {
                addValue("IntUpsampler", 0L);
                addValue("H2V2Upsampler", 1L);
                addValue("H2V1Upsampler", 2L);
                addValue("FullsizeUpsampler", 3L);
                addValue("H2V2FancyUpsampler", 4L);
                addValue("H2V1FancyUpsampler", 5L);
            }
        });
    }
}
