/*
 * Implements EncoderFactory by producing a new DoubleArrayValue for whatever count the caller
 * requests in create.
 */
package com.belvovio.parser.internal.vendor.imaging.core.internal.valuefactories;

import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.codecs.EncoderFactory;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.metadata.values.DoubleArrayValue;

public class DoubleArrayValueFactory implements EncoderFactory {
    public final TiffDataType2 create(int count) {
        return new DoubleArrayValue(count);
    }
}
