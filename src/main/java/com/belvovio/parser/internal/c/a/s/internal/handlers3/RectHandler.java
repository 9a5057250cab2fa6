/*
 * Stores a PatternState record in the resource table held by the passed graphics state, keyed by
 * its getId value with its getBrush value as the entry.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers3;

import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.PatternState;
import com.belvovio.parser.internal.c.a.s.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;

public class RectHandler extends RecordHandler {
    @Override
    public void apply(EmfRecord2 record, GraphicsState2 state) {
        // Any record that is not a PatternState fails this cast with a ClassCastException.
        PatternState record_Object = ((PatternState) record);
        state.getResourceTable().put(record_Object.getId(), record_Object.getBrush());
    }
}
