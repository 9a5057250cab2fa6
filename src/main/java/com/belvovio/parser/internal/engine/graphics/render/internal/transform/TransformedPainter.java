/*
 * Forwards path commands to a target sink after mapping each point through an affine matrix copied
 * as floats when the object is built; later changes to the AffineTransform are not seen. Each
 * point becomes x' = x*scaleX + y*shearX + translateX and y' = x*shearY + y*scaleY + translateY.
 */
package com.belvovio.parser.internal.engine.graphics.render.internal.transform;

import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;

import java.awt.geom.AffineTransform;

public class TransformedPainter implements PathSink {
    private final PathSink target;
    private final float scaleX;
    private final float shearX;
    private final float shearY;
    private final float scaleY;
    private final float translateX;
    private final float translateY;

    public TransformedPainter(PathSink target, AffineTransform transform) {
        this.target = target;
        this.scaleX = (float) transform.getScaleX();
        this.shearX = (float) transform.getShearX();
        this.shearY = (float) transform.getShearY();
        this.scaleY = (float) transform.getScaleY();
        this.translateX = (float) transform.getTranslateX();
        this.translateY = (float) transform.getTranslateY();
    }

    /**
     * Example with scale 2 and translate (10, 0): moveTo(3, 4) reaches the target as (16, 8).
     */
    public void moveTo(float x, float y) {
        target.moveTo(x * scaleX + y * shearX + translateX, x * shearY + y * scaleY + translateY);
    }

    public void lineTo2(float x, float y) {
        target.lineTo2(x * scaleX + y * shearX + translateX, x * shearY + y * scaleY + translateY);
    }

    public void quadTo2(float x1, float y1, float x2, float y2) {
        // Both the control point and the end point are transformed; the same holds for all three
        // points of curveTo2.
        target.quadTo2(x1 * scaleX + y1 * shearX + translateX, x1 * shearY + y1 * scaleY + translateY, x2 * scaleX + y2 * shearX + translateX, x2 * shearY + y2 * scaleY + translateY);
    }

    public void curveTo2(float x1, float y1, float x2, float y2, float x3, float y3) {
        target.curveTo2(x1 * scaleX + y1 * shearX + translateX, x1 * shearY + y1 * scaleY + translateY, x2 * scaleX + y2 * shearX + translateX, x2 * shearY + y2 * scaleY + translateY, x3 * scaleX + y3 * shearX + translateX, x3 * shearY + y3 * scaleY + translateY);
    }

    public void closePath2() {
        // closePath2 and finish carry no coordinates and pass through as they are.
        target.closePath2();
    }

    public void finish() {
        target.finish();
    }
}
