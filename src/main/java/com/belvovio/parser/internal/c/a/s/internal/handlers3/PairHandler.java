/*
 * Stores an ExtPenRecord in the resource table held by the passed graphics state, keyed by its pen
 * handle with its getElp value as the entry.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers3;

import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.ExtPenRecord;
import com.belvovio.parser.internal.c.a.s.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;

public class PairHandler extends RecordHandler {
    @Override
    public void apply(EmfRecord2 record, GraphicsState2 state) {
        // Any record that is not an ExtPenRecord fails this cast with a ClassCastException.
        ExtPenRecord record_Object = ((ExtPenRecord) record);
        state.getResourceTable().put(record_Object.getPenHandle(), record_Object.getElp());
    }
}
