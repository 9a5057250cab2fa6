/*
 * Resizes a palette object from the resource table to the count given by a size record. The
 * record's width selects the object and its height gives the new entry count. Objects that are not
 * a ColorPalette2 are ignored.
 */
package com.belvovio.parser.internal.c.a.s.internal.dispatch;

import com.belvovio.parser.internal.bundled.engine.core.internal.emf.ColorPalette2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.bundled.engine.core.internal.recordhandlers.RecordHandler;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.SizeRecord;

public class ArrayStoreHandler extends RecordHandler {
    @Override
    public void handle(EmfRecord2 item, GraphicsState2 gdiState) {
        SizeRecord realSet = (SizeRecord) item;
        ColorPalette2 paletteBase = ObjectCasts.castTo(gdiState.getResourceTable().getObject(realSet.getWidth()), ColorPalette2.class);
        if (paletteBase != null) {
            // Builds a fresh array instead of growing the old one. For a 4-entry palette and
            // height 6, entries 0 to 3 keep their values and entries 4 and 5 stay 0. A height of 3
            // keeps only the first three entries.
            int[] entries = new int[(int) realSet.getHeight()];
            for (int i = 0; i < (int) realSet.getHeight(); i++) {
                if (i < paletteBase.getEntries().length) {
                    entries[i] = paletteBase.getEntries()[i].getValue();
                }
            }

            paletteBase.setRawEntries(entries);
            // The flags take only the low 16 bits of height, so a height of 0x10005 stores 5.
            paletteBase.setFlags((int) (realSet.getHeight() & 0xffffL));
        }
    }
}
