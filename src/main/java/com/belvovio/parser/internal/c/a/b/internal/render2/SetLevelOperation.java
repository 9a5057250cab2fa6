/*
 * Chooses the surface mode from a layer record. The visible flag and level 5 both force a fixed
 * mode, and every other level passes through unchanged.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.errors.DataFormatException2;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.c.a.b.internal.headers.LayerRecord;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.conversion.imaging.metafile.internal.handlers.CommandHandler;

public class SetLevelOperation implements CommandHandler {
    public void execute(SegmentHeader record, MetafileRenderer g, Metafile2 metafile) throws DataFormatException2 {
        LayerRecord r = (LayerRecord) record;

        // visible records and level 5 both map to mode 4
        if (r.isVisible()) {
            g.getSurface().setMode(4);
        } else if (r.getLevel() == 5) {
            g.getSurface().setMode(4);
        } else {
            // The visible flag is checked first, so a visible record at level 2 still gets mode 4,
            // while a hidden one at level 2 gets mode 2. No range check is done on the level.
            g.getSurface().setMode(r.getLevel());
        }
    }
}
