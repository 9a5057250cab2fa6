package com.belvovio.parser.internal.barcode.svmregions;

import com.belvovio.parser.internal.engine.imaging.barcode.internal.collections.ObjectList;

/**
 * Callback that receives per-direction response maps and region lists, each tagged with a phase
 * string, plus plain log messages, while regions are being found.
 */
interface DetectionSink {

    void emitResponseMap(double[] responseMap, int responseWidth, int responseHeight, int direction,
            String phase);

    void emitRegions(ObjectList<BarcodeRegion> regions, int responseWidth, int responseHeight,
            int direction, String phase);

    void logMessage(String message);
}
