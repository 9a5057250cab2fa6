/*
 * Reads and writes a record whose whole payload is one text-alignment value, with TextAlignmentIo
 * handling the byte format in both directions. Read wraps the block in a SetTextAlignRecord, and
 * write emits that field back.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordparts.TextAlignmentIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordstate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordstate.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.SetTextAlignRecord;

public class ColorTableHandler extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordhandlers.RecordHandler {
    @Override
    public boolean read(DataBlock2[] block, BinaryReader reader, ReadState state) {
        // Read puts the typed record into block[0], which is how the caller gets the parsed
        // version. The method always reports success.
        SetTextAlignRecord record = new SetTextAlignRecord(block[0]);
        record.setAlignment(TextAlignmentIo.read(reader));
        block[0] = record;
        return true;
    }

    @Override
    public void write(DataBlock2 block, BinaryWriter writer, WriteState state) {
        SetTextAlignRecord record = TypeUtils.castAs(block, SetTextAlignRecord.class);
        // Write mirrors read, so a parsed record goes back out through the same TextAlignmentIo
        // format it came in with.
        TextAlignmentIo.write(writer, record.getAlignment());
    }
}
