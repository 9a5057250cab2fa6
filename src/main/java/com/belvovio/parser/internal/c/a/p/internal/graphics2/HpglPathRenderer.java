/*
 * Turns HPGL-style plotting calls into shapes and text held in PclContainer objects, one container
 * per geometry setup, gathered in elements. The current point lives in position, in plotter units,
 * and each drawing call reads and advances it. While a path is open, segments go into subpaths;
 * closePath merges them into pendingShapes, endSubpath wraps those in one PclShapeGroup, and
 * applyPen styles that group and adds it to the current container. Text is laid out through
 * overlay in scaled units, and position is read back from it afterwards. Page, viewport, clip and
 * rotation changes drop an empty container through resetState, then start a new one through
 * updateTransform.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics2;

import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.document.Color2;
import com.belvovio.parser.internal.pcl.document.DxfValueList;
import com.belvovio.parser.internal.pcl.document.PathItem;
import com.belvovio.parser.internal.pcl.document.PathSegment;
import com.belvovio.parser.internal.pcl.document.PclArc;
import com.belvovio.parser.internal.pcl.document.PclBezier;
import com.belvovio.parser.internal.pcl.document.PclCircle;
import com.belvovio.parser.internal.pcl.document.PclContainer;
import com.belvovio.parser.internal.pcl.document.PclFont;
import com.belvovio.parser.internal.pcl.document.PclPath;
import com.belvovio.parser.internal.pcl.document.PclPolyline;
import com.belvovio.parser.internal.pcl.document.PclRectangle;
import com.belvovio.parser.internal.pcl.document.PclShape;
import com.belvovio.parser.internal.pcl.document.PclShapeGroup;
import com.belvovio.parser.internal.pcl.document.PclStyledShape;
import com.belvovio.parser.internal.pcl.document.PclText;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.FontHelper;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.HPGLFontHelper;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class HpglPathRenderer extends PclPainter2<PclContainer, PclStyledShape> {
    /**
     * Built in the constructor and handed out by getFontHelper.
     */
    protected HPGLFontHelper fontHelper;
    /**
     * Shapes waiting for applyPen. closePath adds to this list, endSubpath folds it into at most
     * one PclShapeGroup, and beginPath empties it.
     */
    protected List<PclShape> pendingShapes;

    public HpglPathRenderer(CommandVisitor visitor) {
        super(visitor);

        pendingShapes = new ArrayList<PclShape>();
        fontHelper = new HPGLFontHelper(visitor, this);
        // The text layout gets this renderer, so later text calls can use the painter's state.
        overlay = new TextLayout3<>(this);
    }

    @Override
    public void setInvertedFillPattern(boolean value, float[] polygon) {
        super.setInvertedFillPattern(value, polygon);
        // After the superclass call, the same points also get the polygon handling in setPolygon.
        setPolygon(polygon);
    }

    @Override
    public void setPolygon(float[] polygon) {
        super.setPolygon(polygon);

        // A null or empty polygon gets only the superclass handling; position is not moved.
        if (polygon == null || polygon.length == 0) {
            return;
        }

        // The padToEven result is used from here on, so the points are read as x,y pairs.
        float[] points = padToEven(polygon);
        float[] coords;

        // If an open path has pathClosed set, the new outline starts at its own first point rather
        // than at the current point. Clearing the flag at the end of this branch makes the next
        // polygon in the same path start at the current point.
        if (pathOpen && pathClosed) {
            coords = new float[points.length];
            // In clipMode each pair is an offset from the previous point. With position (10,10)
            // and points {5,0,0,5}, coords become {15,10,15,15} and position ends at (15,15).
            if (clipMode) {
                for (int j = 0; j < points.length; j += 2) {
                    coords[j] = position.x + points[j];
                    coords[j + 1] = position.y + points[j + 1];
                    position.x = coords[j];
                    position.y = coords[j + 1];
                }
            } else {
                // absolute coordinates
                java.lang.System.arraycopy(points, (0), coords, 0, points.length);
                // In absolute mode the current point becomes the last given pair.
                position.x = points[points.length - 2];
                position.y = points[points.length - 1];
            }

            pathClosed = false;
        } else {
            // the polygon starts at the current point (position)
            coords = new float[points.length + 2];
            coords[0] = position.x;
            coords[1] = position.y;

            if (clipMode) {
                for (int i = 0; i < points.length; i += 2) {
                    coords[i + 2] = position.x + points[i];
                    coords[i + 3] = position.y + points[i + 1];
                    position.x = coords[i + 2];
                    position.y = coords[i + 3];
                }
            } else {
                // absolute coordinates
                java.lang.System.arraycopy(points, (0), coords, 2, points.length);
                position.x = points[points.length - 2];
                position.y = points[points.length - 1];
            }
        }
        // handle polygon
        if (invertedFill) {
            // A polyline is built only when invertedFill is set.
            PclPolyline line = new PclPolyline(coords);
            // Inside an open path the line waits for closePath to merge it. Outside a path it is
            // styled unfilled and added to the current container at once.
            if (pathOpen) {
                subpaths.add(line);
            } else {
                // process as an independent element
                applyAttributes(line, false, null);
                pen.getShapes().add(line);
            }
        }

        // In symbol mode the symbol character is drawn at every given vertex. Characters at or
        // below the space character are skipped.
        if (symbolMode && symbolChar > ' ') {
            String text = String.valueOf(symbolChar);
            // The primary font is used when opaque and the secondary font otherwise, the same
            // choice drawText makes.
            PclFont font = primaryFont;
            if (!opaque) {
                font = secondaryFont;
            }
            // applyPaint works on the result of copy() rather than on the font field's object.
            font = font.copy();
            applyPaint(font);

            // offset is 2 when the current point was put in front and 0 otherwise. The symbols
            // therefore sit only on the supplied vertices, never on the starting point.
            int offset = coords.length - points.length;
            for (int i = 0; i < points.length; i += 2) {
                // Plotter coordinates are multiplied by scale and stretch to get layout units.
                // Only the first element of the layout result is kept.
                List layoutResult = overlay.layoutText(text, coords[offset + i] * scaleX * stretchX, coords[offset + i + 1] * scaleY * stretchY, font);
                PclText textElement = (PclText) layoutResult.get(0);
                pen.getTexts().add(textElement);
            }
        }
    }

    /**
     * moveTo and endPath call this with null to flush any pending text.
     */
    @Override
    public void drawText(String text) {
        PclFont font = primaryFont;
        if (!opaque) {
            font = secondaryFont;
        }
        // position is in plotter units, while the overlay works in scaled units.
        // updateCurrentPoint reverses this conversion.
        float x = position.x * scaleX * stretchX;
        float y = position.y * scaleY * stretchY;
        font = font.copy();
        applyPaint(font);
        List paragraphs = overlay.layoutText(text, x, y, font);
        // The current point is synced back from the overlay only when layout produced something.
        if (paragraphs.size() > 0) {
            java.util.Iterator textEnumerator = paragraphs.iterator();
            while (textEnumerator.hasNext()) {
                PclText textElem = (PclText) textEnumerator.next();
                pen.getTexts().add(textElem);
            }
            updateCurrentPoint();
        }
    }

    @Override
    public void moveTo(float x, float y) {
        // A move of (0,0) does nothing at all: pending text is not flushed and the point stays
        // put.
        if (x == 0 && y == 0) {
            return;
        }

        // output pending text if exists
        drawText(null);

        // The overlay gets the raw values and works out the pen position. position is then
        // re-derived from it.
        overlay.movePen(x, y);
        updateCurrentPoint();
    }

    @Override
    public void endPath() {
        // Pending text is flushed only when the overlay has no pen position. updateCurrentPoint
        // then reads the position after advance().
        if (overlay.getPenPosition() == null) {
            drawText(null);
        }
        overlay.advance();
        updateCurrentPoint();
    }

    @Override
    public void setFont(PclFont font, boolean transparent) {
        super.setFont(font, transparent);

        // apply font to a text element
        if (overlay.getPenPosition() != null) {
            // Once the overlay has a pen position, transparent selects primaryFont and opaque
            // selects secondaryFont as the overlay document.
            if (transparent) {
                overlay.setDocument(primaryFont);
            } else {
                overlay.setDocument(secondaryFont);
            }
        }
    }

    @Override
    public void enableFill() {
        super.enableFill();
        // enableFill switches an active overlay to primaryFont, and disableFill switches it to
        // secondaryFont.
        if (overlay.getPenPosition() != null) {
            overlay.setDocument(primaryFont);
        }
    }

    @Override
    public void disableFill() {
        super.disableFill();
        if (overlay.getPenPosition() != null) {
            overlay.setDocument(secondaryFont);
        }

    }

    @Override
    public void setPageMode(int value) {
        super.setPageMode(value);

        // Mode 0, or a missing point, resets the current point to the origin.
        if (value == 0 || position == null) {
            position = new Point2D.Float(0, 0);
        }

        // The anchor is computed only once, from the plot settings' offsets, and later page-mode
        // calls keep it.
        if (anchor == null) {
            // y coordinate takes the lower left offset into account
            anchor = new Point2D.Float(getComposer().getPlotSettings().getOffsetX(),
                    getComposer().getPlotSettings().getOffsetY()
                            + getComposer().getPlotSettings().getLowerLeftOffsetY());
        }
        // anchor is used as an offset for the content
        if (logicalWidth == -1) {
            // limit to underlying hpgl plotter area
            setLogicalWidth(PCLCalculator.getPlotWidth(getComposer().getPlotSettings())
                    - anchor.x);
        }
        // -1 means unset. The expression reduces to plotTop - anchor.y; for example plotTop 700
        // and anchor.y 50 give 650.
        if (logicalHeight == -1) {
            // limit to underlying hpgl plotter area
            setLogicalHeight(getComposer().getPlotSettings().getPageBounds().getHeight() - anchor.y
                    - (getComposer().getPlotSettings().getPageBounds().getHeight() - getComposer().getPlotSettings().getPlotTop()));
        }

        // The geometry is updated before the transform, so the new container uses the current
        // sizes.
        updateGeometry();

        // Changing page mode throws away every container collected so far. The next line then
        // starts a fresh one.
        elements.clear();

        updateTransform();
    }

    @Override
    public List<PclContainer> getElements() {
        // drop the last pen if it is empty
        resetState();
        // resetState runs first so that an empty trailing container is not returned.
        return super.getElements();
    }

    @Override
    public void beginPath() {
        super.beginPath();
        // Shapes left over from an earlier path are dropped here, so applyPen sees only this
        // path's shapes.
        pendingShapes.clear();
    }

    @Override
    public void closePath() {
        super.closePath();

        // combine consecutive segments into paths
        if (subpaths.size() < 1) {
            // With nothing collected, pendingShapes is left as it is.
            return;
        }
        // Consecutive PathSegments form one closed PclPath, and a PclCircle closes the path in
        // progress and is queued alone. For example [seg, seg, circle, seg] gives [path of 2,
        // circle, path of 1]. Items of any other type are not queued.
        PclPath path = new PclPath();
        for (PathItem item : subpaths) {
            if (item instanceof PathSegment) {
                path.getSegments().add((PathSegment) item);
            } else if (item instanceof PclCircle) {
                if (path.getSegments().size() > 0) {
                    path.close();
                    pendingShapes.add(path);
                    path = new PclPath();
                }

                pendingShapes.add((PclCircle) item);
            }
        }

        if (path.getSegments().size() > 0) {
            path.close();
            pendingShapes.add(path);
        }

        // subpaths is emptied so the same segments are not merged a second time.
        subpaths.clear();
    }

    @Override
    public void endSubpath() {
        super.endSubpath();
        // closePath runs first, so the current subpaths are part of the group.
        closePath();

        // combine pending shapes into a single shape
        PclShapeGroup shapes = new PclShapeGroup();
        for (PclShape shape : pendingShapes) {
            shapes.getShapes().add(shape);
        }

        pendingShapes.clear();
        // An empty group is not queued, so pendingShapes ends up holding either nothing or exactly
        // one PclShapeGroup.
        if (shapes.getShapes().size() > 0) {
            pendingShapes.add(shapes);
        }
    }

    @Override
    public void setSymbol(char c) {
        super.setSymbol(c);
        // The overlay position is set to 5 while a symbol is active, and clearSymbol sets it back
        // to 1.
        overlay.setPosition(5);
    }

    @Override
    public void clearSymbol() {
        super.clearSymbol();
        overlay.setPosition(1);
    }

    @Override
    public void applyPen(boolean fill, FillRule fillRule) {
        // Nothing is queued, so nothing is emitted.
        if (pendingShapes.size() < 1) {
            return;
        }

        // output the first shape
        PclShapeGroup shapes = (PclShapeGroup) pendingShapes.get(0);
        applyAttributes(shapes, fill, fillRule);
        pen.getShapes().add(shapes);
    }

    @Override
    public void drawArc(float degrees, float sweep, boolean chord, boolean wedge) {
        super.drawArc(degrees, sweep, chord, wedge);

        // complete previous subpath
        if (pathOpen) {
            endSubpath();
        }

        PclRectangle rect;
        // For a chord, the two values are signed width and height from the current point. Position
        // (10,10) with -4 and 6 gives x 6, y 10, w 4, h 6.
        if (chord) {
            float x = Math.min(position.x, position.x + degrees);
            float y = Math.min(position.y, position.y + sweep);
            rect = new PclRectangle(x, y, Math.abs(degrees), Math.abs(sweep));
        } else {
            // Otherwise the values are the opposite corner. Position (10,10) with (4,20) gives x
            // 4, y 10, w 6, h 10.
            float x = Math.min(position.x, degrees);
            float y = Math.min(position.y, sweep);
            float width = Math.abs(degrees - position.x);
            float height = Math.abs(sweep - position.y);
            rect = new PclRectangle(x, y, width, height);
        }

        // The wedge flag decides whether the rectangle is filled or stroked.
        applyAttributes(rect, wedge, null);

        pen.getShapes().add(rect);
    }

    @Override
    public void drawCircle(float diameter, float startAngle, float sweepAngle, boolean wedge) {
        super.drawCircle(diameter, startAngle, sweepAngle, wedge);

        // complete previous subpath
        if (pathOpen) {
            endSubpath();
        }

        // Only angles of 360 or more are reduced, so negative start angles pass through unchanged.
        if (startAngle >= 360) {
            startAngle = startAngle % 360;
        }
        // The start point is projected with the signed diameter before the angle is adjusted
        // below.
        float sx = position.x + PCLCalculator.projectX(startAngle, diameter);
        float sy = position.y + PCLCalculator.projectY(startAngle, diameter);
        // Turning the angle by 180 and then using the absolute diameter describes the same arc as
        // a negative radius would.
        if (diameter < 0) {
            startAngle += 180; // to avoid using negative radius
        }
        PclArc arc = new PclArc(position.x, position.y, Math.abs(diameter),
                startAngle, startAngle + sweepAngle);

        // create closed path from the arc
        PclPath path = new PclPath();

        // add line
        PclPolyline line1 = new PclPolyline(new float[]{position.x, position.y, sx, sy});
        // The pie outline runs from the centre to the start point, then along the arc, then from
        // the arc end back to the centre.
        path.getSegments().add(line1);

        // add the arc
        path.getSegments().add(arc);

        // connect arc with position
        float[] arcEnd = arc.getEndPoint();
        PclPolyline line2 = new PclPolyline(new float[]{arcEnd[0], arcEnd[1], position.x,
                position.y});
        path.getSegments().add(line2);

        // A wedge is filled; otherwise only its outline is drawn.
        applyAttributes(path, wedge, null);

        pen.getShapes().add(path);
    }

    @Override
    public void drawRect(float x, float y, float angle, float sweepAngle,
                         boolean relative) {
        super.drawRect(x, y, angle, sweepAngle, relative);

        float startAngle;
        Point2D.Float anchor;
        PclArc arc;
        float arcStart;
        float arcEnd;
        if (relative) {
            // Relative: startAngle holds the length of (x,y), meaning the distance from the
            // current point to the centre. It is passed to PclArc as its third argument.
            startAngle = PCLCalculator.getLength(x, y);

            anchor = new Point2D.Float(position.x + x, position.y + y);

            // radius holds an angle, made from the offset plus the absolute angle from the centre
            // to the current point. It becomes the arc start, and the end is start + angle.
            float radius = getAngleOffset(anchor, position)
                    + Math.abs(PCLCalculator.getAngle(anchor.x, anchor.y, position.x,
                    position.y));
            arcStart = radius;
            arcEnd = angle + arcStart;

            arc = new PclArc(anchor.x, anchor.y, startAngle, arcStart, arcEnd);
        } else {
            // Absolute: (x,y) is the centre, and startAngle is its distance to the current point.
            startAngle = PCLCalculator.getDistance(x, position.x, y, position.y);

            anchor = new Point2D.Float(x, y);

            float radius = getAngleOffset(anchor, position)
                    + Math.abs(PCLCalculator.getAngle(anchor.x, anchor.y, position.x,
                    position.y));
            arcStart = radius;
            arcEnd = angle + arcStart;

            arc = new PclArc(anchor.x, anchor.y, startAngle, arcStart, arcEnd);
        }

        // Inside an open path the arc waits for closePath; otherwise it is styled unfilled and
        // added at once.
        if (pathOpen) {
            subpaths.add(arc);
        } else {
            applyAttributes(arc, false, null);
            pen.getShapes().add(arc);
        }


        // move to the end point of the arc
        position.x = anchor.x + PCLCalculator.projectX(arcEnd, startAngle);
        position.y = anchor.y + PCLCalculator.projectY(arcEnd, startAngle);
    }

    @Override
    public void drawEllipse(float x1, float y1, float x2, float y2,
                            float sweepAngle, boolean relative) {
        super.drawEllipse(x1, y1, x2, y2, sweepAngle, relative);

        // Relative mode: point1 is offset from the current point, and point2 is offset from
        // point1.
        if (relative) {
            // each point is relative to the previous one
            x1 = position.x + x1;
            y1 = position.y + y1;
            x2 = x1 + x2;
            y2 = y1 + y2;
        }

        // The center of the arc through position, point1 and point2 is the
        // intersection of the bisectors of the chords position-point1 and point1-point2:
        //
        //                          Slope1 = (point1.Y - position.Y) / (point1.X - position.X)
        //                          Slope2 = (point2.Y - point1.Y) / (point2.X - point1.X)
        //
        //                         center.X = (Slope1*Slope2*(position.Y-point2.Y) + Slope2*(position.X+point1.X) - Slope1*(point1.X+point2.X)) / (2*(Slope2-Slope1))
        //                         center.Y = -(1/Slope2)*(center.X-(point1.X+point2.X)/2.0f)+(point1.Y+point2.Y)/2.0f
        float slope1 = (y1 - position.y) / (x1 - position.x);
        float slope2 = (y2 - y1) / (x2 - x1);
        float cx = (slope1 * slope2 * (position.y - y2) + slope2
                * (position.x + x1) - slope1 * (x1 + x2))
                / (2 * (slope2 - slope1));
        float cy = -(1 / slope2) * (cx - ((x1 + x2) / 2.0f))
                + ((y1 + y2) / 2.0f);

        // The arc runs from the angle of the current point to the angle of point2. Its radius is
        // the centre's distance to the current point, which is 1 in the example above.
        float sweepStart = PCLCalculator.getAngle(cx, cy, position.x,
                position.y);
        float sweepEnd = PCLCalculator.getAngle(cx, cy, x2, y2);
        float radius = PCLCalculator.getDistance(cx, position.x, cy,
                position.y);

        PclArc arc = new PclArc(cx, cy, radius, sweepStart, sweepEnd);

        // update position
        position.x = x2;
        position.y = y2;

        if (pathOpen) {
            subpaths.add(arc);
        } else {
            applyAttributes(arc, false, null);
            pen.getShapes().add(arc);
        }
    }

    @Override
    public void drawPolyline(float[] points, boolean relative) {
        super.drawPolyline(points, relative);

        // One cubic curve needs three pairs, so fewer than 6 values draw nothing.
        if (points.length < 6) {
            return;
        }

        padToEven(points);

        // Values beyond the last full group of 6 are ignored; 14 values give 2 curves.
        int n = points.length / 6;

        for (int i = 0; i < n; i++) {
            // Each curve is stored as the current point followed by two control points and an end
            // point.
            float[] coords = new float[8];
            float startPX = position.x;
            float startPY = position.y;
            coords[0] = startPX;
            coords[1] = startPY;

            // In relative mode all three pairs are offsets from the same segment start. Position
            // (0,0) with {1,0,2,1,3,1} gives {0,0,1,0,2,1,3,1}.
            if (relative) {
                // relative coordinates
                for (int p = 0; p < 6; p += 2) {
                    coords[p + 2] = position.x + points[i * 6 + p];
                    coords[p + 2 + 1] = position.y + points[i * 6 + p + 1];
                }
                position.x = coords[6];
                position.y = coords[7];
            } else {
                // absolute coordinates
                java.lang.System.arraycopy(points, (i * 6), coords, 2, 6);
                // In absolute mode the third pair becomes the new current point.
                position.x = points[i * 6 + 4];
                position.y = points[i * 6 + 5];
            }

            PclBezier bezier = new PclBezier(coords);

            // Clearing pathClosed here means a later setPolygon in the same path starts from the
            // current point.
            if (pathOpen) {
                subpaths.add(bezier);
                if (pathClosed) {
                    pathClosed = false;
                }
            } else {
                applyAttributes(bezier, false, null);
                pen.getShapes().add(bezier);
            }


        }
    }

    @Override
    public void moveCursor(float angle, float length) {
        super.moveCursor(angle, length);

        // The circle is built at position as left by super.moveCursor, with angle as its third
        // argument. In closePath such circles split the merged path.
        PclCircle cursor = new PclCircle(position.x, position.y, angle);
        if (pathOpen) {
            subpaths.add(cursor);
        } else {
            applyAttributes(cursor, false, null);
            pen.getShapes().add(cursor);
        }
    }

    @Override
    public void setPlotArea(float[] plotArea, boolean relative) {
        super.setPlotArea(plotArea, relative);
        // adjust clip rect
        if (viewport != null) {
            setViewport(viewport);
        }
    }

    @Override
    public void setClipRect(float[] rect) {
        super.setClipRect(rect);

        // An empty current container is dropped before a new one is started with the changed clip.
        resetState();
        updateTransform();
    }

    @Override
    public void setViewport(Viewport viewport) {
        super.setViewport(viewport);

        resetState();
        updateTransform();
    }

    @Override
    public void setViewportFit(Viewport viewport) {
        super.setViewportFit(viewport);
        resetState();
        updateTransform();
    }

    @Override
    public void setViewportActive(boolean active) {
        super.setViewportActive(active);

        // Before the first container exists there is nothing to reset or rebuild.
        if (pen == null) {
            return;
        }

        resetState();
        updateTransform();
    }

    @Override
    public void setRotation(int angle) {
        // An unchanged angle returns early, so no new container is started.
        if (rotation == angle) {
            return;
        }

        super.setRotation(angle);

        // The corners are taken as min and max of origin and extent, then converted, so the order
        // of the stored corners does not matter.
        float x1 = PCLCalculator.convertUnits(Math.min(origin.x, extent.x));
        float y1 = PCLCalculator.convertUnits(Math.min(origin.y, extent.y));
        float x2 = PCLCalculator.convertUnits(Math.max(origin.x, extent.x));
        float y2 = PCLCalculator.convertUnits(Math.max(origin.y, extent.y));
        float[] p;
        // 90, 180 and 270 each pick their own corner arrangement. Every other angle, 0 included,
        // uses the plain rectangle.
        switch (angle) {
            case 90:
                p = new float[]{x2, y1, -y2, x2};
                break;
            case 180:
                p = new float[]{x2, y2, -x2, -y2};
                break;
            case 270:
                p = new float[]{x1, y2, y2, -x2};
                break;
            default:
                p = new float[]{x1, y1, x2, y2};
                break;
        }
        setPlotArea(p, false);
    }

    @Override
    protected void updateTransform() {
        // create new path element
        pen = new PclContainer(logicalWidth, logicalHeight);

        // Width and height are then set from anchor, overriding the logical size given to the
        // constructor.
        pen.setWidth(anchor.x);
        pen.setHeight(anchor.y);

        // offset
        pen.setOffsetY(lowerLeft.y);
        pen.setOffsetX(lowerLeft.x);

        pen.getTransform().setOriginX(origin.x);
        pen.getTransform().setOriginY(origin.y);
        pen.getTransform().setRotation(rotation);

        // With a clip rect, a negative minimum shifts the origin by its scaled size. For example
        // minX -100 with scale times stretch 0.5 adds 50 to originX.
        if (clipRect != null) {
            // adjust origin if clip rect extends into negative coordinates
            if (clipRect.getMinX() < 0) {
                pen.getTransform().setOriginX(pen.getTransform().getOriginX() - (float) clipRect.getMinX() * scaleX * stretchX);
            }
            if (clipRect.getMinY() < 0) {
                pen.getTransform().setOriginY(pen.getTransform().getOriginY() - (float) clipRect.getMinY() * scaleY * stretchY);
            }
        } else {
            // clamp a negative origin to zero
            if (origin.x < 0) {
                pen.getTransform().setOriginX(0.0F);
            }
            if (origin.y < 0) {
                pen.getTransform().setOriginY(0.0F);
            }
        }

        // clipBounds becomes the container's single rectangular clip.
        if (clipBounds != null) {
            PclRectangle clip = new PclRectangle((float) clipBounds.getMinX(),
                    (float) clipBounds.getMinY(), (float) clipBounds.getWidth(),
                    (float) clipBounds.getHeight());

            DxfValueList clips = new DxfValueList();
            clips.getItems().add(clip);
            pen.setClips(clips);
        }

        // Stretch is folded into the scale here, while applyAttributes divides line widths by the
        // same factors.
        pen.getTransform().setScaleX(scaleX * stretchX);
        pen.getTransform().setScaleY(scaleY * stretchY);

        // Every call appends a new container and leaves earlier ones in elements; resetState
        // removes only an empty one.
        elements.add(pen);
    }

    /**
     * The pen field keeps its reference; only the list entry is removed.
     */
    protected void resetState() {
        // remove the pen if it is empty
        if (pen != null) {
            boolean isEmpty = true;
            // A null shape or text list counts as empty, so a container is kept only if it holds
            // at least one shape or text.
            if (pen.getShapes() != null && pen.getShapes().size() != 0) {
                isEmpty = false;
            }
            if (pen.getTexts() != null && pen.getTexts().size() != 0) {
                isEmpty = false;
            }

            if (isEmpty) {
                elements.remove(pen);
            }
        }
    }

    protected void applyAttributes(PclStyledShape shape, boolean fill, FillRule fillRule) {
        // The pen width is divided by the scale so it keeps its size after the container
        // transform. Pen width 0.35, scaleX 0.1 and stretchX -1 give 3.5.
        shape.getStyle().setLineWidth(paintState.getPenWidth(paintState.getSelectedPen()) / scaleX
                / Math.abs(stretchX));
        // line style
        shape.getStyle().setLineCap(lineStyle.getLineCap());
        shape.getStyle().setLineJoin(lineStyle.getLineJoin());
        shape.getStyle().setMiterLimit((int) lineStyle.getMiterLimit());

        // With a dash source set, its pattern is computed from the line length and the scale.
        if (this.clipPath != null) {
            float[] paths = clipPath.getPattern(getLineLength(), scaleX
                    * Math.abs(stretchX));
            if (clipPath.getType() < 0) {
            }

            shape.getStyle().setPattern(paths);
        }

        // A filled shape is not stroked. Its colour comes from the selected pen, and the fill rule
        // is set only when one is given.
        if (fill) {
            shape.getStyle().setFilled(true);
            shape.getStyle().setStroked(false);
            currentFill.setColor(paintState.getPenColor(paintState.getSelectedPen()));
            Color2 color = currentFill.getColor();
            shape.getStyle().setFillColor(color);

            if (fillRule != null) {
                shape.getStyle().setFillRule(fillRule.name());
            }
        } else {
            // An unfilled shape instead gets the paint from createFillPaint.
            shape.getStyle().setPaint(createFillPaint());
        }
    }

    protected void updateCurrentPoint() {
        // Divides by scale and stretch, reversing the conversion in drawText. It needs the overlay
        // to have a pen position.
        position.x = overlay.getPenPosition().x / scaleX / stretchX;
        position.y = overlay.getPenPosition().y / scaleY / stretchY;
    }

    @Override
    public FontHelper getFontHelper() {
        // Returns the HPGL helper created in the constructor.
        return this.fontHelper;
    }
}
