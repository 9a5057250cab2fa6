/*
 * Stage that passes the parameters' end quadrilateral and scale, with the abort check, to the
 * inherited traceContours and returns its result unchanged; the start quadrilateral and both
 * counts are never read.
 */
package com.belvovio.parser.internal.vendor.barcode.recognition.internal.detection;

import com.belvovio.parser.internal.vendor.barcode.recognition.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.BitMatrix;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;

public class ProjectionDetector extends ContourTracer {

    public ProjectionDetector(ByteBitmap2 bitmap, int threshold) {
        super(bitmap, threshold);
    }

    @Override
    public ObjectList<BitMatrix> process(DetectionParams parameters, AbortCheck abortCheck) {
        return traceContours(parameters.getEndPoint(), parameters.getScale(), abortCheck);
    }

}
