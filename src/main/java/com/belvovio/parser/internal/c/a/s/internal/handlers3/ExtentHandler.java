/*
 * Stores a CreateBrushIndirectRecord in the resource table held by the passed graphics state,
 * keyed by its brush handle with its getLogBrush value as the entry.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers3;

import com.belvovio.parser.internal.metafile.records3.CreateBrushIndirectRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.handlers.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;

public class ExtentHandler extends RecordHandler {
    @Override
    public void apply(EmfRecord2 record, GraphicsState2 state) {
        // Any record that is not a CreateBrushIndirectRecord fails this cast, and nothing is
        // written to the table.
        CreateBrushIndirectRecord record_Object = ((CreateBrushIndirectRecord) record);
        state.getResourceTable().put(record_Object.getBrushHandle(), record_Object.getLogBrush());
    }
}
