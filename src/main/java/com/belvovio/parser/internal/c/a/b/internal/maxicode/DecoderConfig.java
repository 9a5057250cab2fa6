/*
 * Holds the fixed pattern and ratio settings used by DefaultScanner to match runs along a scan
 * line. Its one pattern is nine runs of equal width, registered for DecodeType.MAXI_CODE, and the
 * constants below are passed straight to SegmentMerger.matchPatterns.
 */
package com.belvovio.parser.internal.c.a.b.internal.maxicode;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.geometry.ChecksummedBytes;
import com.belvovio.parser.internal.barcode.geometry.ZebraPatternSet;

public class DecoderConfig {

    /**
     * The NONE initializer is always overwritten, because the constructor sets MAXI_CODE before it
     * builds the pattern set.
     */
    public SingleDecodeType decodeType = DecodeType.NONE;
    public ZebraPatternSet decoder;

    public float getHighRatio() {
        return 0.7f;
    }

    public float getLowRatio() {
        return 0.5f;
    }

    public float getOffset() {
        return 0.0f;
    }

    public int getSampleCount() {
        return 2;
    }

    /**
     * Shared instance. Every DefaultScanner reads its settings from it, so any change here affects
     * all scans.
     */
    public final static DecoderConfig DEFAULT = new DecoderConfig();

    public DecoderConfig(){
        this.decodeType = DecodeType.MAXI_CODE;
        ObjectList<ChecksummedBytes> patterns = new ObjectList<ChecksummedBytes>();
        patterns.add(new ChecksummedBytes(new byte[]{ 1, 1, 1, 1, 1, 1, 1, 1, 1 }, 1));
        decoder = new ZebraPatternSet(patterns, this.decodeType);
    }
}
