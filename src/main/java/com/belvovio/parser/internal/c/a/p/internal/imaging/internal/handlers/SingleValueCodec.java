/*
 * Reads and writes a record whose body is one 32-bit integer. It wraps records[0] in a
 * SingleValueRecord on read and writes only that value back.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlerbase.ImageHandlerBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.SingleValueRecord;

public class SingleValueCodec extends ImageHandlerBase {
    @Override
    public boolean read(MetafileRecord[] records, BinaryReader binaryReader, ReadState objectReadStateManager) {
        SingleValueRecord singleValueRecord = new SingleValueRecord(records[0]);
        // Exactly four bytes of body are consumed here; the header fields come from the record
        // already in records[0].
        singleValueRecord.setValue(binaryReader.readInt32());
        records[0] = singleValueRecord;
        return true;
    }

    @Override
    public void write(MetafileRecord metafileRecord, BinaryWriter binaryWriter, WriteState objectWriteStateManager) {
        // Nothing but the value is written, which matches the four bytes read above.
        binaryWriter.writeInt32(TypeUtils.cast(metafileRecord, SingleValueRecord.class).getValue());
    }
}
