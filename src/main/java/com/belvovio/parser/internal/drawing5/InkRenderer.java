/*
 * Renders an ink annotation by gathering ink paths from the annotation's element tree and its
 * direct path list, measuring their combined bounds, and drawing each path under a transform that
 * flips, rotates, translates and scales those bounds into the shape frame. Collection order sets
 * drawing order: paths found by walking the element tree come first, then the annotation's own
 * paths. Paths whose brush tip shape is 1 are drawn as filled nib rectangles joined by filled
 * polygons, and all other paths are stroked as polylines. The transform pushed onto the page
 * renderer is popped after drawing, so pushes and pops stay paired.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.presentation.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.api.presentation.internal.drawing.Color;
import com.belvovio.parser.internal.core.api.presentation.internal.drawing.PointF;
import com.belvovio.parser.internal.core.api.presentation.internal.drawing.RectangleF;
import com.belvovio.parser.internal.core.api.presentation.internal.drawing.Size;
import com.belvovio.parser.internal.core.api.presentation.internal.drawing.SizeF;
import com.belvovio.parser.internal.core.api.presentation.internal.geometry.Matrix;
import com.belvovio.parser.internal.core.api.presentation.internal.graphics3.GraphicsPath;
import com.belvovio.parser.internal.core.api.presentation.ms.System.FloatHelper;
import com.belvovio.parser.internal.core.api.presentation.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Keeps no fields of its own; the annotation is held by the base class and read back through
 * getInk.
 */
final class InkRenderer extends BaseRenderer {
    public InkRenderer(Ink inkAnnotation) {
        super(inkAnnotation);
    }

    public final Ink getInk() {
        // The cast assumes the base-class shape is an Ink, so a shape of any other type throws a
        // ClassCastException here.
        return (Ink) super.getShape();
    }

    @Override
    void render(PageRenderer pageRenderer, RenderOptions options, InterruptionToken token) {
        // A hidden annotation returns before the interruption check and draws nothing.
        if (this.getShape().getHidden())
            return;

        // Interruption is checked only once, before any work starts, so a request made while paths
        // are being drawn is not seen.
        token.throwIfInterruptionRequested();

        ShapeFrame shapeFrame = this.getFrame();
        float x = shapeFrame.getX();
        float y = shapeFrame.getY();
        float width = shapeFrame.getWidth();
        float height = shapeFrame.getHeight();
        // Any NaN frame value skips rendering, and so does a frame that is zero in both width and
        // height. A frame with zero width but nonzero height still renders.
        if (FloatHelper.isNaN(x) || FloatHelper.isNaN(y) || FloatHelper.isNaN(width) || FloatHelper.isNaN(height) || (shapeFrame.getWidth() == 0f && shapeFrame.getHeight() == 0f))
            return;

        // Shared list that both collection passes append to and that both the bounds pass and
        // drawConnectors then read.
        List<InkPath> connectors = new List<InkPath>();
        if (this.getInk().getElements().size() > 0) {
            Iterator elementIterator = this.getInk().getElements().iterator();
            try {
                while (elementIterator.hasNext()) {
                    collectConnectors((DocumentElement) elementIterator.next(), connectors);
                }
            } finally {
                // Each loop disposes its iterator in a finally block if the iterator is
                // IDisposable, so the iterator is released even when a cast inside the loop
                // throws.
                if (ObjectCasts.isInstance(elementIterator, IDisposable.class)) {
                    ((IDisposable) elementIterator).dispose();
                }
            }
        }
        Iterator pathIterator = this.getInk().getPaths().iterator();
        try {
            while (pathIterator.hasNext()) {
                connectors.addItem((InkPath) pathIterator.next());
            }
        } finally {
            if (ObjectCasts.isInstance(pathIterator, IDisposable.class)) {
                ((IDisposable) pathIterator).dispose();
            }
        }

        // This path is used only to compute the union bounds of every ink path's points, taken
        // with a zero size offset. It is never drawn.
        GraphicsPath localConnectors = new GraphicsPath();
        Iterator connectorIterator = connectors.iterator();
        try {
            while (connectorIterator.hasNext()) {
                localConnectors.addLines(((InkPath) connectorIterator.next())
                        .getPoints(Size.toSizeF(new Size(0, 0)).copy()).toArray(new PointF[0]));
            }
        } finally {
            if (ObjectCasts.isInstance(connectorIterator, IDisposable.class)) {
                ((IDisposable) connectorIterator).dispose();
            }
        }

        // The box is in ink coordinates. drawConnectors subtracts its origin from every sample, so
        // the drawn points start at (0,0) of the box.
        RectangleF bbox = localConnectors.getBounds().copy();

        // A horizontal flip maps x to 2·centerX − x, so with centerX 50 a point at x 10 moves to
        // 90. A vertical flip does the same on y about centerY.
        Matrix m = new Matrix(shapeFrame.getFlipH() == 1 ? -1f : 1f, 0f,
                0f, shapeFrame.getFlipV() == 1 ? -1f : 1f,
                shapeFrame.getFlipH() == 1 ? shapeFrame.getCenterX() * 2f : 0f,
                shapeFrame.getFlipV() == 1 ? shapeFrame.getCenterY() * 2f : 0f);
        // The rotation angle is negated when exactly one axis is flipped, because a single mirror
        // reverses the direction of rotation. With both axes flipped or neither flipped, the angle
        // is used as given.
        if (!FloatHelper.isNaN(shapeFrame.getRotation())) {
            m.rotateAt((float) (shapeFrame.getFlipH() == 1 != (shapeFrame.getFlipV() == 1)
                            ? -shapeFrame.getRotation()
                            : shapeFrame.getRotation()),
                    new PointF(shapeFrame.getCenterX(), shapeFrame.getCenterY()),
                    0);
        }
        m.translate(x, y);
        // Scaling is skipped when the box is zero in either dimension, so a single point or a
        // straight horizontal or vertical stroke is never divided by zero.
        if (bbox.getWidth() != 0 && bbox.getHeight() != 0) {
            // The ink box is stretched to fit the frame: a box 200 wide in a frame 100 wide gives
            // scaleX 0.5.
            float scaleX = width / bbox.getWidth();
            // When the box is shorter than the first path's nib height (for example a box 3 high
            // with a nib 5 high), y is left unscaled so a nearly flat stroke is not stretched to
            // the frame height.
            float scaleY = bbox.getHeight() < connectors.get_Item(0).getBrush().getTip().getHeight() ? 1f : height / bbox.getHeight();
            m.scale(scaleX, scaleY);
        }
        // Every draw call in drawConnectors runs under this transform, and it is popped straight
        // after drawing.
        pageRenderer.pushTransform(m);

        // Draw the connectors.
        this.drawConnectors(pageRenderer, connectors, options, bbox.copy());

        pageRenderer.popTransform();
    }

    /**
     * Converts each path's channel samples into points relative to the ink box, sets the color and
     * width from the path's brush, then fills or strokes the points according to the brush tip
     * shape.
     */
    private void drawConnectors(PageRenderer pageRenderer, List<InkPath> connectors, RenderOptions options,
                                RectangleF inkObjectBoundBox) {
        GraphicsPath parentPath = new GraphicsPath();
        // A fixed 100 by 50 rectangle given to the render context as its parent path.
        parentPath.addRectangle(new RectangleF(0f, 0f, 100f, 50f));

        ShapeRenderContext context = new ShapeRenderContext(this.getFrame().cloneT(),
                pageRenderer.getGraphics(), parentPath, this.getParentContext(), options);

        LineFormatSettings lineFormat = new LineFormatSettings(context, this.getShape().getLineFormat());
        // Line visibility and dash style 0 are forced on here, whatever the shape's own line
        // format says. Width and color are set again for each path.
        lineFormat.setVisible(true);
        lineFormat.setDashStyle((byte) 0);

        // One fill object is reused for all paths, and its colors are overwritten at the start of
        // each path.
        FillOptions fillOptionsSettings = FillOptions.create(context, this.getShape().fillFormat);
        Iterator connectorIterator = connectors.iterator();
        try {
            while (connectorIterator.hasNext()) {
                InkPath connector = (InkPath) connectorIterator.next();
                List<PointF> connectorPoints = new List<PointF>();
                List<Float> connectorX = new List<Float>();
                SizeF nib = connector.getBrush().getTip().getSize();
                lineFormat.setWidth(nib.getWidth());
                // Raster operation 2 draws the path's color at alpha 128, which is half
                // transparent. Any other value uses the color unchanged.
                if (connector.getBrush().getRasterOperation() == 2) {
                    lineFormat.setColor(Color.fromArgb(128, connector.getColor().copy()).copy());
                } else {
                    lineFormat.setColor(connector.getColor().copy());
                }
                // The fore and back colors are both set to the line color so the filled nib shapes
                // match a stroked path.
                fillOptionsSettings.setForeColor(lineFormat.getColor().copy());
                fillOptionsSettings.setBackColor(lineFormat.getColor().copy());
                // Each channel-data entry is one sample. Its values line up by index with the
                // trace format's channels, so the channel name at index i tells what value i
                // means.
                for (int index = 0; index < connector.getChannelData().size(); index++) {
                    PointF pointF = new PointF();
                    float channelF = 0f;
                    List<Float> channelFList = connector.getChannelData().get_Item(index);
                    for (int inkPropertyIndex = 0; inkPropertyIndex < channelFList.size(); inkPropertyIndex++) {
                        // X and Y are shifted by the ink box origin: with the box at x 40, a
                        // sample x of 45 becomes 5.
                        if ("X".equals(connector.getTraceFormat().getChannels().get_Item(inkPropertyIndex).getName())) {
                            pointF.setX(channelFList.get_Item(inkPropertyIndex) - inkObjectBoundBox.getX());
                        }
                        if ("Y".equals(connector.getTraceFormat().getChannels().get_Item(inkPropertyIndex).getName())) {
                            pointF.setY(channelFList.get_Item(inkPropertyIndex) - inkObjectBoundBox.getY());
                        }
                        if ("F".equals(connector.getTraceFormat().getChannels().get_Item(inkPropertyIndex).getName())) {
                            channelF = channelFList.get_Item(inkPropertyIndex);
                        }
                    }
                    connectorPoints.addItem(pointF.copy());
                    connectorX.addItem(channelF);
                }
                // Tip shape 1 fills nib-sized rectangles instead of stroking, so the stroke width
                // set above has no effect in this branch.
                if (connector.getBrush().getTipShape() == 1) {
                    // Rectangular tip: fill the nib outline at the first point and the hull between consecutive points.
                    lineFormat.setWidth(1.0);
                    List<PointF> fillpoints = new List<PointF>();
                    if (connectorPoints.size() > 0) {
                        GraphicsPath fillPath = new GraphicsPath();
                        List<PointF> polygonPoints = new List<PointF>();
                        PointF coordinate = connectorPoints.get_Item(0).copy();
                        // The four corners of the nib rectangle around the first point, in the
                        // order p1 (−w/2, +h/2), p2 (+w/2, +h/2), p3 (+w/2, −h/2), p4 (−w/2,
                        // −h/2). Repeating p1 closes the polygon.
                        PointF p1 = new PointF(coordinate.getX() - nib.getWidth() / 2f, coordinate.getY() + nib.getHeight() / 2f);
                        polygonPoints.addItem(p1.copy());
                        PointF p2 = new PointF(coordinate.getX() + nib.getWidth() / 2f, coordinate.getY() + nib.getHeight() / 2f);
                        polygonPoints.addItem(p2.copy());
                        PointF p3 = new PointF(coordinate.getX() + nib.getWidth() / 2f, coordinate.getY() - nib.getHeight() / 2f);
                        polygonPoints.addItem(p3.copy());
                        PointF p4 = new PointF(coordinate.getX() - nib.getWidth() / 2f, coordinate.getY() - nib.getHeight() / 2f);
                        polygonPoints.addItem(p4.copy());
                        polygonPoints.addItem(p1.copy());
                        fillPath.addPolygon(polygonPoints.toArray(new PointF[0]));
                        // Passing null as the line format fills the path without drawing an
                        // outline.
                        pageRenderer.drawPath(fillPath, null, fillOptionsSettings);
                        // Each step joins the previous point's rectangle to the next point's
                        // rectangle with a polygon whose corners depend on the direction of
                        // movement. Moving from (0,10) to (5,0) with a 2×2 nib matches the first
                        // case and gives p4(−1,9), p41(4,−1), p31(6,−1), p21(6,1), p2(1,11),
                        // p3(1,9), and back to p4.
                        for (int fillpointIndex = 0; fillpointIndex < connectorPoints.size() - 1; fillpointIndex++) {
                            fillpoints = new List<PointF>();
                            PointF q = connectorPoints.get_Item(fillpointIndex + 1).copy();
                            PointF p11 = new PointF(q.getX() - nib.getWidth() / 2f, q.getY() + nib.getHeight() / 2f);
                            PointF p21 = new PointF(q.getX() + nib.getWidth() / 2f, q.getY() + nib.getHeight() / 2f);
                            PointF p31 = new PointF(q.getX() + nib.getWidth() / 2f, q.getY() - nib.getHeight() / 2f);
                            PointF p41 = new PointF(q.getX() - nib.getWidth() / 2f, q.getY() - nib.getHeight() / 2f);
                            if (coordinate.getX() < q.getX() && coordinate.getY() > q.getY()) {
                                fillpoints.addItem(p4.copy());
                                fillpoints.addItem(p41.copy());
                                fillpoints.addItem(p31.copy());
                                fillpoints.addItem(p21.copy());
                                fillpoints.addItem(p2.copy());
                                fillpoints.addItem(p3.copy());
                                fillpoints.addItem(p4.copy());
                            }
                            if (coordinate.getX() == q.getX() && coordinate.getY() > q.getY()) {
                                fillpoints.addItem(p4.copy());
                                fillpoints.addItem(p41.copy());
                                fillpoints.addItem(p31.copy());
                                fillpoints.addItem(p3.copy());
                                fillpoints.addItem(p4.copy());
                            }
                            if (coordinate.getX() > q.getX() && coordinate.getY() > q.getY()) {
                                fillpoints.addItem(p1.copy());
                                fillpoints.addItem(p11.copy());
                                fillpoints.addItem(p41.copy());
                                fillpoints.addItem(p31.copy());
                                fillpoints.addItem(p3.copy());
                                fillpoints.addItem(p4.copy());
                                fillpoints.addItem(p1.copy());
                            }
                            if (coordinate.getX() < q.getX() && coordinate.getY() == q.getY()) {
                                fillpoints.addItem(p3.copy());
                                fillpoints.addItem(p31.copy());
                                fillpoints.addItem(p21.copy());
                                fillpoints.addItem(p2.copy());
                                fillpoints.addItem(p3.copy());
                            }
                            if (coordinate.getX() > q.getX() && coordinate.getY() == q.getY()) {
                                fillpoints.addItem(p4.copy());
                                fillpoints.addItem(p41.copy());
                                fillpoints.addItem(p11.copy());
                                fillpoints.addItem(p1.copy());
                                fillpoints.addItem(p4.copy());
                            }
                            if (coordinate.getX() < q.getX() && coordinate.getY() < q.getY()) {
                                fillpoints.addItem(p1.copy());
                                fillpoints.addItem(p11.copy());
                                fillpoints.addItem(p21.copy());
                                fillpoints.addItem(p31.copy());
                                fillpoints.addItem(p3.copy());
                                fillpoints.addItem(p2.copy());
                                fillpoints.addItem(p1.copy());
                            }
                            if (coordinate.getX() == q.getX() && coordinate.getY() < q.getY()) {
                                fillpoints.addItem(p1.copy());
                                fillpoints.addItem(p2.copy());
                                fillpoints.addItem(p21.copy());
                                fillpoints.addItem(p11.copy());
                                fillpoints.addItem(p1.copy());
                            }
                            if (coordinate.getX() > q.getX() && coordinate.getY() < q.getY()) {
                                fillpoints.addItem(p4.copy());
                                fillpoints.addItem(p41.copy());
                                fillpoints.addItem(p11.copy());
                                fillpoints.addItem(p21.copy());
                                fillpoints.addItem(p2.copy());
                                fillpoints.addItem(p1.copy());
                                fillpoints.addItem(p4.copy());
                            }
                            // When two consecutive points are identical, none of the eight
                            // direction cases match, so fillpoints stays empty and nothing is
                            // drawn for that step.
                            if (fillpoints.size() > 0) {
                                // The same path object is cleared and reused for each polygon so
                                // it does not build up earlier shapes.
                                fillPath.reset();
                                fillPath.addPolygon(fillpoints.toArray(new PointF[0]));
                                pageRenderer.drawPath(fillPath, null, fillOptionsSettings);
                            }
                            // The next point becomes the anchor, and its corners are computed
                            // again so the following step starts from that point's rectangle.
                            q.cloneTo(coordinate);
                            p1 = new PointF(coordinate.getX() - nib.getWidth() / 2f, coordinate.getY() + nib.getHeight() / 2f);
                            p2 = new PointF(coordinate.getX() + nib.getWidth() / 2f, coordinate.getY() + nib.getHeight() / 2f);
                            p3 = new PointF(coordinate.getX() + nib.getWidth() / 2f, coordinate.getY() - nib.getHeight() / 2f);
                            p4 = new PointF(coordinate.getX() - nib.getWidth() / 2f, coordinate.getY() - nib.getHeight() / 2f);
                        }
                    }
                }
                else {
                    // Any other tip shape strokes a polyline through the samples, using the nib
                    // width and the color set above.
                    pageRenderer.drawLines(lineFormat, connectorPoints.toArray(new PointF[0]));
                }

            }
        } finally {
            if (ObjectCasts.isInstance(connectorIterator, IDisposable.class)) {
                ((IDisposable) connectorIterator).dispose();
            }
        }
    }

    /**
     * Walks the tree depth first and adds a child's paths before its parent's own nodes, so deeper
     * paths are drawn first. Each node is cast to InkPath, so a node of any other type throws a
     * ClassCastException.
     */
    private void collectConnectors(DocumentElement shape, List<InkPath> connectors) {
        Iterator childIterator = shape.getChildren().iterator();
        try {
            while (childIterator.hasNext()) {
                collectConnectors((DocumentElement) childIterator.next(), connectors);
            }
        } finally {
            if (ObjectCasts.isInstance(childIterator, IDisposable.class)) {
                ((IDisposable) childIterator).dispose();
            }
        }

        Iterator nodeIterator = shape.getNodes().iterator();
        try {
            while (nodeIterator.hasNext()) {
                connectors.addItem((InkPath) nodeIterator.next());
            }
        } finally {
            if (ObjectCasts.isInstance(nodeIterator, IDisposable.class)) {
                ((IDisposable) nodeIterator).dispose();
            }
        }
    }
}
