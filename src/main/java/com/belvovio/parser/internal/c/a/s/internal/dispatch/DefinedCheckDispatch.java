/*
 * Selects an object into the graphics state using the id in an object-id record. Ids defined in
 * StockObjects go to the stock-object path; all other ids go to the resource table.
 */
package com.belvovio.parser.internal.c.a.s.internal.dispatch;

import com.belvovio.parser.internal.c.a.s.internal.gdi.StockObjects;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.bundled.engine.core.internal.recordhandlers.RecordHandler;
import com.belvovio.parser.internal.bundled.engine.core.ms.System.EnumBase;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.ObjectIdRecord2;

public class DefinedCheckDispatch extends RecordHandler {

    @Override
    public void handle(EmfRecord2 item, GraphicsState2 gdiState) {
        long value = ((ObjectIdRecord2) item).getValue();
        // An id whose low 32 bits are all zero is skipped entirely.
        if ((value & 0xffffffffL) != 0) {
            if (EnumBase.isDefined(ObjectCasts.typeOf(StockObjects.class), value)) {
                // Stock ids are passed masked to unsigned 32 bits, whereas the else branch passes
                // the raw value to selectObject.
                gdiState.getResourceTable().applyStockObject(value & 0xffffffffL, gdiState);
            } else {
                gdiState.getResourceTable().selectObject(value, gdiState);
            }
        }
    }

}
