/*
 * Record of type 37 that reads one 4-byte integer and passes it to the recorder's setSingleValue.
 * IntRecord reads the same layout but calls setIntValue.
 */
package com.belvovio.parser.internal.c.a.s.internal.records6;

import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.TableRecord;
import java.io.IOException;

public final class SingleIntRecord extends TableRecord {
    int value;

    @Override
    public void read(byte[] data, int offset, int count) throws ParseException2, IOException {
        // Only the four bytes at offset are read, whatever count is.
        this.value = ByteReader.readInt(data, offset);
    }

    @Override
    public int getRecordType() {
        return 37;
    }

    @Override
    protected void applyTo(MetafileRecorder recorder, Metafile2 metafile, int offset) throws ParseException2 {
        recorder.setSingleValue(this.value);
    }
}
