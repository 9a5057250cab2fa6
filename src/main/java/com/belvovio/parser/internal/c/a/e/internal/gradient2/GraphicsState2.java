/*
 * Captures a Graphics2's drawing settings into fields so restoreTo can write them back later, and
 * can put the graphics into a reset state right after capture. The constructor reads every setting
 * before applyState changes any, so restoreTo undoes applyState. parent is only stored and
 * returned here, which lets callers chain saved states.
 */
package com.belvovio.parser.internal.c.a.e.internal.gradient2;

import com.belvovio.parser.internal.bitmap.Graphics2;
import com.belvovio.parser.internal.bitmap.Point2;
import com.belvovio.parser.internal.c.a.e.internal.imaging.ColorConverter;

import java.awt.Shape;

public final class GraphicsState2 {
    int originX;
    int originY;
    Shape clip;
    int renderHint;
    float strokeWidth;
    int lineCap;
    int lineJoin;
    Point2 brush;
    int fillRule;
    Matrix2 transformMatrix;
    Matrix2 pageTransform;
    int quality;
    int compositing;
    private GraphicsState2 parent;

    public GraphicsState2 getParent() {
        return parent;
    }
    public void setParent(GraphicsState2 value) {
        this.parent = value;
    }

    public GraphicsState2(Graphics2 graphics2, Matrix2 transform, boolean updateState) {
        this.brush = new Point2();
        this.parent = null;

        originX = graphics2.getOriginX();
        originY = graphics2.getOriginY();
        clip = graphics2.getGraphics().getClip();
        renderHint = graphics2.getRenderHint();
        strokeWidth = graphics2.getStrokeWidth();
        lineCap = graphics2.getLineCap();
        lineJoin = graphics2.getLineJoin();
        brush = graphics2.getBrush();
        fillRule = graphics2.getFillRule();
        transformMatrix = graphics2.getTransformMatrix();
        pageTransform = graphics2.getPageTransform();
        // A missing page transform is saved as an identity copy, so restoreTo never writes null
        // for it.
        if (pageTransform == null) {
            pageTransform = Matrix2.IDENTITY.copy();
        }
        quality = graphics2.getQuality();
        compositing = graphics2.getCompositing();
        // applyState must run after all fields are captured; run earlier, the fields would hold
        // the reset values instead. transform is only dereferenced there, so it may be null when
        // updateState is false.
        if (updateState) {
            applyState(graphics2, transform);
        }
    }

    public void restoreTo(Graphics2 graphics2) {
        // Writes back the same settings the constructor read; the parent link is left alone.
        graphics2.setOriginX(originX);
        graphics2.setOriginY(originY);
        graphics2.getGraphics().setClip(clip);
        graphics2.setRenderHint(renderHint);
        graphics2.setStrokeWidth(strokeWidth);
        graphics2.setLineCap(lineCap);
        graphics2.setLineJoin(lineJoin);
        graphics2.setBrush(brush);
        graphics2.setFillRule(fillRule);
        graphics2.setTransformMatrix(transformMatrix);
        graphics2.setPageTransform(pageTransform);
        graphics2.setQuality(quality);
        graphics2.setCompositing(compositing);
    }

    private void applyState(Graphics2 graphics2, Matrix2 transform) {
        // Clears the graphics state, zeroes the origin, resets the transform, writes fixed
        // settings and then installs the given transform. The brush is built from the captured
        // transform matrix, line cap and stroke width, not from the values just written.
        graphics2.clearState();
        graphics2.setOriginX( 0);
        graphics2.setOriginY( 0);
        graphics2.resetTransform();
        graphics2.setRenderHint( 3);
        graphics2.setStrokeWidth( 1f);
        graphics2.setLineCap( 1);
        graphics2.setLineJoin( 0);
        graphics2.setFillRule( 3);
        graphics2.setBrush(ColorConverter.createBrush(transformMatrix.toAffineTransform(), lineCap, strokeWidth));
        graphics2.setTransform(transform.toAffineTransform());
        graphics2.setQuality( 4);
        graphics2.setCompositing( 0);
    }
}
