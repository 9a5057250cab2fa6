/*
 * Stores a MatrixState record in the resource table held by the passed graphics state, keyed by
 * its getLeft value with its getMatrix value as the entry.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers3;

import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.MatrixState;
import com.belvovio.parser.internal.c.a.s.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;

public class OffsetPairHandler extends RecordHandler {
    @Override
    public void apply(EmfRecord2 record, GraphicsState2 state) {
        // Any record that is not a MatrixState fails this cast with a ClassCastException.
        MatrixState record_Object = ((MatrixState) record);
        state.getResourceTable().put(record_Object.getLeft(), record_Object.getMatrix());
    }
}
