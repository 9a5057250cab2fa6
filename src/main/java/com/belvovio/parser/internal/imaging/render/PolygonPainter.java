/*
 * Turns a tile record's positions into a point array sized by getScale. It passes that array to
 * the current object through drawLinesIndexed, with the state's poly fill mode, and to the palette
 * through clipLines. Each call happens only when that object is present.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.core.imaging.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.records5.TileRecord;

/**
 * Fills and outlines a polygon record.
 */
public class PolygonPainter extends RasterOperation {

    @Override
    public void render(StructureBase r, GraphicsContext graphics, WmfRenderState state) {
        TileRecord record = (TileRecord) r;
        PointF2[] lines =
                (PointF2[]) ArrayHelper2.asArray(ArrayHelper2.newArray(ObjectCasts.typeOf(PointF2.class),
                        record.getScale()));
        // The loop stops at the shorter of the array and the tiles: with getScale 5 and 3 tiles,
        // only the first 3 slots are paired.
        for (int i = 0; i < lines.length && i < record.getTiles().length; i++) {
            record.getTiles()[i].getPosition().setPosition(lines[i]);
        }
        if (state.getCurrentObject() != null) {
            graphics.drawLinesIndexed(state.getCurrentObject(), lines, state.getPolyFillMode());
        }
        if (state.getPalette() != null) {
            graphics.clipLines(state.getPalette(), lines);
        }
    }
}
