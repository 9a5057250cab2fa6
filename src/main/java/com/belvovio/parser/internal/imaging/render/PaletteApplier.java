/*
 * Copies each colour from the state's font object into the matching entry of a palette record's
 * table, and copies each entry's flags back into the font's flag array.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.EntryTable;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.metafile.CodeHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.core.api.shared.internal.records5.PaletteRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

public class PaletteApplier extends CodeHandler {
    @Override
    public void applyPalette(StructureBase records, GraphicsContext graphics, WmfRenderState state) {
        EntryTable entryTable = ((PaletteRecord) records).getTableRef();
        // Counts are compared as unsigned 16-bit values; a null font or a count mismatch leaves
        // both sides unchanged.
        if (state.getFont() != null && state.getFont().getCount() == (entryTable.getCount() & 65535)) {
            for (int i = 0; i < (entryTable.getCount() & 65535); ++i) {
                entryTable.getEntries()[i].getColor().copyFrom(state.getFont().getColors()[i]);
                state.getFont().getFlags()[i] = entryTable.getEntries()[i].getFlags();
            }
        }
    }
}
