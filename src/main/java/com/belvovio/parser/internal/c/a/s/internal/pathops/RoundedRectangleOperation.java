/*
 * Builds a closed rounded-rectangle path from a record's box and corner size, then adds it to the
 * clip region if one is active or hands it to a subclass's drawRoundedRectangle. canExecute
 * returns true only when no clip region is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.StyleRecord;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.ported.dotnet.core.internal.rendering.PaintContext;

public abstract class RoundedRectangleOperation extends DelegatingPaintOperation {
    protected RoundedRectangleOperation(PaintContext context) {
        super(context);
    }

    @Override
    public void execute(EmfRecord2 record, GraphicsState2 state) {
        StyleRecord modify1 = (StyleRecord) record;
        GraphicsPath2 path = new GraphicsPath2();
        int width = (int) modify1.getCornerSize().getWidth();
        int height = (int) modify1.getCornerSize().getHeight();
        // The corner ellipse is capped at the box size; for a 100 by 40 box with a 30 by 60
        // corner, width stays 30 and height becomes 40.
        if (width > modify1.getBox().getWidth())
            width = modify1.getBox().getWidth();
        if (height > modify1.getBox().getHeight())
            height = modify1.getBox().getHeight();


        // The outline is traced clockwise from the top-left corner: each quarter arc uses a
        // width-by-height ellipse placed in its corner, and each straight edge joins the arc ends
        // half a corner size in from the box edges.
        path.addArc(modify1.getBox().getLeft(),
                modify1.getBox().getTop(), width, height,
                180F, 90F);
        path.addLine(modify1.getBox().getLeft() + width / 2F,
                modify1.getBox().getTop(), modify1.getBox().getRight() - width / 2F,
                modify1.getBox().getTop());
        // With a 30 by 40 corner, this arc runs from -90 to 0 degrees on the ellipse whose left
        // side sits 30 in from the box's right edge.
        path.addArc(modify1.getBox().getRight()
                - width, modify1.getBox().getTop(), width, height,
                -90F, 90F);
        path.addLine(modify1.getBox().getRight(),
                modify1.getBox().getTop() + height / 2, modify1.getBox().getRight(),
                modify1.getBox().getBottom() - height / 2);
        path.addArc(modify1.getBox().getRight()
                        - width, modify1.getBox().getBottom() - height,
                width, height, 0F, 90F);
        path.addLine(modify1.getBox().getRight() -
                        width / 2F, modify1.getBox().getBottom(), modify1.getBox().getLeft() +
                width / 2F,
                modify1.getBox().getBottom());
        path.addArc(modify1.getBox().getLeft(),
                modify1.getBox().getBottom() - height, width, height,
                90F, 90F);
        path.addLine(modify1.getBox().getLeft(), modify1.getBox().getBottom() -
                height / 2, modify1.getBox().getLeft(), modify1.getBox().getTop() +
                height / 2);
        // Closing the figure joins the final left edge back to the start of the first arc.
        path.closeFigure();

        if (state.hasClipRegion())
            state.getClipRegion().addPath(path, false);
        else
            drawRoundedRectangle(path, state);
    }

    @Override
    public boolean canExecute(EmfRecord2 record, GraphicsState2 state) {
        return !state.hasClipRegion();
    }

    protected abstract void drawRoundedRectangle(GraphicsPath2 path, GraphicsState2 object);
}
