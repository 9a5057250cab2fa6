/*
 * Turns a generic block into one of six path record types, chosen by the block's record type,
 * without reading any bytes. Any other record type makes read return false and leaves block[0] as
 * it was. Write emits nothing.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafilerecords;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordstate.ReadState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordstate.WriteState;
import com.belvovio.parser.internal.c.a.p.internal.records.AbortPathRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.BasicRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.BeginPathRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.CloseFigureRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.DataBlock2;
import com.belvovio.parser.internal.c.a.p.internal.records.EndPathRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.FlattenPathRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.WidenPathRecord;

/**
 * Creates the record object that matches the record type of the block.
 */
public class ObjectTypeFactoryHandler extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.recordhandlers.RecordHandler {
    @Override
    public boolean read(DataBlock2[] block, BinaryReader reader, ReadState state) {
        BasicRecord record;

        // Only the record type decides which class is created. No case reads anything from the
        // reader.
        switch (block[0].getRecordType()) {
            case 65:
                record = new FlattenPathRecord();
                break;
            case 68:
                record = new AbortPathRecord();
                break;
            case 60:
                record = new EndPathRecord();
                break;
            case 66:
                record = new WidenPathRecord();
                break;
            case 61:
                record = new CloseFigureRecord();
                break;
            case 59:
                record = new BeginPathRecord();
                break;
            default:
                // An unmatched type returns before block[0] is touched, so the caller keeps its
                // original block and learns that it was not handled.
                return false;
        }

        // The new records are built without the block, so the size has to be copied over
        // explicitly to keep it.
        record.setSize(block[0].getSize());
        block[0] = record;
        return true;
    }

    @Override
    public void write(DataBlock2 block, BinaryWriter writer, WriteState state) {
        // no need
    }
}
