/*
 * Maps a type signature to a new, unread tag object, so callers such as the LUT readers create a
 * curve first and then call read on it. Any signature without a case here ends in
 * NotSupportedException2, with the signature named in the message.
 */
package com.belvovio.parser.internal.icc;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.core.imaging.engine.internal.util.ColorUtils;

/**
 * Tag Factory
 */
class TagFactory {
    /**
     * Creates the specific tag for the specified signature
     *
     * @param signature The tag signature
     * @return The created tag
     */
    public static Tag create(int signature) {
        switch (signature) {
            // XyzArrayType has the same value as XyzType, so it also lands on this case.
            case TagTypes.XyzType:
                return new XyzType();
            // The object made for ChromaticAdaptationType still checks for the 'sf32' signature
            // when it reads.
            case TagTypes.ChromaticAdaptationType:
            case TagTypes.S15Fixed16ArrayType:
                return new S15Fixed16ArrayType();
            case TagTypes.CurveType:
                return new CurveType();
            case TagTypes.LutAtoBType:
                return new LutAtoBType();
            case TagTypes.LutBtoAType:
                return new LutBtoAType();
            case TagTypes.Lut8Type:
                return new Lut8Type();
            case TagTypes.Lut16Type:
                return new Lut16Type();
            case TagTypes.ParametricCurveType:
                return new ParametricCurveType();
            case TagTypes.SignatureType:
                return new SignatureType();
            default:
                throw new NotSupportedException2(StringUtils.format("Tag type {0} is not supported",
                        new Object[]{ColorUtils.toSignatureString(signature)}));
        }
    }
}
