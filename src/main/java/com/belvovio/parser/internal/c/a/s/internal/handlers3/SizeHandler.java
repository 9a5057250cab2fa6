/*
 * Stores an ObjectHandleRecord in the resource table held by the passed graphics state, keyed by
 * its handle with its payload as the entry.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers3;

import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.ObjectHandleRecord;
import com.belvovio.parser.internal.c.a.s.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;

public class SizeHandler extends RecordHandler {
    @Override
    public void apply(EmfRecord2 record, GraphicsState2 state) {
        // Any record that is not an ObjectHandleRecord fails this cast, and nothing is written to
        // the table.
        ObjectHandleRecord record_Object = ((ObjectHandleRecord) record);
        state.getResourceTable().put(record_Object.getHandle(), record_Object.getPayload());
    }
}
