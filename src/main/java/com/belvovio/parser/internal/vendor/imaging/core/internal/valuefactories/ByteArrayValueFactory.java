/*
 * Implements EncoderFactory by producing a new ByteArrayValue of a requested size each time create
 * is called.
 */
package com.belvovio.parser.internal.vendor.imaging.core.internal.valuefactories;

import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.codecs.EncoderFactory;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.vendor.imaging.core.internal.tiffvalues.ByteArrayValue;

public class ByteArrayValueFactory implements EncoderFactory {
    /**
     * count goes straight to the constructor of the value object, unchecked.
     */
    public final TiffDataType2 create(int count) {
        return new ByteArrayValue(count);
    }
}
