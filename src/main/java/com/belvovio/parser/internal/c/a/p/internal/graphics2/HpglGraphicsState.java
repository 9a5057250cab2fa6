/*
 * Converts plotter-style drawing commands into render nodes for a page, keeping a current pen
 * position in plotter units and a RenderNodeList (the field pen) that starts with the
 * plotter-to-page transform. Each drawing override calls the superclass first and then builds path
 * geometry. While a path is open, segments collect in subpaths; otherwise they are wrapped in an
 * AnnotationNode, styled by emitNode and appended to pen at once. Open paths flow beginPath, then
 * closePath into pendingPaths, then endSubpath into pendingNode, then applyPen. Text is laid out
 * by the overlay, whose position syncPosition copies back. Geometry changes call resetState then
 * updateTransform, which starts a new pen in elements.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics2;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.BezierCurve;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.EllipticArc;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging4.MatrixUtils;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.document.ArcPoints;
import com.belvovio.parser.internal.pcl.document.Color2;
import com.belvovio.parser.internal.pcl.document.PclFont;
import com.belvovio.parser.internal.pcl.document.PclText;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.FontHelper;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.HPGLFontHelper;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The pen field is the list that receives every emitted node; updateTransform replaces it, so
 * earlier nodes stay in the older lists held by elements.
 */
public class HpglGraphicsState extends PclPainter2<RenderNodeList, ApsNode> {

    /**
     * Closed figures that closePath builds from subpaths; endSubpath wraps them into pendingNode
     * and empties this list.
     */
    protected List<PathFigure> pendingPaths = new ArrayList<PathFigure>();
    /**
     * Grouped path built by endSubpath and drawn only when applyPen runs; beginPath resets it to
     * null.
     */
    protected AnnotationNode pendingNode;
    protected HPGLFontHelper fontHelper;

    public HpglGraphicsState(CommandVisitor composer) {
        super(composer);
        fontHelper = new HPGLFontHelper(composer, this);
        // The overlay receives this painter, and its position is read back by syncPosition after
        // text and moves.
        overlay = new BrowsingContext(this);
    }

    @Override
    public void setInvertedFillPattern(boolean inverted, float[] polygon) {
        super.setInvertedFillPattern(inverted, polygon);
        // The polygon is drawn at once by setPolygon, which emits geometry only when invertedFill
        // is set.
        setPolygon(polygon);
    }

    @Override
    public void setPolygon(float[] polygon) {
        super.setPolygon(polygon);
        // The superclass still sees a null or empty polygon; only the local drawing is skipped.
        if (polygon == null || polygon.length == 0) return;
        // The loops below read coordinates as pairs, i and i + 1, so they work on the array
        // returned here rather than on the argument.
        polygon = padToEven(polygon);
        float[] polyPts;
        // Right after a close inside an open path, the points start a new figure on their own; in
        // every other case the current position is put in front as the first vertex, so polyPts is
        // two entries longer.
        if (pathOpen && pathClosed) {
            polyPts = new float[polygon.length];
            // In clip mode each pair is an offset from the running position. From (5,5), the pairs
            // {1,0,0,2} give (6,5) and then (6,7), and the position ends at (6,7).
            if (clipMode) {
                for (int i = 0; i < polygon.length; i += 2) {
                    polyPts[i] = position.x + polygon[i];
                    polyPts[i + 1] = position.y + polygon[i + 1];
                    position.x = polyPts[i];
                    position.y = polyPts[i + 1];
                }
            } else {
                // Absolute pairs are copied unchanged, and the position jumps to the last pair.
                System.arraycopy(polygon, 0, polyPts, 0, polygon.length);
                position.x = polygon[polygon.length - 2];
                position.y = polygon[polygon.length - 1];
            }
            // Clearing the flag makes the next polygon in the same path start from the current
            // position.
            pathClosed = false;
        } else {
            // From (0,0) with absolute pairs {10,0,10,10}, polyPts becomes {0,0,10,0,10,10} and
            // the position ends at (10,10).
            polyPts = new float[polygon.length + 2];
            polyPts[0] = position.x;
            polyPts[1] = position.y;
            if (clipMode) {
                for (int i = 0; i < polygon.length; i += 2) {
                    polyPts[i + 2] = position.x + polygon[i];
                    polyPts[i + 2 + 1] = position.y + polygon[i + 1];
                    position.x = polyPts[i + 2];
                    position.y = polyPts[i + 2 + 1];
                }
            } else {
                System.arraycopy(polygon, 0, polyPts, 2, polygon.length);
                position.x = polygon[polygon.length - 2];
                position.y = polygon[polygon.length - 1];
            }
        }
        if (invertedFill) {
            PolyLineSegment ln = new PolyLineSegment(polyPts);
            // Inside an open path the polyline waits in subpaths for closePath; otherwise it is
            // emitted at once as an unfilled stroke.
            if (pathOpen) {
                subpaths.add(ln);
            } else {
                PathFigure pf = new PathFigure();
                pf.addNode(ln);
                AnnotationNode aps = new AnnotationNode();
                aps.addNode((ApsNode) pf);
                emitNode(aps, false, null);
                pen.add((ApsNode) aps);
            }
        }
        // Only printable characters (above the space) are placed as symbols, one at each polygon
        // vertex. The computed vertices are used, so clip mode places them at the accumulated
        // positions.
        if (symbolMode && symbolChar > 32) {
            String txt = String.valueOf(symbolChar);
            PclFont font = primaryFont;
            if (!opaque) {
                font = secondaryFont;
            }
            // The size is divided by scaleY and stretchY because the pen transform multiplies y by
            // scaleY times stretchY, so the glyph keeps its nominal size on the page.
            PclFont symbolFont = new PclFont(getComposer().getFontFactory().createSource(font.getName(), font.getSize() / scaleY / stretchY, font.getStyle()));
            setFont(symbolFont);
            // offset is 2 when the current position was put in front and 0 otherwise, so symbols
            // land only on the polygon's own vertices, not on the starting point.
            int offset = polyPts.length - polygon.length;
            for (int i = 0; i < polygon.length; i += 2) {
                // Only the first item that layoutText returns is rendered for each vertex.
                PclText text = (PclText) overlay.layoutText(txt, polyPts[offset + i], polyPts[offset + i + 1], symbolFont).get(0);
                pen.add(text.render(this));
            }
        }
    }

    @Override
    public void drawText(String txt) {
        // The primary font is used when opaque is set and the secondary font otherwise.
        PclFont font = primaryFont;
        if (!opaque) {
            font = secondaryFont;
        }
        float x = position.x;
        float y = position.y;
        // The label font is 5 percent larger, then scaled down for the transform. Size 12 with
        // scaleY 2 and stretchY 1 gives 12 * 1.05 / 2 = 6.3.
        PclFont labelFont = new PclFont(getComposer().getFontFactory().createSource(font.getName(), font.getSize() * 1.05F / scaleY / stretchY, font.getStyle()));
        setFont(labelFont);
        // moveTo and endPath call this with null text; what that produces is decided by
        // overlay.layoutText.
        List text = overlay.layoutText(txt, x, y, labelFont);
        if (text.size() > 0) {
            for (PclText item : (List<PclText>) text) {
                if (item.isVertical()) {
                    // Vertical items are split by BrowsingContext into separate lines, starting at
                    // the item's own origin, and each line is rendered on its own.
                    for (PclText ln : BrowsingContext.splitAcrossLines(item, new Point2D.Float(item.getX(), item.getY()))) {
                        pen.add(ln.render(this));
                    }
                } else {
                    Glyphs item2 = item.render(this);
                    pen.add(item2);
                }
            }
            // The pen position follows the overlay only when something was laid out.
            syncPosition();
        }
    }

    @Override
    public void moveTo(float x, float y) {
        // A move of (0,0) is ignored entirely, so pending text is not flushed either.
        if (x != 0.0f || y != 0.0f) {
            drawText(null);
            overlay.moveTo(x, y);
            syncPosition();
        }
    }

    @Override
    public void endPath() {
        // Pending text is flushed only when the overlay has no position. syncPosition then reads
        // the overlay's position after reset, so reset must leave a position to read.
        if (overlay.getPosition() == null) {
            drawText(null);
        }
        overlay.reset();
        syncPosition();
    }

    @Override
    public void setFont(PclFont font, boolean primary) {
        super.setFont(font, primary);
        // The overlay font is rebuilt only while the overlay holds a position. The primary
        // argument picks primaryFont or secondaryFont, and the size gets the same
        // 1/scaleY/stretchY scaling used for text.
        if (overlay.getPosition() != null) {
            PclFont overlayFont = primaryFont;
            if (!primary) {
                overlayFont = secondaryFont;
            }
            overlayFont = new PclFont(getComposer().getFontFactory().createSource(overlayFont.getName(), overlayFont.getSize() / scaleY / stretchY, overlayFont.getStyle()));
            overlay.setFont(overlayFont);
        }
    }

    @Override
    public void enableFill() {
        super.enableFill();
        if (overlay.getPosition() != null) {
            // Fill mode points the overlay at the primary font, and disableFill below points it at
            // the secondary font.
            PclFont overlayFont = new PclFont(getComposer().getFontFactory().createSource(primaryFont.getName(), primaryFont.getSize() / scaleY / stretchY, primaryFont.getStyle()));
            overlay.setFont(overlayFont);
        }
    }

    @Override
    public void disableFill() {
        super.disableFill();
        if (overlay.getPosition() != null) {
            PclFont overlayFont = new PclFont(getComposer().getFontFactory().createSource(secondaryFont.getName(), secondaryFont.getSize() / scaleY / stretchY, secondaryFont.getStyle()));
            overlay.setFont(overlayFont);
        }
    }

    @Override
    public void setPageMode(int mode) {
        super.setPageMode(mode);
        // Page mode 0, or a missing position, restarts the pen at the plotter origin.
        if (mode == 0 || position == null) {
            position = new Point2D.Float(0.0f, 0.0f);
        }
        // The first call fixes the anchor at the page's top-left printable corner. Later calls
        // keep that anchor and set pendingFlag, which makes setRotation derive lowerLeft from the
        // anchor.
        if (anchor == null) {
            anchor = new Point2D.Float(getComposer().getPageState().getLeft(), getComposer().getPageState().getTop() + getComposer().getPageState().getHeightOffset());
        } else {
            pendingFlag = true;
        }
        // -1 marks an unset size. The width becomes the printable width to the right of the
        // anchor.
        if (logicalWidth == -1.0f) {
            setLogicalWidth(PCLCalculator.getPrintableWidth(getComposer().getPageState()) - anchor.x);
        }
        if (logicalHeight == -1.0f) {
            if (anchor == null) {
                setLogicalHeight(getComposer().getPageState().getPaper().getTop() - anchor.y - getComposer().getPageState().getPaper().getHeight());
            } else {
                setLogicalHeight(getComposer().getPageState().getPaper().getTop() - anchor.y - getComposer().getPageState().getPaper().getHeight());
            }
        }
        // The order matters: geometry first, then the old element lists are cleared, then
        // updateTransform creates a fresh pen from the new geometry.
        updateGeometry();
        elements.clear();
        updateTransform();
        // Position is never null here, so this test comes down to mode != 0. In that case the
        // composer's page location is mapped back through the inverse pen transform into plotter
        // units.
        if (mode != 0 && (mode == 0 || position != null)) {
            position = getComposer().getPageState().getLocation();
            AffineTransform at = MatrixUtils.toAffineTransform(pen.getTransform());
            try {
                at.invert();
            } catch (NoninvertibleTransformException e) {
                // A singular transform, for example scaleX times stretchX equal to zero, cannot be
                // inverted and ends page setup with an unchecked exception.
                throw new RuntimeException("Exception caught: ", e);
            }
            position = (Point2D.Float) at.transform(position, new Point2D.Float());
        } else {
            position = new Point2D.Float(0.0f, 0.0f);
        }
    }

    @Override
    public List<RenderNodeList> getElements() {
        // An empty trailing pen is dropped so callers never receive a list that holds only a
        // transform.
        resetState();
        return super.getElements();
    }

    @Override
    protected void updateGeometry() {
        // -1 marks an unset reference size. The scale is multiplied, not replaced: logicalWidth
        // 1000 over refWidth 500 doubles scaleX, and every later call multiplies again.
        if (refWidth != -1.0f) {
            scaleX *= logicalWidth / refWidth;
        }
        if (refHeight != -1.0f) {
            scaleY *= logicalHeight / refHeight;
        }
        // lowerLeft and upperRight are page coordinates, with y growing downward from the anchor.
        lowerLeft = new Point2D.Float(anchor.x, anchor.y + logicalHeight);
        upperRight = new Point2D.Float(anchor.x + logicalWidth, anchor.y);
        // Below mode 2, origin and extent default to (0,0) and the full logical size. Otherwise
        // the origin sits at the top and the extent has zero height. Values that are already set
        // are kept.
        if (coordinateMode < 2) {
            if (origin == null) {
                origin = new Point2D.Float(0.0f, 0.0f);
            }
            if (extent == null) {
                extent = new Point2D.Float(logicalWidth, logicalHeight);
            }
            // printArea is in plotter units: the logical size divided by the scale.
            printArea = new Rectangle2D.Float(0.0f, 0.0f, logicalWidth / scaleX, logicalHeight / scaleY);
        } else {
            if (origin == null) {
                origin = new Point2D.Float(0.0f, logicalHeight);
            }
            if (extent == null) {
                extent = new Point2D.Float(logicalWidth, 0.0f);
            }
            printArea = new Rectangle2D.Float(0.0f, logicalHeight / scaleY, logicalWidth / scaleX, 0.0f);
        }
    }

    @Override
    protected void updateTransform() {
        // Each call starts a new node list. Callers drop the old list first with resetState when
        // it is empty; a non-empty one stays in elements.
        pen = new RenderNodeList();
        float pdx = origin.x;
        float pdy = origin.y;
        // With a clip rectangle, a negative minimum shifts the origin by that amount in page units
        // so negative coordinates stay visible. Without one, a negative origin is clamped to zero.
        if (clipRect != null) {
            if (clipRect.getMinX() < 0.0) {
                pdx -= (float) clipRect.getMinX() * scaleX * stretchX;
            }
            if (clipRect.getMinY() < 0.0) {
                pdy -= (float) clipRect.getMinY() * scaleY * stretchY;
            }
        } else {
            if (origin.x < 0.0f) {
                pdx = 0.0f;
            }
            if (origin.y < 0.0f) {
                pdy = 0.0f;
            }
        }
        float tx = pdx + lowerLeft.x;
        // y is subtracted because the scale below flips the axis. lowerLeft (100,800) with origin
        // (10,20) gives a translation of (110,780).
        float ty = lowerLeft.y - pdy;
        float sclX = scaleX * stretchX;
        // The negative y scale makes plotter y grow upward on the page.
        float sclY = -scaleY * stretchY;
        Matrix2 rot = new Matrix2();
        rot.rotate(-rotation, new PointF2(offsetX, offsetY));
        Matrix2 pos = new Matrix2();
        pos.translate(tx, ty);
        rot.multiply(pos, 1);
        Matrix2 scl = new Matrix2();
        scl.scale(sclX, sclY);
        rot.append(scl);
        pen.add(rot);
        // matrix keeps this transform so setViewport can compare widths and heights before and
        // after a change.
        matrix = rot;
        if (clipBounds != null) {
            // The clip node follows the transform in the same list, so it applies to every node
            // added to this pen afterwards.
            AnnotationNode clip = AnnotationNode.fromBounds(new RectangleF2((float) clipBounds.getMinX(), (float) clipBounds.getMinY(), (float) clipBounds.getWidth(), (float) clipBounds.getHeight()));
            pen.add(clip);
        }
        elements.add(pen);
    }

    protected void resetState() {
        // A pen that received drawing is kept, so the shapes already drawn keep the transform they
        // were drawn with.
        if (pen != null && pen.size() == 0) {
            elements.remove(pen);
        }
    }

    public Point2D.Float currentPosition() {
        // Maps the plotter position through the current pen transform into page coordinates, the
        // reverse of the mapping in setPageMode.
        PointF2[] point = {new PointF2(position.x, position.y)};
        Matrix2 trn = pen.getTransform();
        trn.transformPoints(point);
        return new Point2D.Float(point[0].getX(), point[0].getY());
    }

    @Override
    public void beginPath() {
        super.beginPath();
        pendingPaths.clear();
        pendingNode = null;
    }

    @Override
    public void closePath() {
        super.closePath();
        // With no segments, pendingPaths keeps what it already holds.
        if (subpaths.size() < 1) {
            return;
        }
        PathFigure pending = new PathFigure();
        // Runs of loose segments become one closed figure, and ready-made figures such as
        // moveCursor circles stay separate. Subpaths [A, B, circle C, D] give [closed(A,B), C,
        // closed(D)].
        for (ApsNode item : subpaths) {
            if (item instanceof PathFigure) {
                if (pending.size() > 0) {
                    pending.setClosed(true);
                    pendingPaths.add(pending);
                    pending = new PathFigure();
                }
                pendingPaths.add((PathFigure) item);
                continue;
            }
            pending.addNode(item);
        }
        if (pending.size() > 0) {
            pending.setClosed(true);
            pendingPaths.add(pending);
        }
        subpaths.clear();
    }

    @Override
    public void endSubpath() {
        super.endSubpath();
        closePath();
        AnnotationNode aps = new AnnotationNode();
        for (PathFigure ln : pendingPaths) {
            aps.addNode((ApsNode) ln);
        }
        pendingPaths.clear();
        // When nothing was pending, pendingNode keeps its previous value instead of becoming null.
        if (aps.size() > 0) {
            pendingNode = aps;
        }
    }

    @Override
    public void setSymbol(char sc) {
        super.setSymbol(sc);
        overlay.setState(5);
    }

    @Override
    public void clearSymbol() {
        super.clearSymbol();
        overlay.setState(1);
    }

    @Override
    public void applyPen(boolean fill, FillRule winding) {
        // The node is drawn with the fill flag and winding rule passed in; with no pending node
        // nothing happens.
        if (pendingNode == null) return;
        emitNode(pendingNode, fill, winding);
        pen.add((ApsNode) pendingNode);
    }

    @Override
    public void drawArc(float x, float y, boolean relative, boolean close) {
        super.drawArc(x, y, relative, close);
        // An open subpath is finished first, so the arc's rectangle is emitted on its own.
        if (pathOpen) {
            endSubpath();
        }
        RectangleF2 bounds;
        // The rectangle spans the current position and the target. From (10,10), relative (-4,6)
        // gives left 6, top 10, width 4 and height 6.
        if (relative) {
            float left = Math.min(position.x, position.x + x);
            float top = Math.min(position.y, position.y + y);
            bounds = new RectangleF2(left, top, Math.abs(x), Math.abs(y));
        } else {
            float left = Math.min(position.x, x);
            float top = Math.min(position.y, y);
            float width = Math.abs(x - position.x);
            float height = Math.abs(y - position.y);
            bounds = new RectangleF2(left, top, width, height);
        }
        AnnotationNode aps = AnnotationNode.fromBounds(bounds);
        // The close argument is passed on as the fill flag.
        emitNode(aps, close, null);
        pen.add((ApsNode) aps);
    }

    @Override
    public void drawCircle(float radius, float span, float offset, boolean relative) {
        super.drawCircle(radius, span, offset, relative);
        if (pathOpen) {
            endSubpath();
        }
        // A span of 360 or more is reduced: 450 becomes 90, and exactly 360 becomes 0.
        if (span >= 360.0f) {
            span %= 360.0f;
        }
        // The arc start point uses the signed radius and is taken before a negative radius turns
        // the start by 180 degrees.
        float arcX = position.x + PCLCalculator.polarX(span, radius);
        float arcY = position.y + PCLCalculator.polarY(span, radius);
        if (radius < 0.0f) {
            span += 180.0f;
        }
        radius = Math.abs(radius);
        AnnotationNode aps = new AnnotationNode();
        PathFigure arc = new PathFigure();
        aps.addNode((ApsNode) arc);
        RectangleF2 bounds = new RectangleF2(position.x - radius, position.y - radius, 2.0f * radius, 2.0f * radius);
        float[] points = new ArcPoints(position.x, position.y, Math.abs(radius), span, span + offset).getPoints();
        EllipticArc eArc = new EllipticArc(bounds, span, offset);
        arc.addLine(new PointF2(position.x, position.y), new PointF2(arcX, arcY));
        arc.addPath(eArc);
        // The wedge runs center, arc start, arc, back to center. The last pair of points gives the
        // arc's end point.
        arc.addLine(new PointF2(points[points.length - 2], points[points.length - 1]), new PointF2(position.x, position.y));
        arc.setClosed(true);
        // The relative argument decides whether the wedge is filled.
        emitNode(aps, relative, null);
        pen.add((ApsNode) aps);
    }

    @Override
    public void moveCursor(float r, float z) {
        super.moveCursor(r, z);
        // A full circle of radius r around the current position. Inside an open path it goes to
        // subpaths as a whole figure, which closePath keeps separate.
        RectangleF2 bounds = new RectangleF2(position.x - r, position.y - r, 2.0f * r, 2.0f * r);
        EllipticArc eArc = new EllipticArc(bounds);
        PathFigure arc = new PathFigure();
        arc.addPath(eArc);
        arc.setClosed(true);
        if (pathOpen) {
            subpaths.add(arc);
        } else {
            AnnotationNode aps = new AnnotationNode();
            aps.addNode((ApsNode) arc);
            emitNode(aps, false, null);
            pen.add((ApsNode) aps);
        }
    }

    @Override
    public void drawRect(float x, float y, float span, float offset, boolean relative) {
        super.drawRect(x, y, span, offset, relative);
        float radius;
        Point2D.Float c;
        float start;
        // Relative input puts the center at the position plus (x,y), and the radius is the length
        // of that offset. Absolute input is the center itself. The arc starts at the angle from
        // the center to the current position, plus lineWidthOffset.
        if (relative) {
            radius = PCLCalculator.length(x, y);
            c = new Point2D.Float(position.x + x, position.y + y);
            float wrapAngle = lineWidthOffset(c, position);
            start = Math.abs(PCLCalculator.angle(c.x, c.y, position.x, position.y)) + wrapAngle;
        } else {
            radius = PCLCalculator.distance(x, position.x, y, position.y);
            c = new Point2D.Float(x, y);
            float wrapAngle = lineWidthOffset(c, position);
            start = Math.abs(PCLCalculator.angle(c.x, c.y, position.x, position.y)) + wrapAngle;
        }
        RectangleF2 bounds = new RectangleF2(c.x - radius, c.y - radius, 2.0f * radius, 2.0f * radius);
        EllipticArc arc = new EllipticArc(bounds, start, span);
        if (pathOpen) {
            // In an open path the arc is split into Bezier segments, so closePath can join them
            // with neighboring segments into one figure.
            for (BezierCurve curve : arc.getBezierCurves()) {
                BezierSegment ln = new BezierSegment(curve);
                subpaths.add(ln);
            }
        } else {
            PathFigure pen = new PathFigure();
            pen.addPath(arc);
            AnnotationNode aps = new AnnotationNode();
            aps.addNode((ApsNode) pen);
            emitNode(aps, false, null);
            this.pen.add((ApsNode) aps);
        }
        // The pen ends on the arc's far end, at angle start + span on the same circle.
        position.x = c.x + PCLCalculator.polarX(start + span, radius);
        position.y = c.y + PCLCalculator.polarY(start + span, radius);
    }

    @Override
    public void drawEllipse(float x1, float y1, float x2, float y2, float span, boolean relative) {
        super.drawEllipse(x1, y1, x2, y2, span, relative);
        // Relative input chains: the first point is offset from the position, the second from the
        // first. From (0,0), (1,1) then (1,-1) gives (1,1) and (2,0).
        if (relative) {
            x1 = position.x + x1;
            y1 = position.y + y1;
            x2 = x1 + x2;
            y2 = y1 + y2;
        }
        // center of the circle through the current position, (x1, y1) and (x2, y2)
        float slope0 = (y1 - position.y) / (x1 - position.x);
        float slope1 = (y2 - y1) / (x2 - x1);
        // For (0,0), (1,1), (2,0) the slopes are 1 and -1, so tx = (0 - 1 - 3) / -4 = 1 and ty =
        // 0: center (1,0), radius 1. A vertical chord or collinear points divide by zero, which in
        // float arithmetic gives infinity or NaN rather than an exception.
        float tx = (slope0 * slope1 * (position.y - y2) + slope1 * (position.x + x1) - slope0 * (x1 + x2)) / (2.0f * (slope1 - slope0));
        float ty = -(1.0f / slope1) * (tx - (x1 + x2) / 2.0f) + (y1 + y2) / 2.0f;
        float start = PCLCalculator.angle(tx, ty, position.x, position.y);
        float offset = PCLCalculator.angle(tx, ty, x2, y2);
        // The sweep is the angle to the end point minus the angle to the start point, both
        // measured from the center.
        offset -= start;
        float radius = PCLCalculator.distance(tx, position.x, ty, position.y);
        RectangleF2 bounds = new RectangleF2(tx - radius, ty - radius, 2.0f * radius, 2.0f * radius);
        EllipticArc arc = new EllipticArc(bounds, start, offset);
        position.x = x2;
        position.y = y2;
        if (pathOpen) {
            for (BezierCurve curve : arc.getBezierCurves()) {
                BezierSegment ln = new BezierSegment(curve);
                subpaths.add(ln);
            }
        } else {
            PathFigure pen = new PathFigure();
            pen.addPath(arc);
            AnnotationNode aps = new AnnotationNode();
            aps.addNode((ApsNode) pen);
            emitNode(aps, false, null);
            this.pen.add((ApsNode) aps);
        }
    }

    @Override
    public void drawPolyline(float[] coords, boolean relative) {
        super.drawPolyline(coords, relative);
        // One cubic curve needs six values: two control points and an end point. Shorter input
        // draws nothing.
        if (coords.length < 6) {
            return;
        }
        padToEven(coords);
        // Only whole groups of six are used; with eight values, count is 1 and the last pair is
        // ignored.
        for (int i = 0, count = coords.length / 6; i < count; i++) {
            PointF2[] pts = new PointF2[4];
            pts[0] = new PointF2(position.x, position.y);
            // Relative points are all offsets from the position at the start of the segment, not
            // from each other, and the segment's start is always the current position.
            if (relative) {
                for (int j = 0; j < 3; j++) {
                    float rX = coords[i * 6 + j * 2 + 0];
                    float rY = coords[i * 6 + j * 2 + 1];
                    pts[j + 1] = new PointF2(position.x + rX, position.y + rY);
                }
                position.x = pts[3].getX();
                position.y = pts[3].getY();
            } else {
                for (int j = 0; j < 3; j++) {
                    float aX = coords[i * 6 + j * 2 + 0];
                    float aY = coords[i * 6 + j * 2 + 1];
                    pts[j + 1] = new PointF2(aX, aY);
                }
                position.x = coords[i * 6 + 4];
                position.y = coords[i * 6 + 5];
            }
            BezierSegment ln = new BezierSegment(pts);
            if (pathOpen) {
                subpaths.add(ln);
                if (pathClosed) {
                    pathClosed = false;
                }
                continue;
            }
            PathFigure pen = new PathFigure();
            pen.addNode(ln);
            AnnotationNode aps = new AnnotationNode();
            aps.addNode((ApsNode) pen);
            emitNode(aps, false, null);
            this.pen.add((ApsNode) aps);
        }
    }

    @Override
    public void drawPolyline2(float[] coords, boolean relative) {
        super.drawPolyline2(coords, relative);
        // When a viewport is set, the line style is applied again from it after the superclass has
        // handled the polyline.
        if (viewport != null) {
            setLineStyle(viewport);
        }
    }

    @Override
    public void setClipRect(float[] coords) {
        super.setClipRect(coords);
        resetState();
        // The new clip bounds take effect through a fresh pen built by updateTransform.
        updateTransform();
    }

    @Override
    public void setViewport(Viewport viewport) {
        // The old size must be read before the superclass changes the viewport and updateTransform
        // replaces matrix.
        float oldWidth = matrix.getWidth();
        float oldHeight = matrix.getHeight();
        boolean adjust = !(position.x != 0.0f || position.y != 0.0f);
        super.setViewport(viewport);
        resetState();
        updateTransform();
        // A non-zero position is scaled by the ratio of old to new size. Old width 200 and new
        // width 100 give a factor of 2, so x 10 becomes 20; a position at (0,0) would not change
        // anyway.
        if (!adjust) {
            float nwf = oldWidth / matrix.getWidth();
            float nhf = oldHeight / matrix.getHeight();
            position = new Point2D.Float(position.x * nwf, position.y * nhf);
            if (savedPosition != null) {
                savedPosition = new Point2D.Float(savedPosition.x * nwf, savedPosition.y * nhf);
            }
        }
    }

    @Override
    public void setViewportFit(Viewport fit) {
        super.setViewportFit(fit);
        resetState();
        updateTransform();
    }

    @Override
    public void setViewportActive(boolean active) {
        super.setViewportActive(active);
        // Before the first transform exists there is no pen to replace.
        if (pen != null) {
            resetState();
            updateTransform();
        }
    }

    @Override
    public void setRotation(int rotation) {
        super.setRotation(rotation);
        // Angles other than 0, 90, 180 and 270 match no case and leave lowerLeft at (0,0).
        float tmpX = 0.0f;
        float tmpY = 0.0f;
        // After the first page setup, lowerLeft comes from the stored anchor; otherwise it comes
        // from the page state's printable area.
        if (pendingFlag) {
            switch (rotation) {
                case 0:
                    tmpX = anchor.x;
                    tmpY = lowerLeft.y;
                    break;
                case 90:
                    tmpX = -anchor.x - halfSpan;
                    tmpY = getComposer().getPageState().getPaper().getWidth() + getComposer().getPageState().getPaper().getHeight();
                    break;
                case 180:
                    tmpX = anchor.x - getComposer().getPageState().getPaper().getHeight();
                    tmpY = getComposer().getPageState().getPaper().getTop() + anchor.y;
                    break;
                case 270:
                    tmpX = anchor.x + halfSpan;
                    tmpY = getComposer().getPageState().getPaper().getTop() + anchor.y - halfSpan;
                    break;
            }
        } else {
            switch (rotation) {
                case 0:
                    tmpX = getComposer().getPageState().getLeft();
                    tmpY = getComposer().getPageState().getTop() + getComposer().getPageState().getHeightOffset() + logicalHeight;
                    break;
                case 90:
                    tmpX = -getComposer().getPageState().getPaper().getHalfWidth() - halfSpan;
                    tmpY = getComposer().getPageState().getTop() + getComposer().getPageState().getHeightOffset() + logicalHeight + halfSpan;
                    break;
                case 180:
                    tmpX = -getComposer().getPageState().getPaper().getHalfWidth();
                    tmpY = getComposer().getPageState().getPaper().getHeight() + getComposer().getPageState().getPaper().getTop();
                    break;
                case 270:
                    tmpX = getComposer().getPageState().getPaper().getHalfWidth() + halfSpan;
                    tmpY = getComposer().getPageState().getPaper().getHeight() + getComposer().getPageState().getPaper().getTop() - halfSpan;
                    break;
            }
        }
        lowerLeft = new Point2D.Float(tmpX, tmpY);
        // The current pen is dropped only if it is empty, and the transform is rebuilt from the
        // new lowerLeft.
        resetState();
        updateTransform();
    }

    protected void emitNode(AnnotationNode pNode, boolean fill, FillRule winding) {
        if (fill) {
            // A fill takes the color of the current pen index. The paint receives a clone of that
            // color and the combined x and y scale factors.
            applyFill(currentFill);
            currentFill.setColor(paintState.getPenColor(paintState.getPenIndex()));
            pNode.add(PaintFactory.create(currentFill.getStyle(), (Color2) paintState.getPenColor(paintState.getPenIndex()).clone(), getScaleX() * getStretchX(), getScaleY() * getStretchY()));
            if (winding != null) {
                // The winding rule is stored on the node as its ordinal.
                pNode.setState(winding.ordinal());
            }
        } else {
            // Without fill the node gets a stroke pen built from the current fill paint.
            pNode.add(createFontStyle(createFillPaint()));
        }
    }

    public Pen2 createFontStyle(Color2 color) {
        // The width is divided by the pen transform's x scale so the stroke keeps its page width.
        // Pen width 0.5 with scaleX 2 and stretchX -1 gives 0.25.
        float width = paintState.getPenWidth(paintState.getPenIndex()) / scaleX / Math.abs(stretchX);
        Pen2 pen = new Pen2(PaintFactory.create(color), width);
        pen.setDash(lineStyle.valuesCopy().getDash());
        pen.setScale(pen.getCap());
        pen.setCap(lineStyle.getCode().getWidth());
        pen.setJoin(lineStyle.getJoin());
        if (clipPath != null) {
            // The dash segments are built for the current line length at the transform scale, then
            // scaled to the stroke width.
            float[] segments = clipPath.createSegments(getLineLength(), scaleX * Math.abs(stretchX));
            float[] stroke = PCLCalculator.scaleDashPattern(segments, width);
            if (clipPath.getOffset() < 0) {
            }
            pen.setDashArray(stroke);
            pen.setMiter((float) clipPath.getWidth());
        }
        return pen;
    }

    protected void syncPosition() {
        // The values are copied into the existing position object, so any holder of that object
        // sees the update.
        position.x = overlay.getPosition().x;
        position.y = overlay.getPosition().y;
    }

    @Override
    public FontHelper getFontHelper() {
        return fontHelper;
    }
}
