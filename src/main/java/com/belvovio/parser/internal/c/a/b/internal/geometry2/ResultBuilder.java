/*
 * Turns a path into a capped path. The start cap is traced on the input, then the end cap is
 * traced on the reversed path returned by the start step, so the end is handled as a start. Each
 * cap kind selects a processor or none; with none, the path passes through unchanged. The final
 * path, both caps, anchors and directions are packed into a PathResult.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry2;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.graphics.rendering.core.internal.paths.PathData;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathResult;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.StrokeInfo;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.ShapeOutline;

/**
 Controls path creation process and arrow building process.
 */
public class ResultBuilder {
    /**
     Creates a final path with arrows based on settings described by stroke info.
     */
    public PathResult build(StrokeInfo si, PathData path) {
        PathResult result = new PathResult();
        PathProcessor.ProcessResult start = buildStartCap(si, path);
        result.setStartCap(start.cap);
        // Must follow the start cap, because the end cap works on start.path rather than on the
        // original input.
        PathProcessor.ProcessResult end = buildEndCap(si, start.path);
        result.setEndCap(end.cap);
        result.setPath(end.path);
        result.setStartAnchor(start.capAnchor);
        result.setStartDirection(start.capDirection);
        result.setEndAnchor(end.capAnchor);
        result.setEndDirection(end.capDirection);
        return result;
    }

    private PathProcessor.ProcessResult buildStartCap(StrokeInfo si, PathData path) {
        ShapeOutline zm = null;
        // If fetching the custom cap fails, zm stays null, so kind 255 yields no processor and the
        // path is left as is.
        if (si.getPen().getStartCap() == 255) {
            try {
                zm = si.getPen().getCustomStartCap();
            } catch (ArgumentException2 e) {
                // no usable custom cap, the cap is skipped
            }
        }
        return processCap(si, si.getPen().getStartCap(), zm, path);
    }

    private PathProcessor.ProcessResult buildEndCap(StrokeInfo si, PathData path) {
        // the end cap is traced on the reversed path
        PathData reversed = path.reversed();
        ShapeOutline zm = null;
        if (si.getPen().getEndCap() == 255) {
            try {
                zm = si.getPen().getCustomEndCap();
            } catch (ArgumentException2 e) {
                // no usable custom cap, the cap is skipped
            }
        }
        PathProcessor.ProcessResult result = processCap(si, si.getPen().getEndCap(), zm, reversed);
        // Reversed back so the returned path runs in the input direction; the direction vector is
        // negated for the same reason.
        result.path = result.path.reversed();
        if (result.capDirection != null) {
            result.capDirection.setX(-result.capDirection.getX());
            result.capDirection.setY(-result.capDirection.getY());
        }
        return result;
    }

    private PathProcessor.ProcessResult processCap(StrokeInfo si, int kind, ShapeOutline zm, PathData path) {
        PathProcessor processor = createSegmentTracer(si, kind, zm);
        // With no processor, only the path is set; cap, anchor and direction keep whatever a new
        // ProcessResult holds.
        if (processor == null) {
            PathProcessor.ProcessResult result = new PathProcessor.ProcessResult();
            result.path = path;
            return result;
        }
        return processor.process(path);
    }

    private PathProcessor createSegmentTracer(StrokeInfo si, int kind, ShapeOutline zm) {
        // Kinds 17 to 20 use ShapeCurveProcessor. A custom outline with a stroke path uses
        // PathTracer, and one without uses ArcRotationProcessor. Any other kind, or 255 without an
        // outline, returns null.
        if (kind != 20 && kind != 19 && kind != 18 && kind != 17) {
            // 255 marks a custom cap
            if (kind == 255 && zm != null) {
                if (zm.hasStrokePath()) {
                    return new PathTracer(si, zm);
                }
                return new ArcRotationProcessor(si, zm);
            }
            return null;
        }
        return new ShapeCurveProcessor(si, kind);
    }

}
