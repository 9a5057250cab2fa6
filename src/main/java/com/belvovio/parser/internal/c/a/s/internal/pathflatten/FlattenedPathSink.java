/*
 * Records drawing calls as separate subpaths, keeping three parallel lists with one entry per
 * subpath: a GeneralPath, the straight LineSegments drawn in it, and a closed flag. A subpath
 * counts as closed on closePath4, or as soon as a drawing call ends exactly on its start point.
 * Closing clears the open path, so the next drawing call without a moveTo lazily starts a new
 * subpath at that same start.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathflatten;

import com.belvovio.parser.internal.c.a.s.internal.geom.LineSegment;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

class FlattenedPathSink implements PathConsumer {
    /**
     * Index i of paths, segments and closedFlags always refers to the same subpath, because
     * startPath is the only method that adds to them and it adds to all three.
     */
    private java.util.List<GeneralPath> paths = new ArrayList<GeneralPath>();
    private java.util.List<List<LineSegment>> segments = new ArrayList<List<LineSegment>>();
    private java.util.List<Boolean> closedFlags = new ArrayList<Boolean>();
    private float startX;
    private float startY;
    private float currentX;
    private float currentY;
    private GeneralPath currentPath;

    /**
     * Builds a new list on each call, wrapping every GeneralPath through GraphicsPath2.fromObject.
     */
    public java.util.List<GraphicsPath2> getPaths() {
        List<GraphicsPath2> list = new ArrayList<GraphicsPath2>(paths.size());

        for (GeneralPath gp : paths) {
            list.add(GraphicsPath2.fromObject((Object) gp));
        }

        return list;
    }

    /**
     * Returns the live list itself, so later drawing calls keep changing what a caller holds.
     */
    public java.util.List<List<LineSegment>> getSegments() {
        return segments;
    }

    public java.util.List<Boolean> getClosedFlags() {
        return closedFlags;
    }

    /**
     * Before any moveTo the start fields are 0, so a first drawing call opens a subpath at (0, 0).
     */
    private GeneralPath getCurrentPath() {
        if (currentPath == null) {
            startPath(this.startX, this.startY);
        }

        return currentPath;
    }

    /**
     * Needs at least one subpath entry; every caller reaches it right after getCurrentPath or with
     * a non-null current path, so one exists.
     */
    private void markLastClosed() {
        closedFlags.set(closedFlags.size() - 1, true);
        currentPath = null;
    }

    private void startPath(float x, float y) {
        GeneralPath p = new GeneralPath();
        p.moveTo(x, y);
        paths.add(p);
        segments.add(new ArrayList<LineSegment>());
        closedFlags.add(false);
        currentPath = p;
        this.startX = x;
        this.startY = y;
        this.currentX = x;
        this.currentY = y;
    }

    @Override
    public void moveTo(float x, float y) {
        startPath(x, y);
    }

    @Override
    public void lineTo4(float x, float y) {
        getCurrentPath().lineTo(x, y);
        List<LineSegment> ps = segments.get(segments.size() - 1);
        // Only straight lines are recorded as segments; quadTo4 and curveTo4 add to the
        // GeneralPath alone.
        ps.add(new LineSegment(this.currentX, this.currentY, x, y));
        this.currentX = x;
        this.currentY = y;

        // Uses exact float equality: a square from (0,0) ending with lineTo4(0,0) closes, while
        // one ending at (0,0.0001) stays open.
        if (x == this.startX && y == this.startY) {
            markLastClosed();
        }
    }

    @Override
    public void quadTo4(float x1, float y1, float x, float y) {
        getCurrentPath().quadTo(x1, y1, x, y);
        this.currentX = x;
        this.currentY = y;

        if (x == this.startX && y == this.startY) {
            markLastClosed();
        }
    }

    @Override
    public void curveTo4(float x1, float y1, float x2, float y2, float x, float y) {
        getCurrentPath().curveTo(x1, y1, x2, y2, x, y);
        this.currentX = x;
        this.currentY = y;

        if (x == this.startX && y == this.startY) {
            markLastClosed();
        }
    }

    @Override
    public void closePath4() {
        // The current path is null only before any drawing or after the last subpath was closed.
        // In the closed case its GeneralPath gets another closePath and a segment from the current
        // point to the start, which is zero-length if the closing call ended on the start.
        if (this.currentPath == null) {
            if (!paths.isEmpty()) {
                GeneralPath p = paths.get(paths.size() - 1);
                p.closePath();
                List<LineSegment> ps = segments.get(segments.size() - 1);
                ps.add(new LineSegment(this.currentX, this.currentY, this.startX, this.startY));
            }
        } else {
            getCurrentPath().closePath();
            List<LineSegment> ps = segments.get(segments.size() - 1);
            ps.add(new LineSegment(this.currentX, this.currentY, this.startX, this.startY));
            markLastClosed();
        }
    }

    /**
     * There is no pending state, so nothing needs finishing.
     */
    @Override
    public void done() {

    }
}
