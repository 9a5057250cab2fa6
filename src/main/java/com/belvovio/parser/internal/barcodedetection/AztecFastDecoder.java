/*
 * Aztec decoding that swaps the candidate search for FastRegionDetector, limited by an area factor
 * of 0.1. It then passes the candidates to the base class's shared decodeCandidates, so symbol
 * location, deduplication and text decoding stay the same.
 */
package com.belvovio.parser.internal.barcodedetection;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.aztec.AztecCandidate;
import com.belvovio.parser.internal.aztec.DecodeResult;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.decoding.DecodeInput;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.regions.FastRegionDetector;

import java.util.ArrayList;
import java.util.List;

class AztecFastDecoder extends AztecBarcodeDecoder
{
    public AztecFastDecoder(ByteBitmap2 image, AbortCheck abortCheck, BaseDecodeType decodeTypes)
    {
        super(image, abortCheck, decodeTypes);
    }

    @Override
    public java.util.List<DecodeResult> decode(DecodeInput input)
    {
        final float AREA_LIMIT = 0.1f;
        // Polls for abort before detection as well as after it, and returns a new empty list when
        // no regions are found.
        progress.checkAbort(true);

        final List<AztecCandidate> regions = new FastRegionDetector(image, threshold, progress, AREA_LIMIT).detect(input);
        if (regions.size() == 0)
            return new ArrayList<DecodeResult>();

        progress.checkAbort(true);

        return decodeCandidates(regions);
    }
}
