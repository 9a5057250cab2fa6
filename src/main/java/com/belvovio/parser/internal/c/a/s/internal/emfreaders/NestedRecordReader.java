/*
 * Wraps records[0] in a ClippedElement whose only body field is a clip rectangle read through
 * ObjectFactory2. It stores the result back and always returns true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class NestedRecordReader {
    public static boolean read(EmfRecord2[] records, com.belvovio.parser.internal.imaging.io.Stream stream) {
        com.belvovio.parser.internal.imaging.io.BinaryReader reader = new com.belvovio.parser.internal.imaging.io.BinaryReader(stream);
        com.belvovio.parser.internal.metafile.records3.ClippedElement record = new com.belvovio.parser.internal.metafile.records3.ClippedElement(records[0]);
        record.setClip((Rectangle2) new com.belvovio.parser.internal.wmf.records.ObjectFactory2().read(reader));
        // Replacing records[0] hands the caller the more specific record type.
        records[0] = record;
        return true;
    }

}
