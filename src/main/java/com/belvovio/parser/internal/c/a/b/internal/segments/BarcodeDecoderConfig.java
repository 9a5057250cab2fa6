/*
 * Holds fixed decoding settings: a PDF_417 decode type, a ZebraPatternSet built from two
 * checksummed byte patterns, and constant scores, offset and level. DEFAULT is one shared instance
 * made by the same constructor.
 */
package com.belvovio.parser.internal.c.a.b.internal.segments;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.geometry.ChecksummedBytes;
import com.belvovio.parser.internal.barcode.geometry.ZebraPatternSet;

import java.util.ArrayList;
import java.util.List;

class BarcodeDecoderConfig {
    public SingleDecodeType decodeType = DecodeType.NONE;
    public ZebraPatternSet decoder = null;

    public static final BarcodeDecoderConfig DEFAULT = new BarcodeDecoderConfig();

    public float getPrimaryScore() {
        return 0.9f;
    }

    public float getSecondaryScore() {
        return 0.7f;
    }

    public float getOffset() {
        return 0;
    }

    public int getLevel() {
        return 1;
    }

    public BarcodeDecoderConfig() {
        // Replaces the NONE set by the field initializer. The pattern set below is built with this
        // value, so this assignment has to come first.
        this.decodeType = DecodeType.PDF_417;

        List<ChecksummedBytes> barcodes = new ArrayList<ChecksummedBytes>();
        barcodes.add(new ChecksummedBytes(new byte[]{8, 1, 1, 1, 1, 1, 1, 3}, 1));
        barcodes.add(new ChecksummedBytes(new byte[]{7, 1, 1, 3, 1, 1, 1, 2}, 10));
        this.decoder = new ZebraPatternSet(barcodes, this.decodeType);
    }
}
