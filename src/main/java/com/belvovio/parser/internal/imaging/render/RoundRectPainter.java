/*
 * Builds one closed path of four corner arcs joined by four straight edges around a rectangle
 * taken from a six-value record. It then draws the path with the current object and then the
 * palette, each when present. The first coordinate of every call comes from the YStep/YMax pair
 * and the second from XStep/XMax, while YMin and XMin supply the corner sizes.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.SixShortRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

/**
 * Fills and outlines a rectangle with rounded corners.
 */
public class RoundRectPainter extends RasterOperation {

    @Override
    public void render(StructureBase r, GraphicsContext graphics, WmfRenderState state) {
        SixShortRecord record = (SixShortRecord) r;
        GraphicsPath2 path = new GraphicsPath2();
        int yRadious = record.getYMin();
        int xRadious = record.getXMin();
        // corner sizes are limited by the rectangle size
        if (yRadious > (record.getYMax() - record.getYStep())) {
            yRadious = record.getYMax() - record.getYStep();
        }
        if (xRadious > (record.getXMax() - record.getXStep())) {
            xRadious = record.getXMax() - record.getXStep();
        }
        // The arcs start at 180, -90, 0 and 90 degrees, each spanning 90. The lines between them
        // link the half-corner points so the figure runs around in one direction.
        path.addArc(record.getYStep(), record.getXStep(), yRadious, xRadious, 180.0f, 90.0f);
        path.addLine(
                (float) record.getYStep() + ((float) yRadious / 2.0f),
                (float) record.getXStep(),
                (float) record.getYMax() - ((float) yRadious / 2.0f),
                (float) record.getXStep()
        );
        path.addArc(record.getYMax() - yRadious, record.getXStep(), yRadious, xRadious, -90.0f, 90.0f);
        // This edge halves the corner with int division, unlike the float edges: xRadious 5 gives
        // 2 here, not 2.5.
        path.addLine(
                record.getYMax(),
                record.getXStep() + (xRadious / 2),
                record.getYMax(),
                record.getXMax() - (xRadious / 2)
        );
        path.addArc(record.getYMax() - yRadious, record.getXMax() - xRadious, yRadious, xRadious, 0.0f, 90.0f);
        path.addLine(
                (float) record.getYMax() - ((float) yRadious / 2.0f),
                (float) record.getXMax(),
                (float) record.getYStep() + ((float) yRadious / 2.0f),
                (float) record.getXMax()
        );
        path.addArc(record.getYStep(), record.getXMax() - xRadious, yRadious, xRadious, 90.0f, 90.0f);
        path.addLine(
                record.getYStep(),
                record.getXMax() - (xRadious / 2),
                record.getYStep(),
                record.getXStep() + (xRadious / 2)
        );
        // Closing joins the last edge back to the first arc so the outline is continuous.
        path.closeOpenFigure();
        if (state.getCurrentObject() != null) {
            graphics.drawPathAt(state.getCurrentObject(), path);
        }
        if (state.getPalette() != null) {
            graphics.drawPath(state.getPalette(), path);
        }
    }
}
