/*
 * Draws a custom line cap by stroking its fill path as a shape. A pen is built from the style's
 * brush and from the cap's join, width scale and endpoint caps. The fill path is mapped onto the
 * stroke direction, and the result goes through ShapePathConverter, whose layers are replayed into
 * the sink. One PathState is kept for the renderer and reconfigured on every drawOutline call, so
 * each call overwrites its shape, style, transform and enabled flag.
 */
package com.belvovio.parser.internal.core.api.mapi.internal.customcaps;

import com.belvovio.parser.internal.bitmap.Pen2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathBuilder;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathFeeder;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathState;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.ShapePathConverter;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.StrokeStyle;
import com.belvovio.parser.internal.core.api.mapi.internal.layers.PathLayers;
import com.belvovio.parser.internal.scaling.StrokeWidthResolver;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class GlyphShapeRenderer extends AbstractShapeRenderer {
    /**
     * Built from the constructor's PathState; drawOutline overwrites its fields each time before
     * converting it.
     */
    private final PathState glyph;
    /**
     * Resolves, for a given cap, the factor that scales the direction vector.
     */
    private final StrokeWidthResolver transformer;

    public GlyphShapeRenderer(PathState pathState) {
        super(pathState.getStyle());
        this.glyph = new PathState(pathState);
        this.transformer = new StrokeWidthResolver(pathState.getTransform(), pathState.getStyle());
    }

    @Override 
    protected void drawOutline(PathSink pathSink, CustomLineCap customLineCap, float x, float y, float dx, float dy) {
        Pen2 createRasterContext = createRasterContext(customLineCap);
        // Caps thinner than the minimum stroke width are not drawn.
        if (2.0f * createRasterContext.getWidth() < this.context.getMinWidth()) {
            return;
        }
        float width = this.transformer.getWidth(customLineCap);
        // The direction is scaled by the resolved width before mapping; with width 3 and direction
        // (1,0), the cap point (1,0) maps to (x+3, y).
        this.glyph.setShape(GraphicsPath2.fromShape(toShape(customLineCap.getFillPath(), x, y, dx * width, dy * width)));
        // getStyle still returns the previous style at this point, either the constructor's or the
        // last call's, so its minimum width carries over into the new style.
        this.glyph.setStyle(new StrokeStyle(createRasterContext, this.glyph.getStyle().getMinWidth()));
        // Identity, because toShape has already placed the points in output coordinates.
        this.glyph.setTransform(Matrix2.IDENTITY.toAffineTransform());
        this.glyph.setEnabled(false);
        // Each layer feeds its outline, then its fill, then its stroke into the same sink, in that
        // order.
        for (PathLayers pathLayers : new ShapePathConverter(this.glyph).getResult().getLayers()) {
            PathFeeder.emitPath(pathLayers.outline, pathSink);
            PathFeeder.emitPath(pathLayers.fill, pathSink);
            PathFeeder.emitPath(pathLayers.stroke, pathSink);
        }
    }

    // Builds the pen used to stroke the cap's fill path.
    private Pen2 createRasterContext(CustomLineCap customLineCap) {
        Pen2 pen2 = new Pen2(this.context.getState().getBrush());
        AffineTransform affineTransform = this.context.getState().getTransform().toAffineTransform();
        // The absolute scales of the state's transform; a factor below 1 is inverted in the next
        // step, so 0.5 becomes 2.0 while 3.0 stays 3.0.
        double scaleX = Math.abs(affineTransform.getScaleX());
        double scaleY = Math.abs(affineTransform.getScaleY());
        Math.abs(affineTransform.getShearX());
        Math.abs(affineTransform.getShearY());
        pen2.setTransform(Matrix2.fromAffine(new AffineTransform(scaleX < 1.0d ? 1.0d / scaleX : scaleX, 0.0d, 0.0d, scaleY < 1.0d ? 1.0d / scaleY : scaleY, 0.0d, 0.0d)));
        // The cap-scaled width is set only when neither scale was inverted; otherwise setWidth is
        // not called here.
        if (scaleX >= 1.0d && scaleY >= 1.0d) {
            pen2.setWidth(this.context.getOriginalWidth() * customLineCap.getWidthScale());
        }
        pen2.setLineJoin(customLineCap.getJoinStyle());
        // One-element arrays serve as out-parameters that receive the start and end cap codes from
        // getEndpoints.
        int[] startCaps = new int[1];
        int[] endCaps = new int[1];
        customLineCap.getEndpoints(startCaps, endCaps);
        pen2.setStartCap(startCaps[0]);
        pen2.setEndCap(endCaps[0]);
        return pen2;
    }

    /**
     * Replays the cap path through an adapter sink that maps every point with transformX and
     * transformY into a PathBuilder, then returns the built shape; finish does nothing.
     */
    private Shape toShape(GraphicsPath2 graphicsPath2, final float x, final float y, final float dx, final float dy) {
        final PathBuilder pathBuilder = new PathBuilder();
        PathFeeder.emitPath(graphicsPath2, new PathSink() {
            @Override
            public void moveTo(float px, float py) {
                pathBuilder.moveTo(GlyphShapeRenderer.this.transformX(x, dx, dy, px, py), GlyphShapeRenderer.this.transformY(y, dx, dy, px, py));
            }

            @Override
            public void lineTo3(float px, float py) {
                pathBuilder.lineTo3(GlyphShapeRenderer.this.transformX(x, dx, dy, px, py), GlyphShapeRenderer.this.transformY(y, dx, dy, px, py));
            }

            @Override
            public void quadTo3(float x1, float y1, float x2, float y2) {
                pathBuilder.quadTo3(GlyphShapeRenderer.this.transformX(x, dx, dy, x1, y1), GlyphShapeRenderer.this.transformY(y, dx, dy, x1, y1), GlyphShapeRenderer.this.transformX(x, dx, dy, x2, y2), GlyphShapeRenderer.this.transformY(y, dx, dy, x2, y2));
            }

            @Override
            public void curveTo3(float x1, float y1, float x2, float y2, float x3, float y3) {
                pathBuilder.curveTo3(GlyphShapeRenderer.this.transformX(x, dx, dy, x1, y1), GlyphShapeRenderer.this.transformY(y, dx, dy, x1, y1), GlyphShapeRenderer.this.transformX(x, dx, dy, x2, y2), GlyphShapeRenderer.this.transformY(y, dx, dy, x2, y2), GlyphShapeRenderer.this.transformX(x, dx, dy, x3, y3), GlyphShapeRenderer.this.transformY(y, dx, dy, x3, y3));
            }

            @Override
            public void closePath3() {
                pathBuilder.closePath3();
            }

            @Override
            public void finish() {
            }
        });
        return pathBuilder.getShape();
    }
}
