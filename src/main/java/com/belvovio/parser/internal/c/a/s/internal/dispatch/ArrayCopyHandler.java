/*
 * Copies colour values from an offset/length record into an existing palette object held in the
 * resource table. The record's offset selects the object, its flags give how many items to copy,
 * and its length gives the first destination index. Records whose object is not a ColorPalette2
 * are ignored.
 */
package com.belvovio.parser.internal.c.a.s.internal.dispatch;

import com.belvovio.parser.internal.bundled.engine.core.internal.emf.ColorPalette2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.bundled.engine.core.internal.recordhandlers.RecordHandler;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.OffsetLengthRecord;

public class ArrayCopyHandler extends RecordHandler {
    @Override
    public void handle(EmfRecord2 item, GraphicsState2 gdiState) {
        OffsetLengthRecord realSet = (OffsetLengthRecord) item;
        ColorPalette2 paletteBase = ObjectCasts.castTo(gdiState.getResourceTable().getObject(realSet.getOffset()), ColorPalette2.class);
        if (paletteBase != null) {
            int[] entries = paletteBase.getRawEntries();
            for (int i = 0; i < (int) realSet.getFlags(); i++) {
                if (i < paletteBase.getEntries().length) {
                    // The start index is read as unsigned 32-bit, added to i and cast back to int.
                    // With length 2 and flags 3, items 0, 1 and 2 land in entries 2, 3 and 4. An
                    // item is written only while i is below the palette's current entry count.
                    entries[(int) (((realSet.getLength() & 0xffffffffL) + i) & 0xffffffffL)] = realSet.getItems()[i].getValue();
                }
            }
            paletteBase.setRawEntries(entries);
        }
    }
}
