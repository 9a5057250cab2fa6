/*
 * Accepts or rejects each cluster of line candidates during clustering. It merges the candidates
 * into one result, computes its geometry, and drops clusters that are too small or whose edge
 * length does not fit their aspect ratio.
 */
package com.belvovio.parser.internal.c.a.b.internal.maxicode;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.geometry.BarcodeResultBuilder;
import com.belvovio.parser.internal.barcode.geometry.Candidate;
import com.belvovio.parser.internal.barcode.geometry.ClusterBuilder;
import com.belvovio.parser.internal.barcode.geometry.ClusterStrategy;
import com.belvovio.parser.internal.barcode.geometry.DecodeResult;
import com.belvovio.parser.internal.c.a.b.internal.detection.LineFilter;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;

import java.util.List;

public class ScanFilter extends ClusterStrategy {

    public ScanFilter(AbortCheck monitor, ClusterBuilder.ClusterSettings settings){
        super(monitor, settings);
    }

    public ScanFilter(ScanFilter other) {
        super(other);
    }

    @Override
    public DecodeResult decodeCluster(List<Candidate> items, ByteBitmap2 image) {
        DecodeResult result = BarcodeResultBuilder.mergeItems(items);
        BarcodeResultBuilder.updateGeometry(result, image, 1);
        // Clusters under 24 pixels high are always rejected. Clusters from 24 up to 40 pixels high
        // also need averageX of at least 0.75.
        if(result.averageHeight < 24.0f)
            return null;

        if(result.averageHeight < 40.0f && result.averageX < 0.75)
            return null;

        // Uses the shorter of the top edge and the right edge. With aspectRatio 50, the edge must
        // lie between 18 and 260 to be kept.
        double dist = Math.min(GeometryUtils.distance(result.bounds.topLeft, result.bounds.topRight), GeometryUtils.distance(result.bounds.topRight, result.bounds.bottomRight));
        if (dist < result.aspectRatio * 0.36)
            return null;

        if (dist > result.aspectRatio * 5.2)
            return null;

        return result;
    }

    @Override
    public LineFilter copy() {
        return new ScanFilter(this);
    }
}
