/*
 * Reads a scan: three 16-bit fields, then one PaletteEntryReader entry for every two units of the
 * first field, then a trailing 16-bit value that is compared with the first. A mismatch only
 * writes a debug warning, and the record is still returned.
 */
package com.belvovio.parser.internal.wmf.records;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Palette;
import com.belvovio.parser.internal.lib.imaging.core.internal.bitmap.PaletteEntry;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.lib.imaging.core.internal.io.StreamReader2;

public class ScanListReader extends ExtensionHolder {

    public Item read(StreamReader2 dataStream) {
        Palette record = new Palette();

        record.setVersion( dataStream.readUInt16());
        record.setFlags( dataStream.readUInt16());
        record.setSize( dataStream.readUInt16());

        // Integer division: a first field of 5 gives 2 entries, and 0 gives none.
        record.setEntries(new PaletteEntry[(record.getVersion() & 0xffff) / 2]);
        for (int i = 0; i < (record.getVersion() & 0xffff) / 2; i++)
            record.getEntries()[i] = (PaletteEntry) new PaletteEntryReader().read(dataStream);

        record.setOffset(dataStream.readUInt16());
        // Both values are compared as unsigned 16-bit numbers.
        if ((record.getVersion() & 0xffff) != (record.getOffset() & 0xffff)) {
            Debug.writeRaw("Warning: WmfScan.Count != WmfScan.Count2");
        }

        return record;
    }
}
