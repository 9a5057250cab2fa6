/*
 * Stores a BitmapObject record in the resource table held by the passed graphics state, keyed by
 * its getWidth value with its getBitmap value as the entry.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers3;

import com.belvovio.parser.internal.metafile.records3.BitmapObject;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;

public class PointHandler extends RecordHandler {
    @Override
    public void apply(EmfRecord2 record, GraphicsState2 state) {
        // Any record that is not a BitmapObject fails this cast with a ClassCastException.
        BitmapObject record_Object = ((BitmapObject) record);
        state.getResourceTable().put(record_Object.getWidth(), record_Object.getBitmap());
    }
}
