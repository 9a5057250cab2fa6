/*
 * Converts drawing and text calls into a page model: shapes and text items collected in a
 * PclContainer that is rebuilt for each page. Every drawing entry point first runs setPageMode
 * when initialized is false. setPageMode builds the container with a y-flipped scale, the cursor
 * origin, the rotation and the clip path, and getElements clears the flag again. Path calls gather
 * segments in pathElements, closePath groups them into pendingShapes, endSubpath joins them to the
 * page state's root shape, and beginPage adds that root to the container. Closed figures either
 * join the pending shapes or are styled and added to the container at once, depending on their
 * boolean flag. Fill, stroke and paint mode come from the composer's PageState, which most methods
 * fetch again rather than keep.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics2;

import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.PclComposer;
import com.belvovio.parser.internal.pcl.document.PclArc;
import com.belvovio.parser.internal.pcl.document.PclCommand;
import com.belvovio.parser.internal.pcl.document.PclContainer;
import com.belvovio.parser.internal.pcl.document.PclFont;
import com.belvovio.parser.internal.pcl.document.PclPath;
import com.belvovio.parser.internal.pcl.document.PclPolyline;
import com.belvovio.parser.internal.pcl.document.PclRect;
import com.belvovio.parser.internal.pcl.document.PclRoundRect;
import com.belvovio.parser.internal.pcl.document.PclSegment;
import com.belvovio.parser.internal.pcl.document.PclShape;
import com.belvovio.parser.internal.pcl.document.PclShapeElement;
import com.belvovio.parser.internal.pcl.document.PclShapeGroup;
import com.belvovio.parser.internal.pcl.document.PclShapeList;
import com.belvovio.parser.internal.pcl.document.PclSubpathMarker;
import com.belvovio.parser.internal.pcl.document.PclText;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.SoftFontHelper;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PageCursor;
import com.belvovio.parser.internal.c.a.p.internal.raster.PageState;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Depends on fields inherited from HpglPathRenderer (penPosition, pathElements, pendingShapes,
 * pen, scaleX, scaleY, rotation, overlay and others), which every method here reads or replaces.
 */
public class PclPainter extends HpglPathRenderer implements PathCommands {
    /**
     * Fetched again from the composer at the start of most methods, so the cached value matters
     * only between those fetches.
     */
    private PageState state;
    /**
     * Set by setPageMode and cleared by getElements; while it is false, the next draw call builds
     * a fresh container.
     */
    private boolean initialized;
    /**
     * Takes the font size scaled to device units in drawText and is refreshed for soft fonts in
     * updateSoftFont.
     */
    SoftFontHelper fontHelper2;

    /**
     * The visitor must be a PclComposer, or the cast on the next line throws ClassCastException;
     * the pen starts at the origin.
     */
    public PclPainter(CommandVisitor visitor) {
        super(visitor);

        state = (PageState)((PclComposer)visitor).getPageState();
        overlay = new TextLayout2(this);
        penPosition = new Point2D.Float(0, 0);
        fontHelper2 = new SoftFontHelper(visitor, true);
    }

    @Override
    public void beginPath() {
        if (!initialized) {
            setPageMode(0);
        }

        // Resets path collection and drops any root shape already on the page state, so a new path
        // starts with an empty shape tree.
        state = (PageState)((PclComposer)getComposer()).getPageState();
        pathElements.clear();
        pathOpen = true;
        pathClosed = false;
        pendingShapes.clear();
        state.setRoot((PclShapeList) null);
    }

    @Override
    public void closePath() {
        pathClosed = true;
        // With no collected elements, only the closed flag changes and pendingShapes keeps
        // whatever it already holds.
        if (pathElements.size() < 1) {
            return;
        }

        // Each run of consecutive PclSegment items becomes one group, and every PclSubpathMarker
        // ends the run and is queued on its own. For example, segments A, B, then a marker M, then
        // segment C give pendingShapes [group(A,B), M, group(C)]; commands of any other type are
        // ignored.
        PclShapeGroup grp = new PclShapeGroup();
        for (PclCommand cmd : pathElements) {
            if (cmd instanceof PclSegment) {
                grp.getItems().add((PclSegment)cmd);
            } else if (cmd instanceof PclSubpathMarker) {
                // A marker with no segments before it queues no empty group, so two markers in a
                // row give just two marker entries.
                if (grp.getItems().size() > 0) {
                    grp.finish();
                    pendingShapes.add(grp);
                    grp = new PclShapeGroup();
                }

                pendingShapes.add((PclSubpathMarker)cmd);
            }
        }

        if (grp.getItems().size() > 0) {
            pendingShapes.add(grp);
        }

        // Cleared so a later closePath call does not queue the same segments again.
        pathElements.clear();
    }

    @Override
    public void endSubpath() {
        state = (PageState)((PclComposer)getComposer()).getPageState();
        pathOpen = false;
        // pathOpen is set to false before closePath, so a beginPage that follows does not flush
        // the same path a second time.
        closePath();

        PclShapeList lst = new PclShapeList();
        for (PclShapeElement she : pendingShapes) {
            lst.getItems().add(she);
        }

        pendingShapes.clear();

        // The first non-empty list becomes the root; later lists are added as children, which
        // requires the root to be a PclShapeList. An empty list is dropped.
        if (lst.getItems().size() > 0) {
            if (state.getRootShape() == null) {
                state.setRoot(lst);
            } else {
                ((PclShapeList)state.getRootShape()).getItems().add(lst);
            }
        }
    }

    public void beginPage() {
        state = (PageState)((PclComposer)getComposer()).getPageState();
        // Flushes a path that is still open, including shapes queued through addShape, so they
        // reach the root before it is added.
        if (pathOpen) {
            endSubpath();
        }
        if (state.isEmpty()) {
            return;
        }
        // The root gets the current pen settings and goes into the container. Deferred texts only
        // have their fonts repainted here; they are not added to the container.
        PclShape shape = state.getRootShape();
        applyShapeState(shape);
        ((PclContainer)pen).getShapes().add(shape);
        if (state.getTexts().size() > 0) {
            for (PclText t : state.getTexts()) {
                applyPaint(t.getFont());
            }
        }
    }

    public void drawText(char[] text, int[] widths, int[] heights, boolean flag) {
        if (!initialized) {
            setPageMode(0);
        }

        // The font is read from the composer on each call, so font changes made between calls take
        // effect on the next run.
        currentFont = getComposer().getFont(true);

        state = (PageState)((PclComposer)getComposer()).getPageState();
        // When the y scale is negative, the x scale is negated as well. For example, scale (2, -1)
        // with an x resolution of 300 gives an overlay scale of -600.
        if (state.getScale().y < 0) {
            overlay.setScale(-(state.getScale().x) * state.getCursor().getResolutionX());
        } else {
            overlay.setScale(state.getScale().x * state.getCursor().getResolutionX());
        }

        // Device font size, for example 12 × 0.5 × 300 = 1800, passed to the soft-font helper.
        float sc = currentFont.getSize() * state.getScale().y * state.getCursor().getResolutionY();
        fontHelper2.update(sc, true);

        if (state.getTextDirection() == com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclTextDirection.Vertical) {
            overlay.setDirection(Direction2.UP);
        } else {
            overlay.setDirection(Direction2.RIGHT);
        }

        // A copy is laid out, so later per-text paint changes do not alter the composer's own
        // font.
        PclFont actualFont = getComposer().getFont(true).copy();

        float posX = ((float)penPosition.getX());
        float posY = ((float)penPosition.getY());
        // Explicit advances are used only when the array for the current direction is present:
        // widths when horizontal, heights when vertical. Otherwise the whole run is laid out at
        // once.
        if (((state.getTextDirection() == com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclTextDirection.Horizontal) && widths != null) || ((state.getTextDirection() == com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclTextDirection.Vertical) && heights != null)) {
            // explicit advances are given, so every character is laid out on its own
            for (int idx = 0; idx < text.length; idx++) {
                PclText textObj = ((TextLayout2)overlay).layoutChar(text[idx], posX, posY, actualFont);
                // setSkew runs only after the null check, so a null result from layoutChar is
                // skipped.
                if (textObj != null) {
                    // Per-character skew is the page rotation plus the baseline value from the
                    // state.
                    textObj.setSkew(rotation + state.getBaseline());
                    // With flag true, the text is kept on the page state and painted later in
                    // beginPage; otherwise it is painted now and added to the container.
                    if (flag) {
                        state.getTexts().add(textObj);
                    } else {
                        applyPaint(textObj.getFont());
                        ((PclContainer)pen).getTexts().add(textObj);
                    }

                    float baseAngle = overlay.getAngle();
                    overlay.setAngle(rotation);
                    Point2D.Float pos;
                    // In vertical mode the coordinates are passed in swapped order and the advance
                    // is heights[idx] scaled by scaleY; the result's x and y are still taken as
                    // the new posX and posY.
                    if (state.getTextDirection() == com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclTextDirection.Vertical) {
                        pos = overlay.offsetPoint(posY, posX, heights[idx] * scaleY, 0);
                    } else {
                        pos = overlay.offsetPoint(posX, posY, widths[idx] * scaleX, 0);
                    }

                    posX = ((float)pos.x);
                    posY = ((float)pos.y);
                    overlay.setAngle(baseAngle);
                }
            }

            // The pen moves to the point after the last character laid out; characters that
            // layoutChar returns as null do not advance it.
            penPosition.x = posX;
            penPosition.y = posY;
        } else {
            // The run is laid out in one call, and every resulting item gets the cursor rotation
            // as its skew, without the baseline added in the per-character branch.
            List<PclText> lst = ((TextLayout2)overlay).layoutText(text, posX, posY, actualFont);
            float baseAngle = overlay.getAngle();
            overlay.setAngle(rotation);

            if (lst.size() > 0) {
                if (flag) {
                    for (PclText t : lst) {
                        t.setSkew(state.getCursor().getRotation());
                        state.getTexts().add(t);
                    }
                } else {
                    for (PclText t : lst) {
                        t.setSkew(state.getCursor().getRotation());
                        applyPaint(t.getFont());
                        ((PclContainer)pen).getTexts().add(t);
                    }
                }
            }

            overlay.setAngle(baseAngle);
            // The pen position is not written in this branch; whatever follows the run is left to
            // finishTextRun.
            finishTextRun();
        }
    }

    private void updateSoftFont() {
        // The helper is refreshed only when the composer's current font is a soft font.
        if (getComposer().getFont(true).isSoft()) {
            fontHelper2.refresh(getComposer().getFont(true));
        }
    }

    public void drawArc(Rectangle2D.Float box, Point2D.Float pt1, Point2D.Float pt2, boolean sweepFlag) {
        if (!initialized) {
            setPageMode(0);
        }

        if (!pathOpen) {
            pathOpen = true;
        }

        // When the start and end points are the same, a PclRect for the bounding box is added in
        // place of an arc, with its y moved to the box bottom, and the path is marked closed.
        if (pt1.equals(pt2)) {
            pathElements.add(new PclRect(box.x, box.y + box.height, box.width, box.height));
            pathClosed = true;
        } else {
            Point2D.Float centerPt = new Point2D.Float(box.x + (box.width / 2f), box.y + (box.height / 2f));
            // An end point on the center would give a zero radius or an undefined angle, so such
            // input is rejected.
            if (centerPt.equals(pt1) || centerPt.equals(pt2)) {
                throw new IllegalArgumentException("Neither start point of arc nor end point of arc must not be equal to center of the arc.");
            }

            // The radius is measured to pt1 only; pt2 supplies just the end angle.
            float r = PCLCalculator.distance(centerPt.x, pt1.x, centerPt.y, pt1.y);
            float startAngle = PCLCalculator.angle(centerPt.x, centerPt.y, pt1.x, pt1.y);
            float sweepAngle = PCLCalculator.angle(centerPt.x, centerPt.y, pt2.x, pt2.y);

            // With sweepFlag false, both angles are turned by 180 degrees, for example 30 and 90
            // become 210 and 270.
            if (!sweepFlag) {
                startAngle = startAngle + 180;
                sweepAngle = sweepAngle + 180;
            }

            PclArc arc = new PclArc(centerPt.x, centerPt.y, r, startAngle, sweepAngle);
            pathElements.add(arc);
        }

        // The pen ends at the arc's end point; the point object itself is not kept, only its x and
        // y are copied.
        penPosition.x = pt2.x;
        penPosition.y = pt2.y;
    }

    @Override
    public void drawPolyline(float[] coords, boolean dashAsLeader) {
        if (!initialized) {
            setPageMode(0);
        }

        if (!pathOpen) {
            pathOpen = true;
        }

        // the base renderer works in unscaled coordinates
        penPosition = new Point2D.Float(((float)penPosition.getX()) / scaleX, ((float)penPosition.getY()) / scaleY);
        super.drawPolyline(coords, dashAsLeader);
        penPosition = new Point2D.Float(((float)penPosition.getX()) * scaleX, ((float)penPosition.getY()) * scaleY);
    }

    public void drawPolyline2(float[] coords, boolean isEWMmode) {
        if (!initialized) {
            setPageMode(0);
        }

        if (!pathOpen) {
            pathOpen = true;
        }

        // The clip mode applies only to this polygon and is restored afterwards, while
        // invertedFill stays true after the call.
        boolean tmp = clipMode;
        clipMode = isEWMmode;           //store old clip mode and set per request
        invertedFill = true;
        penPosition = new Point2D.Float(((float)penPosition.getX()) / scaleX, ((float)penPosition.getY()) / scaleY);
        super.setPolygon(coords);
        penPosition = new Point2D.Float(((float)penPosition.getX()) * scaleX, ((float)penPosition.getY()) * scaleY);
        clipMode = tmp;
    }

    public void fillArc(Rectangle2D.Float box, Point2D.Float pt1, Point2D.Float pt2, boolean sweepFlag) {
        if (!initialized) {
            setPageMode(0);
        }

        PclShapeElement el = null;
        // A zero sweep fills the bounding box as a rectangle, with the same bottom-edge y as in
        // drawArc.
        if (pt1.equals(pt2)) {
            el = new PclRect(box.x, box.y + box.height, box.width, box.height);
        } else {
            Point2D.Float centerPt = new Point2D.Float(box.x + (box.width / 2f), box.y + (box.height / 2f));
            if (centerPt.equals(pt1) || centerPt.equals(pt2)) {
                throw new IllegalArgumentException("Neither start point of arc nor end point of arc must not be equal to center of the arc.");
            }

            float r = PCLCalculator.distance(centerPt.x, pt1.x, centerPt.y, pt1.y);
            float startAngle = PCLCalculator.angle(centerPt.x, centerPt.y, pt1.x, pt1.y);
            float sweepAngle = PCLCalculator.angle(centerPt.x, centerPt.y, pt2.x, pt2.y);

            // Each negative angle gets 360 added once, then the start is raised above the end. For
            // example, start 30 and end 90 give start 390, so the arc runs from 90 to 390.
            if (sweepAngle < 0) {
                sweepAngle += 360f;
            }

            if (startAngle < 0) {
                startAngle += 360f;
            }

            if (startAngle < sweepAngle) {
                startAngle += 360f;
            }

            // The angles are passed end first, and the chord from pt1 to pt2 closes the arc into a
            // segment shape.
            PclArc arc = new PclArc(centerPt.x, centerPt.y, r, sweepAngle, startAngle);
            PclShapeGroup arcSegment = new PclShapeGroup();
            arcSegment.getItems().add(arc);
            PclPolyline chord = new PclPolyline(new float[]{pt1.x, pt1.y, pt2.x, pt2.y});
            arcSegment.getItems().add(chord);
            el = arcSegment;
        }

        // With sweepFlag true, the shape waits in pendingShapes and the pen moves to the box
        // corner; otherwise it is styled and added to the container at once.
        if (sweepFlag) {
            addShape(el);
            penPosition.x = box.x;
            penPosition.y = box.y;
        } else {
            emitShape(el);
        }
    }

    public void drawRectangle(Rectangle2D.Float box, boolean dashAsLeader) {
        if (!initialized) {
            setPageMode(0);
        }

        // Unlike the zero-sweep arc case, the rectangle keeps box.y unchanged.
        PclRect arc = new PclRect(box.x, box.y, box.width, box.height);
        if (dashAsLeader) {
            addShape(arc);
            penPosition.x = box.x;
            penPosition.y = box.y;
        } else {
            emitShape(arc);
        }
    }

    public void fillRectangle(Rectangle2D.Float box, boolean dashAsLeader) {
        if (!initialized) {
            setPageMode(0);
        }

        // The fill is a PclRoundRect with no margins set, so its corner values are whatever the
        // constructor gives.
        PclRoundRect shape = new PclRoundRect(box.x, box.y, box.width, box.height);
        if (dashAsLeader) {
            addShape(shape);
            penPosition.x = box.x;
            penPosition.y = box.y;
        } else {
            emitShape(shape);
        }
    }

    public void drawRoundedRectangle(Rectangle2D.Float box, float marginX, float margin, boolean dashAsLeader) {
        if (!initialized) {
            setPageMode(0);
        }

        PclRoundRect arc = new PclRoundRect(box.x, box.y, box.width, box.height);
        // marginX goes to setLeft and margin to setRight.
        arc.setLeft(marginX);
        arc.setRight(margin);
        if (dashAsLeader) {
            addShape(arc);
            penPosition.x = box.x;
            penPosition.y = box.y;
        } else {
            emitShape(arc);
        }
    }

    public void drawArcSegment(Rectangle2D.Float box, Point2D.Float pt2, Point2D.Float pt3, boolean sweepFlag) {
        if (!initialized) {
            setPageMode(0);
        }

        PclShapeElement segment = null;
        // The shape is a pie slice: a chord from the center to pt3, the arc, then a chord from pt2
        // back to the center.
        Point2D.Float centerPt = new Point2D.Float(box.x + (box.width / 2f), box.y + (box.height / 2f));
        if (centerPt.equals(pt2) || centerPt.equals(pt3)) {
            throw new IllegalArgumentException("Neither start point of arc nor end point of arc must not be equal to center of the arc.");
        }

        float r = PCLCalculator.distance(centerPt.x, pt2.x, centerPt.y, pt2.y);
        float startAngle = PCLCalculator.angle(centerPt.x, centerPt.y, pt2.x, pt2.y);
        float sweepAngle = PCLCalculator.angle(centerPt.x, centerPt.y, pt3.x, pt3.y);

        PclPolyline sourceChord = new PclPolyline(new float[]{centerPt.x, centerPt.y, pt3.x, pt3.y});
        PclPolyline targetChord = new PclPolyline(new float[]{pt2.x, pt2.y, centerPt.x, centerPt.y});

        // Same normalization as fillArc: each angle is raised into the positive range once, and
        // the start is kept at or above the end by adding 360.
        if (sweepAngle < 0){
            sweepAngle += 360f;
        }

        if (startAngle < 0){
            startAngle += 360f;
        }

        if (startAngle < sweepAngle){
            startAngle += 360f;
        }

        PclArc arc = new PclArc(centerPt.x, centerPt.y, r, sweepAngle, startAngle);
        PclShapeGroup arcSegment = new PclShapeGroup();

        arcSegment.getItems().add(sourceChord);
        arcSegment.getItems().add(arc);
        arcSegment.getItems().add(targetChord);

        segment = arcSegment;
        if (sweepFlag) {
            addShape(segment);
            penPosition.x = box.x;
            penPosition.y = box.y;
        } else {
            emitShape(segment);
        }
    }

    @Override
    public void setPageMode(int mdmode) {
        state = (PageState)((PclComposer)getComposer()).getPageState();
        // mdmode is not used. scaleY is negative, so y grows upward on the page; for example a
        // cursor scale of 1 and resolutions of 300 give scaleX 300 and scaleY -300.
        scaleX = 1.0F * ((PageCursor)getComposer().getPageCursor()).getScale() * state.getCursor().getResolutionX();
        scaleY = -1.0F * ((PageCursor)getComposer().getPageCursor()).getScale() * state.getCursor().getResolutionY();

        setLogicalWidth(getComposer().getPageCursor().getPageModel().getPageWidth());
        setLogicalHeight(getComposer().getPageCursor().getPageModel().getPageHeight());
        rotation = state.getCursor().getRotation();

        // Any earlier container is dropped from elements, so only the new page's container is
        // held.
        elements.clear();
        pen = new PclContainer(logicalWidth, logicalHeight);

        pen.getTransform().setX(0 + (state.getCursor().getOrigin().x * scaleX));
        // The origin is measured from the page bottom: height 1000, origin.y 2 and scaleY -300
        // give 1000 - 600 = 400.
        pen.getTransform().setY(logicalHeight + (state.getCursor().getOrigin().y * scaleY));
        pen.getTransform().setRotation(rotation);
        pen.getTransform().setWidth(scaleX);
        pen.getTransform().setHeight(scaleY);
        // A clip path is applied only if it has at least one item or subpath; an empty path leaves
        // the container unclipped.
        if (state.getClipPath() != null && (((PclPath)state.getClipPath()).getItems().size() > 0 || ((PclPath)state.getClipPath()).getSubpaths().size() > 0)) {
            pen.setClipping(state.getClipPath());
        }

        elements.add(pen);
        initialized = true;
    }

    @Override
    public List<PclContainer> getElements() {
        // The next draw call will run setPageMode and start a new container.
        initialized = false;
        return super.getElements();
    }

    @Override
    public void setClipRect(float[] boundaryCoords) {
        // boundaryCoords is not read; the clip comes from the page state when setPageMode rebuilds
        // the container.
        resetState();
        setPageMode(0);
    }

    public void applyFont(PclFont font) {
        applyPaint(font);
    }

    @Override
    public void setPosition(Point2D.Float pt) {
        // The point is stored by reference, so draw calls that later write penPosition.x and
        // penPosition.y change the caller's object, until drawPolyline replaces it with a new
        // point.
        penPosition = pt;
    }

    public boolean isInitialized() {
        return initialized;
    }

    protected void applyShapeState(PclShape shape) {
        state = (PageState)((PclComposer)getComposer()).getPageState();

        // Line width is divided by the absolute x stretch, for example 6 / |-3| = 2, so the sign
        // of the stretch does not flip the width.
        shape.getPen().setLineWidth(state.getLineWidth() / Math.abs(stretchX));
        shape.getPen().setPenColor(state.getPenColor());
        shape.getPen().setOpacity(state.isSoftFontUsed());
        shape.getPen().setLineCap((int)state.getLineCap());
        shape.getPen().setVisible(false);

        if (state.getPattern() != null) {
            // Pattern values are requested at scale 1 on both axes.
            float[] pt = state.getPattern().getPatternValues(1f, 1f);
            shape.getPen().setPattern(pt);
        }

        // A non-null state shape turns on dashing and becomes the stroke style; the name is set
        // only if a stroke style enum value is present.
        if (state.getShape() != null) {
            shape.getPen().setDashed(true);

            if (state.getFontSource() != null && fontCache != null) {
                fontCache.store(state.getFontSource());
            }

            shape.getPen().setStrokeStyle(state.getShape());

            if (state.getStrokeStyle() != null) {
                shape.getPen().setName(state.getStrokeStyle().name());
            }
        }

        if (state.getFontSource() != null) {
            shape.getPen().setVisible(true);
            shape.getPen().setFontSource(state.getFontSource());
        }

    }

    @Override
    protected void applyPaint(PclFont font) {
        state = (PageState)((PclComposer)getComposer()).getPageState();

        // The paint mode comes from which of the two sources are set: shape only gives FILL, font
        // source only gives STROKE, both give FILL_STROKE, and neither gives INVISIBLE.
        font.setForeground(state.getShape());
        font.setBackground(state.getFontSource());

        if (state.getShape() != null && state.getFontSource() == null) {
            font.setPaintMode(com.belvovio.parser.internal.pcl.document.PclPaintMode.FILL);
        } else if (state.getShape() == null && state.getFontSource() != null) {
            font.setPaintMode(com.belvovio.parser.internal.pcl.document.PclPaintMode.STROKE);
        } else if (state.getShape() != null && state.getFontSource() != null) {
            font.setPaintMode(com.belvovio.parser.internal.pcl.document.PclPaintMode.FILL_STROKE);
        } else {
            font.setPaintMode(com.belvovio.parser.internal.pcl.document.PclPaintMode.INVISIBLE);
        }

        // A nonzero line angle sets the leading to size × angle × scaleX, for example 12 × 0.5 × 2
        // = 12; a zero angle leaves the leading unchanged.
        if (state.getLineAngle() != 0) {
            font.setLeading(font.getSize() * state.getLineAngle() * scaleX);
        }
    }

    private void addShape(PclShapeElement shape) {
        pendingShapes.add(shape);
        // Pending shapes open the path, so beginPage flushes them, and mark it as closed, so they
        // join the root at the next endSubpath.
        pathOpen = true;
        pathClosed = true;
    }

    private void emitShape(PclShapeElement shape) {
        // Any path segments collected so far are discarded before the shape is added directly to
        // the container.
        pathElements.clear();

        // The element must be a PclShape, or this cast throws ClassCastException.
        applyShapeState((PclShape) shape);

        ((PclContainer)pen).getShapes().add(shape);
    }
}
