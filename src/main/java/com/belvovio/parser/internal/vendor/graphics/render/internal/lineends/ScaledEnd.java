/*
 * Draws a four-point cap whose size follows the stroke scaler, so its offsets grow or shrink with
 * the graphics transform and stroke given at construction.
 */
package com.belvovio.parser.internal.vendor.graphics.render.internal.lineends;

import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.StrokeInfo;
import com.belvovio.parser.internal.vendor.graphics.render.internal.strokes.StrokeScaler;

import java.awt.geom.AffineTransform;

public class ScaledEnd extends ShapeEndBase {

    public ScaledEnd(AffineTransform graphicsTransform, StrokeInfo path) {
        // The scaler is built once here and reused by every drawShape call.
        this.scaler = new StrokeScaler(graphicsTransform, path, false);
    }
    
    @Override
    protected void drawShape(PathSink b, float midX, float midY, float n0, float n1, float p0, float p1) {

        float scale = this.scaler.scale(1.0f);

        // With scale = 2 and n = (1, 0), the first three corners are (midX, midY + 2), (midX + 2,
        // midY) and (midX, midY - 2). These are n turned both ways around n itself, before the
        // path ends at the scaled p.
        float ax = midX - scale * n1;
        float ay = midY + scale * n0;
        float bx = midX + scale * n0;
        float by = midY + scale * n1;
        float cx = midX + scale * n1;
        float cy = midY - scale * n0;

        b.moveTo(ax, ay);
        b.lineTo(bx, by);
        b.lineTo(cx, cy);
        b.lineTo(midX + scale * p0, midY + scale * p1);
        b.closePath2();
    }

    private final StrokeScaler scaler;

}
