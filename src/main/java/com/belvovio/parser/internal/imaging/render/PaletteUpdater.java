/*
 * Copies colors from the state's font object into the record's palette entries, but only at
 * indices whose flag byte has its lowest bit set. Nothing happens when the state holds no such
 * object. A difference in entry counts is logged and skips the copy.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.EntryTable;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.metafile.CodeHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.BitmapRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

/**
 * Copies the flagged colors of the current palette into the record's palette.
 */
public class PaletteUpdater extends CodeHandler {

    @Override
    public void apply(StructureBase record, GraphicsContext graphics, WmfRenderState state) {
        EntryTable palette = ((BitmapRecord) record).getBitmap();
        if (state.getFont() != null) {
            // The entry count is masked to 16 bits so it compares as unsigned: a stored -1 counts
            // as 65535.
            if ((palette.getEntryCount() & 65535) != state.getFont().getCount()) {
                Debug.writeRaw("palette.NumberOfEntries != currentPalette.NumberOfEntries");
                return;
            }
            // The loop runs over the colors array, so the flags array and the palette entries must
            // be at least that long.
            for (int i = 0; i < state.getFont().getColors().length; i++) {
                // The flag is masked to 0..255 and then tested on bit 0; for example, 0x03 copies
                // and 0x02 does not.
                if (((state.getFont().getFlags()[i] & 255) & 1) > 0) {
                    palette.getEntries()[i].getValue().setValue(state.getFont().getColors()[i]);
                }
            }
        }
    }
}
