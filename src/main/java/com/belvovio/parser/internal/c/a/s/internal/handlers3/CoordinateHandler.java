/*
 * Stores an EmfFontRecord in the resource table held by the passed graphics state, keyed by its
 * getIhFonts value with its getElw value as the entry.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers3;

import com.belvovio.parser.internal.metafile.records3.EmfFontRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;

public class CoordinateHandler extends RecordHandler {
    @Override
    public void apply(EmfRecord2 record, GraphicsState2 state) {
        // Any record that is not an EmfFontRecord fails this cast with a ClassCastException.
        EmfFontRecord record_Object = ((EmfFontRecord) record);
        state.getResourceTable().put(record_Object.getIhFonts(), record_Object.getElw());
    }
}
