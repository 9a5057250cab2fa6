/*
 * Parses a DOWNLOADHEADER escape into a DownloadHeaderRecord that replaces data[0]. It reads two
 * sizes followed by two 16-bit fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.escapes;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.escaperecords.DownloadHeaderRecord;
import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.records5.MinPointRecord;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.wmf.records.BrushFactory;

/**
 * DownloadHeaderEscape.
 * A DownloadHeaderEscape type represents a META_ESCAPE record corresponding to the Escape
 * function with Escape value DOWNLOADHEADER.
 */
public class WmfDownloadHeaderEscape extends EscapeHandler
{
    @Override
    protected boolean process(MinPointRecord[] data, StreamReader2 reader)
    {
        DownloadHeaderRecord record = new DownloadHeaderRecord(data[0]);

        // A ByteCount other than 0x14 only logs a warning. The fields below are still read at
        // their fixed sizes, so the stream position does not follow ByteCount.
        if ((record.getByteCount() & 0xffff) != 0x14)
        {
            Debug.writeLine("Warning: Invalid ByteCount for WmfDownloadHeaderEscape record. MUST be 0x0014.");
        }

        // Each BrushFactory read returns an object that is cast to Size2, and a fresh factory is
        // created for each of the two reads.
        record.setSize((Size2)new BrushFactory().read(reader));
        record.setExtent((Size2)(new BrushFactory()).read(reader));
        record.setFlags(reader.readUInt16());
        record.setInputBin(reader.readUInt16());

        data[0] = record;

        return true;
    }
}
