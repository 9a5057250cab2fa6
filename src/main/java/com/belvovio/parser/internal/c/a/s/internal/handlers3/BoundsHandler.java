/*
 * Stores a BoundsRecord in the resource table held by the passed graphics state, using its X value
 * as the key and its style as the entry.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers3;

import com.belvovio.parser.internal.metafile.records3.BoundsRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;

public class BoundsHandler extends RecordHandler {
    @Override
    public void apply(EmfRecord2 record, GraphicsState2 state) {
        // Any record that is not a BoundsRecord fails this cast with a ClassCastException.
        BoundsRecord bounds = ((BoundsRecord) record);
        state.getResourceTable().put(bounds.getX(), bounds.getStyle());
    }
}
