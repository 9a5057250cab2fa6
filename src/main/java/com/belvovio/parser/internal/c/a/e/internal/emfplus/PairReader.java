/*
 * Reads two 32-bit integers as a range, low first then high, consuming 8 bytes.
 */
package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.Range2;
import com.belvovio.parser.internal.libs.imaging.metafile.internal.streams.StreamReader2;

/// <summary>
/// The Pair Reader
/// </summary>
class PairReader {
    public static Range2 read(StreamReader2 reader) {
        Range2 range = new Range2();
        range.setLow(reader.readInt32());
        range.setHigh(reader.readInt32());
        return range;
    }
}
