/*
 * Reads a single unsigned 32-bit background mode into a BackgroundModeRecord that replaces
 * records[0], always returning true.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfreaders;

import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class SingleValueReader {
    public static boolean read(EmfRecord2[] records, com.belvovio.parser.internal.imaging.io.Stream stream) {
        com.belvovio.parser.internal.metafile.records3.BackgroundModeRecord record = new com.belvovio.parser.internal.metafile.records3.BackgroundModeRecord(records[0]);
        // The mask keeps the stored value in the range 0 to 4294967295.
        record.setBackgroundMode((new com.belvovio.parser.internal.imaging.io.BinaryReader(stream).readUInt32()) & 0xffffffffL);
        records[0] = record;
        return true;
    }

}
