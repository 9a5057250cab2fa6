/*
 * Writes a WMF escape record carrying EMF content to the output. When the record is flagged as an
 * enhanced metafile and has its data, that data is written as-is. Otherwise a header is rebuilt
 * field by field from the record, with two size checks along the way.
 */
package com.belvovio.parser.internal.c.a.s.internal.wmfescapes;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.records5.MinPointRecord;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.EmfEscapeRecord;

public class WmfEmfEscapeHandler extends EscapeHandler
{
    @Override
    protected boolean handleRecord(MinPointRecord rec, StreamWriter2 writer)
    {
        EmfEscapeRecord r = (EmfEscapeRecord) rec;

        if (r.isEnhancedMetafile() && r.getEnhancedMetafileData() != null)
        {
            writer.write(r.getEnhancedMetafileData());
        }
        else
        {
            // ByteCount is read as an unsigned 16-bit value and must be at least 34. Below that,
            // nothing is written and false is returned.
            if ((r.getByteCount() & 0xffff) < 34)
            {
                Debug.writeFormat("Warning: Invalid ByteCount=0x{0:X8} for WmfEmfEscape.  This value MUST be 34 plus the value of the EnhancedMetafileDataSize field.", Integer.valueOf(r.getByteCount()));
                return false;
            }

            // The fields go out in this fixed order: three constants, then the escape function as
            // unsigned 16 bits, then the following fields as unsigned 32 bits.
            writer.write(1128680791L);
            writer.write(1L);
            writer.write(65536L);
            writer.write(r.getEscapeFunction() & 0xffff);
            writer.write(r.getVersion() & 0xffffffffL);
            writer.write(r.getDataSize() & 0xffffffffL);
            writer.write(r.getCurrentRecordSize() & 0xffffffffL);

            // This check runs after the fields above are written. A CurrentRecordSize above 8192,
            // e.g. 8193, therefore returns false with those fields already in the writer.
            if ((r.getCurrentRecordSize() & 0xffffffffL) > 8192L)
            {
                Debug.writeFormat("Warning: Invalid CurrentRecordSize={0} for WmfEmfEscape.  This value MUST be less than or equal to 8192", Long.valueOf(r.getCurrentRecordSize()));
                return false;
            }

            writer.write(r.getDataOffset() & 0xffffffffL);
            writer.write(r.getReserved() & 0xffffffffL);
            // Flags is passed through without masking, unlike the fields before it.
            writer.write(r.getFlags());
        }

        return true;
    }
}
