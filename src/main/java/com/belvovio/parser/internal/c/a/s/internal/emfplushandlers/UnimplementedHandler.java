/*
 * Casts its record to FontRecord, reads the font name's value and then always throws
 * NotImplementedException, so playing such a record never reaches the graphics context.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplushandlers;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.FontRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;

public class UnimplementedHandler extends GraphicsRecord {

    @Override
    protected void playCore(RecordBase record, GraphicsContext context) {
        FontRecord r = (FontRecord) record;
        r.getFontName().getValue();

        throw new NotImplementedException();
    }
}
