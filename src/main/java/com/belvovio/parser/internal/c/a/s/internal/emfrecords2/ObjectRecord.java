/*
 * Reads an object id followed by a brush description, and on play stores the brush built from that
 * description in the recorder under the id; parse must run before play.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfrecords2;

import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;
import com.belvovio.parser.internal.c.a.s.internal.recordbase.TableRecord;
import com.belvovio.parser.internal.c.a.s.internal.metagraphics.BrushDescriptor;

import java.io.IOException;

/**
 * Reads a brush description and registers the created brush as an object of the recorder.
 */
public final class ObjectRecord extends TableRecord {
    int objectId;
    BrushDescriptor payload;

    @Override
    public void parse(byte[] data, int start, int end) throws ParseException2, IOException {
        objectId = ByteReader.readInt(data, start);
        start += 4;

        payload = new BrushDescriptor();
        // readV2 returns how many bytes the description used, which moves the cursor past it.
        start += payload.readV2(data, start);
    }

    @Override
    public int getType() {
        return 39;
    }

    @Override
    public void play(MetafileRecorder recorder, Metafile2 metafile, int parseFlags) throws ParseException2 {
        // The brush is built on each play from the description kept by parse, not during parse.
        recorder.putObject(objectId, payload.createBrush());
    }
}
