/*
 * Collects a shape, received as move, line, quad, cubic and close calls, into one GeneralPath per
 * subpath. For each subpath it also records its straight LineSegments and a closed flag. startPath
 * appends one entry to each of the three lists, so they stay index-aligned. A subpath is marked
 * closed either by an explicit close or when a drawing call lands exactly on its start point. A
 * later drawing call without moveTo then opens a new subpath at that same start. Only line calls
 * and closes record LineSegments; quad and cubic calls move the pen without recording any.
 */
package com.belvovio.parser.internal.c.a.e.internal.segments;

import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.geometry.LineSegment;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

class PathBuilder implements PathSink {
    /**
     * Parallel per-subpath lists; toPaths converts each GeneralPath to a GraphicsPath2 in the same
     * order.
     */
    private List<GeneralPath> paths = new ArrayList<GeneralPath>();
    private List<List<LineSegment>> segmentLists = new ArrayList<List<LineSegment>>();
    private List<Boolean> closedFlags = new ArrayList<Boolean>();

    private float startX, startY;
    private float currentX, currentY;
    private GeneralPath currentPath;

    public List<GraphicsPath2> toPaths() {
        final List<GraphicsPath2> list = new ArrayList<GraphicsPath2>(this.paths.size());
        for (final GeneralPath p : this.paths)
            list.add(GraphicsPath2.fromShape(p));

        return list;
    }

    public List<List<LineSegment>> getSegments() {
        return this.segmentLists;
    }

    public List<Boolean> getClosedFlags() {
        return this.closedFlags;
    }

    private GeneralPath currentPath() {
        // Lazily opens a subpath at the last start point. Drawing after a close, or with no moveTo
        // at all from (0,0), therefore lands in a fresh entry.
        if (this.currentPath == null)
            this.startPath(this.startX, this.startY);

        return this.currentPath;
    }

    private void markLastClosed() {
        // Callers reach this only after currentPath() has created a subpath, so the last index is
        // valid.
        this.closedFlags.set(this.closedFlags.size() - 1, true);
        this.currentPath = null;
    }

    private void startPath(final float x, final float y) {
        final GeneralPath p = new GeneralPath();
        p.moveTo(x, y);

        this.paths.add(p);
        this.segmentLists.add(new ArrayList<LineSegment>());
        this.closedFlags.add(false);

        this.currentPath = p;
        this.startX = x;
        this.startY = y;
        this.currentX = x;
        this.currentY = y;
    }

    @Override
    public void moveTo(final float x, final float y) {
        this.startPath(x, y);
    }

    @Override
    public void lineTo3(final float x, final float y) {
        this.currentPath().lineTo(x, y);
        this.segmentLists.get(this.segmentLists.size() - 1)
                .add(new LineSegment(this.currentX, this.currentY, x, y));
        this.currentX = x;
        this.currentY = y;

        // Returning exactly to the start closes implicitly, e.g. a line from (5,0) back to a start
        // of (0,0) sets the flag and clears currentPath.
        if (x == this.startX && y == this.startY)
            this.markLastClosed();
    }

    @Override
    public void quadTo3(final float c1x, final float c1y, final float x, final float y) {
        this.currentPath().quadTo(c1x, c1y, x, y);
        this.currentX = x;
        this.currentY = y;

        if (x == this.startX && y == this.startY)
            this.markLastClosed();
    }

    @Override
    public void curveTo3(final float c1x, final float c1y, final float c2x, final float c2y, final float x, final float y) {
        this.currentPath().curveTo(c1x, c1y, c2x, c2y, x, y);
        this.currentX = x;
        this.currentY = y;

        if (x == this.startX && y == this.startY)
            this.markLastClosed();
    }

    @Override
    public void closePath3() {
        // Already closed or never started: the last stored path is closed again and a segment from
        // current point to start is recorded. After an implicit close, current equals start, so
        // that segment has zero length. No new subpath is opened.
        if (this.currentPath == null) {
            if (!this.paths.isEmpty()) {
                final GeneralPath last = this.paths.get(this.paths.size() - 1);
                last.closePath();
                this.segmentLists.get(this.segmentLists.size() - 1)
                        .add(new LineSegment(this.currentX, this.currentY, this.startX, this.startY));
            }
            return;
        }

        // Open subpath: close it, record the closing segment back to the start, and mark it
        // closed.
        this.currentPath().closePath();
        this.segmentLists.get(this.segmentLists.size() - 1)
                .add(new LineSegment(this.currentX, this.currentY, this.startX, this.startY));
        this.markLastClosed();
    }

    /**
     * Nothing to flush, because every call updates the lists immediately.
     */
    @Override
    public void finish() {
    }
}
