/*
 * Gathers a polyline's points from an items record and hands them to fillLines with the state's
 * palette; nothing is drawn without a palette.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.core.imaging.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.ItemsRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

/**
 * Draws a polyline record.
 */
public class PolylinePainter extends RasterOperation {

    @Override
    public void render(StructureBase r, GraphicsContext graphics, WmfRenderState state) {
        ItemsRecord record = (ItemsRecord) r;
        // The count is clamped to 0..items length: a count of 10 with 6 items gives 6, and a
        // negative count gives 0, so the loop never indexes past the items.
        int count = Math.max(0, Math.min(record.getCount(), record.getItems().length));
        PointF2[] polyPoints =
                (PointF2[]) ArrayHelper2.asArray(ArrayHelper2.newArray(ObjectCasts.typeOf(PointF2.class),
                        count));
        for (int i = 0; i < count; i++) {
            record.getItems()[i].getPosition().setPosition(polyPoints[i]);
        }
        if (state.getPalette() != null) {
            graphics.fillLines(state.getPalette(), polyPoints);
        }
    }
}
