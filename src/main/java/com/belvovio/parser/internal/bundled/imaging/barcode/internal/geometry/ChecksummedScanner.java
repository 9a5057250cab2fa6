/*
 * Builds a ZebraScanner from checksummed byte rows: the first row's data length and checksum
 * configure the base scanner, then addLines adds every row as a line in list order.
 */
package com.belvovio.parser.internal.bundled.imaging.barcode.internal.geometry;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.bundled.imaging.barcode.internal.collections.ObjectList;

class ChecksummedScanner extends ZebraScanner {
    protected void addLines(ObjectList<ChecksummedBytes> bl) {
        for (int i = 0; i < bl.size(); i++) {
            addLine(bl.itemAt(i));
        }
    }

    public ChecksummedScanner(ObjectList<ChecksummedBytes> bl, SingleDecodeType dt) {
        // The first row is read before any line is added, so the list must be non-empty.
        super(bl.itemAt(0).data.length, bl.itemAt(0).checksum, dt);
        addLines(bl);
    }
}
