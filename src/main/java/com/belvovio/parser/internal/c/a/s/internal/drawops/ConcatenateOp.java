/*
 * Handles a palette record by computing the smallest rectangle that covers the positions of all
 * its glyphs. Each glyph position is treated as a zero-size rectangle. With no glyphs the result
 * is empty bounds, and the render state is never changed.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.handlers6.OpHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class ConcatenateOp extends OpHandler {
    @Override
    public RectangleHolder execute(com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase record, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext context, WmfRenderState state) {
        com.belvovio.parser.internal.c.a.s.internal.records5.PaletteRecord paletteRecord = ((com.belvovio.parser.internal.c.a.s.internal.records5.PaletteRecord) record);
        // The length check keeps the index 0 access below from failing on an empty glyph array.
        if (paletteRecord.getGlyphs().length > 0) {
            // Seeding the bounds with the first glyph's point makes the result start at a real
            // glyph position instead of a default rectangle.
            com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 bounds = new com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2(paletteRecord.getGlyphs()[0].getPosition().getCoords(), new com.belvovio.parser.internal.c.a.s.internal.drawing.Size2()
            );

            // The loop starts at 0, so the first glyph is unioned with its own seed rectangle.
            // Each union result is copied back into bounds before the next glyph is added.
            for (int i = 0; i < paletteRecord.getGlyphs().length; i++) {
                com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2.union(bounds.build(), new com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2(paletteRecord.getGlyphs()[i].getPosition().getCoords(), new com.belvovio.parser.internal.c.a.s.internal.drawing.Size2()
                )).copyTo(bounds);
            }
            // The result covers every glyph point seen in the loop.
            return new RectangleHolder(bounds.build());
        }
        return RectangleHolder.empty();
    }
}
