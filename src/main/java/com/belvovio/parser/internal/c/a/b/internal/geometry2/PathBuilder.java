/*
 * Collects drawing calls into one GeneralPath per subpath, with a list of straight segments and a
 * closed flag at the same index in parallel lists. moveTo opens a new subpath. A segment ending
 * exactly on the subpath start, or closePath2, marks the subpath closed and drops the current
 * path, so the next drawing call reopens a path at that start. Only lineTo2 and closePath2 add
 * segments; curves go into the GeneralPath alone.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry2;

import com.belvovio.parser.internal.imaging.drawing.vector.internal.geometry.LineSegment2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

class PathBuilder implements PathSink {
    private List<GeneralPath> paths = new ArrayList<>();
    private List<List<LineSegment2>> segments = new ArrayList<>();
    private List<Boolean> closedFlags = new ArrayList<>();
    private float startX;
    private float startY;
    private float currentX;
    private float currentY;
    private GeneralPath currentPath;

    /**
     * Wraps the paths in order, so index i lines up with getSegments and getClosedFlags.
     */
    public List<GraphicsPath2> toGraphicsPaths() {
        List<GraphicsPath2> path2 = new ArrayList<GraphicsPath2>(paths.size());
        for (GeneralPath gp : paths)
            path2.add(GraphicsPath2.wrap((Object) gp));
        return path2;
    }

    /**
     * Returns the builder's own list rather than a copy, so later drawing calls show up in it.
     */
    public List<List<LineSegment2>> getSegments() {
        return segments;
    }

    public List<Boolean> getClosedFlags() {
        return closedFlags;
    }

    /**
     * Lazily reopens a subpath at the last start point after a close, or at the initial start if
     * nothing was drawn yet.
     */
    private GeneralPath currentPath() {
        if (currentPath == null)
            startPath(startX, startY);
        return currentPath;
    }

    private void markLastClosed() {
        closedFlags.set(closedFlags.size() - 1, true);
        currentPath = null;
    }

    private void startPath(float x, float y) {
        GeneralPath next = new GeneralPath();
        next.moveTo(x, y);
        paths.add(next);
        segments.add(new ArrayList<LineSegment2>());
        closedFlags.add(false);

        currentPath = next;
        startX = x;
        startY = y;
        currentX = x;
        currentY = y;
    }

    public void moveTo(float x, float y) {
        startPath(x, y);
    }

    public void lineTo2(float x, float y) {
        currentPath().lineTo(x, y);
        segments.get(segments.size() - 1).add(new LineSegment2(currentX, currentY, x, y));
        currentX = x;
        currentY = y;

        // Exact float equality: an end that misses the start through rounding leaves the subpath
        // open.
        if (x == startX && y == startY)
            markLastClosed();
    }

    public void quadTo2(float controlX, float controlY, float x2, float y2) {
        currentPath().quadTo(controlX, controlY, x2, y2);
        currentX = x2;
        currentY = y2;

        if (x2 == startX && y2 == startY)
            markLastClosed();
    }

    public void curveTo2(float controlX1, float controlY1, float controlX2, float controlY2, float x3, float y3) {
        currentPath().curveTo(controlX1, controlY1, controlX2, controlY2, x3, y3);
        currentX = x3;
        currentY = y3;

        if (x3 == startX && y3 == startY)
            markLastClosed();
    }

    public void closePath2() {
        // After an automatic close the pen already sits at the start, so the added segment has
        // zero length; with no paths at all, nothing happens.
        if (currentPath == null) {
            if (!paths.isEmpty()) {
                paths.get(paths.size() - 1).closePath();
                segments.get(segments.size() - 1).add(new LineSegment2(currentX, currentY, startX, startY));
            }
        } else {
            currentPath().closePath();
            segments.get(segments.size() - 1).add(new LineSegment2(currentX, currentY, startX, startY));
            markLastClosed();
        }
    }

    public void finish() {
    }
}
