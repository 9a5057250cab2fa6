/*
 * Applies a resource-table object to the graphics state only when that object is a FileHeader or
 * an ExtendedHeader. If the object referenced by the record's value is missing or of any other
 * type, nothing happens.
 */
package com.belvovio.parser.internal.c.a.s.internal.dispatch;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.ExtendedHeader;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.FileHeader;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.bundled.engine.core.internal.recordhandlers.RecordHandler;
import com.belvovio.parser.internal.metafile.records3.EmfLongValueRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public class ConditionalDispatch extends RecordHandler {

    @Override
    public void handle(EmfRecord2 item, GraphicsState2 gdiState) {
        EmfLongValueRecord tileCordsRecord = (EmfLongValueRecord) item;

        // Both branches make the same applyObject call. When the FileHeader cast yields null, the
        // object is looked up a second time for the ExtendedHeader test.
        if (ObjectCasts.castTo(gdiState.getResourceTable().getObject(tileCordsRecord.getValue()), FileHeader.class) != null) {
            gdiState.getResourceTable().applyObject(tileCordsRecord.getValue(), gdiState);
        } else if (ObjectCasts.castTo(gdiState.getResourceTable().getObject(tileCordsRecord.getValue()), ExtendedHeader.class) != null) {
            gdiState.getResourceTable().applyObject(tileCordsRecord.getValue(), gdiState);
        }
    }

}
