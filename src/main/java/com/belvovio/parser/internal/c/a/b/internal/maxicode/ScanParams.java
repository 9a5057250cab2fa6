/*
 * Clustering settings for every scanDirection call. Minimum and maximum size are both 2.5, and the
 * angle limit is a right angle.
 */
package com.belvovio.parser.internal.c.a.b.internal.maxicode;

import com.belvovio.parser.internal.barcode.geometry.ClusterBuilder;

class ScanParams extends ClusterBuilder.ClusterSettings {
    public ScanParams() {
        this.sizeFactor = 0.5f;
        this.minSize = 2.5f;
        this.maxSize = 2.5f;
        this.ratioTolerance = 0.1f;
        this.ratioLimit = 0.1f;
        this.deviationTolerance = 0.5f;
        this.deviationLimit = 3.0f;
        this.maxAngle = ((float) Math.PI / 2);
        this.overlapFactor = -1;
        this.overlapLimit = 1.5f;
        this.clusterThreshold = 1.5;
    }
}
