/*
 * Draws an AutoShape under the chart's 3D rotation. The shape is first rendered into a flat bitmap
 * sized to its rotated bounds, and that bitmap is wrapped as a one-path mesh. Rotation,
 * translation, view and projection matrices are then built. The mesh's rotated bounds widen the
 * projection volume before the work goes either to drawRotatedFrame or to drawShapeLayer, which
 * places the bitmap at the projected offset. renderShapeImage bakes the shape's own rotation into
 * a transform, so it sets the shape's rotation to zero for the draw and restores it afterwards.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.AffineMatrix;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Camera;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.GeometryHelper;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.MeshCollection;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Pose;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector4;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.Math;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

class ShapeRotationRenderer extends PathDrawer {
    public ShapeRotationRenderer(ShapeRasterizer s_renderContext) {
        super(s_renderContext);
    }

    /**
     * Returns false when there are no rotation angles or no shape image, and true once something
     * has been drawn.
     */
    public final boolean renderRotatedShape(RectangleF2 destRect,
                                            AutoShape shape, float depth) {
        ChartView view = getRenderContext().getShape();
        IRotation3D rot = view.getChart().getRotation3D();
        float[] angles3d = buildRotationParams(readRotation(rot));
        // A null angle set stops rendering before any bitmap is made.
        if (angles3d == null) {
            return false;
        }

        Matrix4x4 shiftMatrix = createTranslationMatrix(rot).copy();
        Matrix4x4 rotMatrix = createRotationMatrix(angles3d).copy();

        RectangleF2 bounds = new RectangleF2();
        // One-element arrays act as out parameters. The callee may replace the element, so the
        // result is copied back into bounds.
        RectangleF2[] out1 = new RectangleF2[]{bounds};
        Bitmap2 shapeImage = renderShapeImage(view, shape, out1);
        out1[0].copyTo(bounds);
        // The same bitmap serves as start and end, so the check below fails only when rendering
        // produced no image.
        ShapeAnimationState state = new ShapeAnimationState();
        state.setStart(shapeImage);
        state.setEnd(shapeImage);

        if (state.getStart() == null && state.getEnd() == null) {
            return false;
        }

        // The mesh rectangle sits at the shape's position but takes the rotated bounds size from
        // renderShapeImage.
        GraphicsPath2 path = new GraphicsPath2();
        path.addPath(
                new RectangleF2(shape.getX(), shape.getY(), bounds.getWidth(),
                        bounds.getHeight()));

        state.setItems(new List<GraphicsPath2>());
        state.getItems().addItem(path);
        state.setIndex(6);
        state.setCount(0);

        float stripDepth = depth;
        float zero = 0.0f;
        Vector3 center3 = new Vector3(destRect.getWidth() / 2f,
                destRect.getHeight() / 2f,
                zero);

        Vector2F layerCenter =
                new Vector2F(destRect.getX() + (destRect.getWidth() / 2f),
                        destRect.getY() + (destRect.getHeight() / 2f));

        state.setTiming(new MeshCollection(state.getItems().get_Item(0),
                stripDepth,
                zero,
                state.getIndex(),
                state.getCount(),
                null,
                false,
                state.isFlag(),
                new Nullable2<Vector2F>(layerCenter.copy())));
        // With the single path added above, this loop and the gradient mapping do nothing. They
        // only matter when the list holds more paths.
        for (int i = 1; i < state.getItems().size(); i++) {
            state.getTiming().addPath(state.getItems().get_Item(i),
                    stripDepth,
                    zero,
                    state.getIndex(),
                    state.getCount(),
                    null,
                    false,
                    state.isFlag(),
                    new Nullable2<Vector2F>(layerCenter.copy()));
        }

        if (state.getItems().size() > 1) {
            state.getTiming().mapGradient(new Vector2F(0f, 0f),
                    new Vector2F(1f, 1f));
        }

        Vector3 bmin = new Vector3();
        Vector3 bmax = new Vector3();
        Vector3[] outMin = new Vector3[]{bmin};
        Vector3[] outMax = new Vector3[]{bmax};
        // Measures the mesh after rotation. Each half-extent of center3 then grows to the largest
        // absolute coordinate on that axis. For example, with a destRect 200 wide, X starts at
        // 100, and a rotated span from -130 to 90 raises it to 130.
        state.getTiming().getBounds(rotMatrix.copy(), outMin, outMax);
        outMin[0].copyTo(bmin);
        outMax[0].copyTo(bmax);
        center3.setX(GeometryHelper.max(
                center3.getX(),
                new float[]{Math.abs(bmin.getX()),
                        Math.abs(bmax.getX())}));
        center3.setY(GeometryHelper.max(center3.getY(),
                new float[]{Math.abs(bmin.getY()),
                        Math.abs(bmax.getY())}));
        center3.setZ(GeometryHelper.max(center3.getZ(),
                new float[]{Math.abs(bmin.getZ()),
                        Math.abs(bmax.getZ())}));

        IntPoint imageSize =
                new IntPoint(view.getSurface().getWidth(),
                        view.getSurface().getHeight());
        float minDepth = 0;
        IntPoint previewSize = new IntPoint();
        float[] outMinDepth = new float[]{minDepth};
        IntPoint[] outSize = new IntPoint[]{previewSize};
        // Besides the projection matrix, this writes the minimum depth and the preview size
        // through the out arrays.
        Matrix4x4 projMatrix =
                computeProjection(angles3d,
                        shiftMatrix.copy(),
                        center3.copy(),
                        imageSize.copy(),
                        outMinDepth, outSize).copy();
        minDepth = outMinDepth[0];
        outSize[0].copyTo(previewSize);

        // The camera sits on the z axis at the computed depth, looks at the origin and has y as
        // up.
        Vector3 cam = new Vector3(0, 0, minDepth);
        Vector3 origin = new Vector3(0, 0, 0);
        Vector3 upVec = new Vector3(0f, 1f, 0f);
        Matrix4x4 viewMatrix =
                Matrix4x4.lookAt(cam.copy(), origin.copy(), upVec.copy()).copy();

        Vector3 lightDir = new Vector3(-1.5f,
                -2f,
                -3.5f);
        // Above unit scale, with no chart-level rotation, the whole frame is drawn. Otherwise the
        // shape is drawn as a positioned layer.
        if (getRenderContext().getScale() > 1 && !hasRotation(getRenderContext())) {
            drawRotatedFrame(state,
                    rotMatrix.copy(),
                    shiftMatrix.copy(),
                    viewMatrix.copy(),
                    projMatrix.copy(),
                    lightDir.copy(),
                    layerCenter.copy(),
                    previewSize.copy());
        } else {
            // Offset of the shape's corner from the layer center. y is flipped because 3D space
            // has y pointing up, and z is the strip depth.
            Vector3 offset =
                    new Vector3((float) (shape.getX() - layerCenter.getX()),
                            (float) (layerCenter.getY() - shape.getY()),
                            stripDepth - zero);
            drawShapeLayer(state,
                    rotMatrix.copy(),
                    shiftMatrix.copy(),
                    viewMatrix.copy(),
                    projMatrix.copy(),
                    lightDir.copy(),
                    layerCenter.copy(),
                    previewSize.copy(),
                    offset);
        }

        return true;
    }

    /**
     * Writes into out[0] the shape's box enlarged to its rotated size. For example, 100x50 at 30
     * degrees (sin 0.5, cos 0.866) becomes about 111.6 x 93.3.
     */
    private Bitmap2 renderShapeImage(ChartView chart, AutoShape shape,
                                     RectangleF2[] out) {
        out[0] = new RectangleF2(shape.getX(), shape.getY(), shape.getWidth(),
                shape.getHeight());

        GraphicsContext graphics = chart.getSurface().getGraphics();
        // Without a graphics context the scale factors default to 1, so the bitmap is sized in
        // plain units times the pixel scale.
        float w = graphics != null ? graphics.getTransform().getElements()[0] : 1f;
        float h = graphics != null ? graphics.getTransform().getElements()[3] : 1f;
        double angleRad = Math.abs(shape.getRotation()) / 180.0 * java.lang.Math.PI;
        float sinA = (float) Math.abs(Math.sin(angleRad));
        float cosA = (float) Math.abs(Math.cos(angleRad));
        // size of the shape's bounding box after rotation
        float newW = (out[0].getWidth() * cosA) + (out[0].getHeight() * sinA);
        float newH = (out[0].getWidth() * sinA) + (out[0].getHeight() * cosA);
        out[0].setWidth(newW);
        out[0].setHeight(newH);
        // Adding 0.5 rounds the scaled size to the nearest pixel.
        int width =
                ObjectCasts.toInt32(Float.valueOf(newW * w * getRenderContext().getPixelScale() + 0.5f),
                        13);
        int height =
                ObjectCasts.toInt32(Float.valueOf(newH * h * getRenderContext().getPixelScale() + 0.5f),
                        13);
        // 32 bpp ARGB pixel format
        Bitmap2 shapeBitmap =
                new Bitmap2(width, height, 2498570);
        shapeBitmap.setResolution(96f, 96f);

        GraphicsContext g = GraphicsContext.fromImage(shapeBitmap);
        try {
            // Clearing to transparent leaves the corners outside the rotated shape see-through.
            g.clear(Color2.getTransparent().copy());
        } finally {
            if (g != null) {
                g.dispose();
            }
        }

        ScaledCanvas canvas = new ScaledCanvas(shapeBitmap, newW, newH);
        try {
            float angle = shape.getRotation();
            AffineMatrix xform;
            // Multiples of 90 degrees only need a translation to the box origin, and the shape
            // keeps its own rotation.
            if (angle % 90 == 0) {
                xform = new AffineMatrix(1.0f,
                        0.0f,
                        0.0f,
                        1.0f,
                        -out[0].getX(),
                        -out[0].getY());
            } else {
                float offsetX;
                float offsetY;
                // Angles up to 180 shift right by height times sin, and larger ones shift down by
                // width times sin. This moves the rotated shape inside its enlarged box. At 30
                // degrees with height 50, x shifts by 25.
                if (angle <= 180) {
                    offsetX = -out[0].getX() + (shape.getHeight() * sinA);
                    offsetY = -out[0].getY();
                } else {
                    offsetX = -out[0].getX();
                    offsetY = -out[0].getY() + (shape.getWidth() * sinA);
                }
                xform = new AffineMatrix(1.0f, 0.0f, 0.0f, 1.0f, offsetX,
                        offsetY);
                xform.rotateAt(shape.getRotation(),
                        new PointF2(out[0].getX(), out[0].getY()));
                // The rotation now lives in the transform, so it is cleared on the shape to avoid
                // rotating twice, and restored after rendering.
                shape.setRotation(0);
            }

            canvas.setTransform(xform);
            shape.getRenderer().render(canvas, chart.getRenderer3D(),
                    InterruptionToken.getNone());
            shape.setRotation(angle);
        } finally {
            if (canvas != null) {
                canvas.dispose();
            }
        }

        return shapeBitmap;
    }

    /**
     * Projects the offset through rotation, shift, view and projection. It divides by w for
     * perspective and converts the result to pixels. The shape image is drawn there on a bitmap
     * sized to the preview times the font scale, and that bitmap is passed to drawShape.
     */
    private void drawShapeLayer(ShapeAnimationState state, Matrix4x4 rot,
                                Matrix4x4 shift, Matrix4x4 view,
                                Matrix4x4 proj, Vector3 lightDir, Vector2F layerCenter,
                                IntPoint previewSize, Vector3 offset) {
        Matrix4x4 composite =
                Matrix4x4.multiply(Matrix4x4.multiply(rot,
                        Matrix4x4.multiply(shift,
                                view)),
                        proj).copy();

        Pose ctx = new Pose();
        ctx.setThird(rot.copy());
        ctx.setFirst(Matrix4x4.multiply(shift, view).copy());
        ctx.setSecond(proj.copy());
        ctx.setLevel(0);

        Camera cam = Camera.create();
        cam.setPosition(new Vector3(0.3f, 0.3f, 0.3f));
        cam.setTarget(rot.transform(lightDir.normalize().copy()).copy());
        cam.setUp(new Vector3(0.3f));
        cam.setDistance(5.0f);

        float scale = getRenderContext().getFontScale();
        int width =
                ObjectCasts.toInt32(Float.valueOf(previewSize.getX() * scale), 13);
        int height =
                ObjectCasts.toInt32(Float.valueOf(previewSize.getY() * scale), 13);
        // The bitmap is disposed once drawShape returns, so drawShape must finish with it during
        // the call.
        Bitmap2 bmp = new Bitmap2(width, height);
        try {
            GraphicsContext g = GraphicsContext.fromImage(bmp);
            try {
                // Dividing by w turns the homogeneous point into normalized coordinates before
                // mapping it to the screen.
                Vector4 p = composite.transformToVector4(offset.copy()).getPoint();
                IntPoint offsetPx =
                        GeometryHelper.toScreen(Vector4.divide(p, p.getW()).getPoint(),
                                width, height).copy();

                g.drawImage(state.getStart(),
                        offsetPx.getX(),
                        offsetPx.getY());

                getRenderContext().drawShape(bmp,
                        layerCenter.copy(),
                        previewSize.copy(),
                        getRenderContext().getScale());
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }
        } finally {
            if (bmp != null) {
                bmp.dispose();
            }
        }
    }

    /**
     * Asks the chart, not the shape, whether a rotation is set.
     */
    private boolean hasRotation(ShapeRasterizer s_renderContext) {
        return ChartHelper.hasRotation(s_renderContext.getShape().getChart());
    }
}
