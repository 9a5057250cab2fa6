/*
 * Parses an object id, a RecordHeader whose parse reports its own length, and the bytes left up to
 * end. Play builds a StyledFont from the recorder and the parsed header and registers it under the
 * id.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords2;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.TableRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfobjects.RecordHeader;
import com.belvovio.parser.internal.c.a.s.internal.metagraphics.StyledFont;

import java.io.IOException;

/**
 * A record holding an object identifier, a parsed structure and the remaining raw bytes.
 */
public final class OpaqueRecord extends TableRecord {
    /**
     * The object identifier.
     */
    int objectId;

    /**
     * The record header.
     */
    RecordHeader header;

    /**
     * The payload.
     */
    byte[] payload;

    @Override
    public void parse(byte[] data, int start, int end) throws ParseException2, IOException {
        objectId = ByteReader.readInt(data, start);
        start += 4;

        header = new RecordHeader();
        // header.parse returns the bytes it consumed, which leaves the cursor after the header so
        // the payload copy starts at the right index.
        start += header.parse(data, start);

        // Everything from the cursor to end is kept, so a header ending exactly at end gives an
        // empty payload, and one running past end makes the length negative, so new byte[] throws
        // NegativeArraySizeException.
        payload = new byte[end - start];
        System.arraycopy(data, start, payload, 0, end - start);
    }

    @Override
    public int getType() {
        return 82;
    }

    @Override
    public void play(MetafileRecorder recorder, Metafile2 metafile, int parseFlags) throws ParseException2 {
        StyledFont record = new StyledFont(recorder, this.header);
        recorder.putObject(objectId, record);
    }
}
