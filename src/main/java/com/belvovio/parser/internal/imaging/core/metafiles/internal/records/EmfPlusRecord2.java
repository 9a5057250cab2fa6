/*
 * Base for EMF+ records that are only played, never read or written: read, getPayloadSize and
 * writeRecord all throw NotImplementedException2. Playback is fixed here and routed to a handler
 * chosen from the record's flags.
 */
package com.belvovio.parser.internal.imaging.core.metafiles.internal.records;

import com.belvovio.parser.internal.emf.EmfRecord2;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.handlers.RecordDispatcher;
import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.drawing.MetafileRenderer;

import java.io.IOException;

public abstract class EmfPlusRecord2 implements EmfRecord2 {

    @Override
    public void read(byte[] buffer, int offset, int size) throws DataFormatException2, IOException {
        throw new NotImplementedException2("Emf+ Record does not implement 'read' method");
    }

    public abstract int getType();

    @Override
    public int getPayloadSize() {
        throw new NotImplementedException2("Emf+ Record does not implement 'getInheritedSize' method");
    }

    @Override
    public int writeRecord(byte[] buffer, int offset) {
        throw new NotImplementedException2("Emf+ Record does not implement 'write' method");
    }

    @Override
    public final void play(GraphicsContext context, Metafile2 metafile, int index) throws DataFormatException2 {
        ((MetafileRenderer) context).applyTextHints();
        SegmentHeader me = (SegmentHeader) this;
        // The handler is picked from getFlagsA, and since play is final, subclasses cannot route
        // around this dispatch.
        RecordDispatcher.handlerFor(me.getFlagsA()).play(me, (MetafileRenderer) context, metafile);
    }
}
