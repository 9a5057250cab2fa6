/*
 * Writes a MetafileHeaderRecord's comment body: version, reserved value, checksum, flags and
 * embedded metafile size, then the embedded metafile itself.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords;

import com.belvovio.parser.internal.shaded.library.imaging.internal.streams.StreamWriter2;

public class SelectRecordWriter {
    public final boolean writeRecord(com.belvovio.parser.internal.metafile.records3.EmfCommentRecord record, StreamWriter2 writer) {
        com.belvovio.parser.internal.metafile.records3.MetafileHeaderRecord mh = (com.belvovio.parser.internal.metafile.records3.MetafileHeaderRecord) record;
        
        // Only the low 16 bits of the version are kept, so 0x12345 is written as 0x2345.
        writer.write(mh.getVersion() & 0xffff);
        writer.write(mh.getReserved());
        writer.write(mh.getChecksum() & 0xffffffffL);
        writer.writeInt(mh.getFlags());
        writer.write(mh.getWinMetafileSize() & 0xffffffffL);
        // The metafile writes straight to the base stream, after the size taken from
        // getWinMetafileSize.
        mh.getWinMetafile().writeTo(writer.getBaseStream());
        return true;
    }
    
}
