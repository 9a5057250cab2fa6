/*
 * Renders a text frame onto a three-dimensional shape: layout resolves grid coordinates and an
 * Euler rotation matrix, renders the text into a bitmap, wraps that bitmap in a one-entry
 * animation state with a mesh, and hands it to drawShape. Text without bullets is rasterised by
 * layoutText into a padded bitmap, while bulleted text is rendered by a LayoutScope. The mesh
 * pivot comes from the rendered text area, from the shape when the shape has grid geometry, or
 * from the parent group's frame when the renderer is in a group. hasNoRotation separately checks a
 * frame for zero 3D rotation.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.presentation.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.GeometryHelper;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.core.api.presentation.ms.System.MathHelper;
import com.belvovio.parser.internal.core.api.presentation.ms.System.StringHelper;

final class TextShapeLayout extends ShapeRenderer3 {
    public TextShapeLayout(float f) {
        super(f, 100.0f);
    }

    public final boolean layout(PageRenderer pageRenderer, RenderOptions renderOptions, GeometryShape geometryShape, TextFrame textFrame) {
        if (StringHelper.isNullOrEmpty(textFrame.getPlainText())) {
            return false;
        }
        // The shape's grid geometry is preferred over the text frame's when both exist; with
        // neither, layout returns false without drawing.
        ChartGridGeometry gridGeometry = LayoutHelper.getGridGeometry(geometryShape);
        ChartGridGeometry gridGeometry2 = LayoutHelper.getGridGeometry(textFrame);
        if (gridGeometry2 == null && gridGeometry == null) {
            return false;
        }
        float[] buildCoordinates = gridGeometry != null ? LayoutHelper.buildCoordinates(gridGeometry.getCount(), gridGeometry.getCoordinates(), gridGeometry.getOffset()) : LayoutHelper.buildCoordinates(gridGeometry2.getCount(), gridGeometry2.getCoordinates(), gridGeometry2.getOffset());
        if (buildCoordinates == null) {
            return false;
        }
        ThreeDFormatData threeDFormat = ShapeFormatUtil.getThreeDFormat(geometryShape);
        // Depth comes from the 3D format only when the shape itself supplied the grid geometry;
        // text-frame geometry alone gives depth 0.
        float depth = threeDFormat != null && gridGeometry != null ? threeDFormat.getDepth() : 0.0f;
        // Fixed at 1, it becomes both the animation state's depth and the count passed to
        // drawShape.
        int i = 1;
        Matrix4x4 eulerMatrix = computeEulerMatrix(buildCoordinates).getMatrix();
        ShapeFrame frame = null;
        RectangleF2 rectangleF2 = new RectangleF2();
        ShapeFrame[] shapeFrameArr = new ShapeFrame[]{frame};
        RectangleF2[] rectangleF2Arr = new RectangleF2[]{rectangleF2};
        // refresh fills the one-element arrays as out parameters; the rectangle it returns
        // supplies the text origin below.
        FrameRefresher.refresh(textFrame.changeTracker, shapeFrameArr, rectangleF2Arr, renderOptions);
        frame = shapeFrameArr[0];
        rectangleF2Arr[0].copyTo(rectangleF2);
        // The clip is the shape's own size anchored at the origin, set before any text is
        // rendered.
        renderOptions.setClip(new RectangleF2(0.0f, 0.0f, geometryShape.getWidth(), geometryShape.getHeight()));
        Bitmap2 bitmap2;
        Vector2F vector2F;
        RectangleF2 rectangleF23 = new RectangleF2();
        Vector2F vector2F2 = new Vector2F();
        if (!textFrame.hasBullets()) {
            TextFrameHost textFrameHost = textFrame.changeTracker;
            FloatPoint copy = textFrameHost.getLeftEdge().copy();
            CropMargins crop = textFrame.getMargins().getCrop();
            // The origin is the refreshed rectangle's top-left moved by the crop margins and the
            // host's left edge; the size takes the right edge's x as width and measureHeight as
            // height.
            Vector2F vector2F3 = new Vector2F(rectangleF2.getLeft() + crop.left + copy.x, rectangleF2.getTop() + crop.top + copy.y);
            Vector2F vector2F4 = new Vector2F(textFrameHost.getRightEdge().x, FrameRefresher.measureHeight(textFrameHost));
            // Without shape grid geometry the pivot is the middle of the text area, so origin (10,
            // 20) and size (100, 40) give (60, 40); otherwise it is the shape's centre.
            if (gridGeometry == null) {
                vector2F = new Vector2F(vector2F3.getX() + (vector2F4.getX() / 2.0f), vector2F3.getY() + (vector2F4.getY() / 2.0f));
            } else {
                vector2F = new Vector2F(geometryShape.getX() + (geometryShape.getWidth() / 2.0f), geometryShape.getY() + (geometryShape.getHeight() / 2.0f));
            }
            vector2F.copyTo(vector2F2);
            RectangleF2[] rectangleF2Arr2 = new RectangleF2[]{rectangleF23};
            bitmap2 = layoutText(pageRenderer, renderOptions, geometryShape, textFrame, vector2F3.copy(), vector2F4.copy(), rectangleF2Arr2);
            rectangleF2Arr2[0].copyTo(rectangleF23);
        } else {
            // The scope is disposed on both the normal and the exception path, and its out
            // rectangle becomes the mesh rectangle.
            LayoutScope layoutScope = new LayoutScope(null);
            try {
                RectangleF2[] rectangleF2Arr3 = new RectangleF2[]{rectangleF23};
                bitmap2 = layoutScope.render(renderOptions, geometryShape, textFrame, rectangleF2Arr3);
                rectangleF2Arr3[0].copyTo(rectangleF23);
                if (layoutScope != null) {
                    layoutScope.dispose();
                }
            } catch (Throwable th) {
                if (layoutScope != null) {
                    layoutScope.dispose();
                }
                throw th;
            }
            // Same pivot rule as the bullet-free branch, but the middle is taken from the rendered
            // rectangle.
            if (gridGeometry == null) {
                vector2F = new Vector2F(rectangleF23.getLeft() + (rectangleF23.getWidth() / 2.0f), rectangleF23.getTop() + (rectangleF23.getHeight() / 2.0f));
            } else {
                vector2F = new Vector2F(geometryShape.getX() + (geometryShape.getWidth() / 2.0f), geometryShape.getY() + (geometryShape.getHeight() / 2.0f));
            }
            vector2F.copyTo(vector2F2);
        }
        ShapeAnimationState shapeAnimationState = new ShapeAnimationState();
        shapeAnimationState.setDepth(i);
        shapeAnimationState.setStart(bitmap2);
        shapeAnimationState.setEnd(bitmap2);
        // Inside a group the pivot is replaced by the parent group's frame centre, overriding both
        // branches above.
        if (getInGroup()) {
            vector2F2 = new Vector2F(geometryShape.getParentGroup().getFrame().getCenterX(), geometryShape.getParentGroup().getFrame().getCenterY());
        }
        shapeAnimationState.setTiming(createMesh(vector2F2.copy(), depth, rectangleF23.copy(), true, defaultDepth));
        // Half extents of the rendered rectangle with z at 0; each of x and y is then passed to
        // combine with the absolute values from the two vectors the Euler transform yields from
        // the mesh.
        Vector3 vector3 = new Vector3(rectangleF23.getWidth() / 2.0f, rectangleF23.getHeight() / 2.0f, 0.0f);
        Vector3 vector32 = new Vector3();
        Vector3 vector33 = new Vector3();
        Vector3[] vector3Arr = new Vector3[]{vector32};
        Vector3[] vector3Arr2 = new Vector3[]{vector33};
        shapeAnimationState.getTiming().transform(eulerMatrix.copy(), vector3Arr, vector3Arr2);
        vector3Arr[0].copyTo(vector32);
        vector3Arr2[0].copyTo(vector33);
        vector3.setX(GeometryHelper.combine(vector3.getX(), new float[]{MathHelper.abs(vector32.getX()), MathHelper.abs(vector33.getX())}));
        vector3.setY(GeometryHelper.combine(vector3.getY(), new float[]{MathHelper.abs(vector32.getY()), MathHelper.abs(vector33.getY())}));
        List list = new List<>();
        list.addItem(shapeAnimationState);
        drawShape(pageRenderer, geometryShape, list, eulerMatrix.copy(), vector2F2.copy(), vector3.copy(), i, buildCoordinates, Shape3DFactory.createDefaultSettings());
        return true;
    }

    private Bitmap2 layoutText(PageRenderer pageRenderer, RenderOptions renderOptions, GeometryShape geometryShape, TextFrame textFrame, Vector2F vector2F, Vector2F vector2F2, RectangleF2[] rectangleF2Arr) {
        // The larger of the right edge's x and y pads every side: origin (10, 20), size (100, 40)
        // and padding 5 give (5, 15, 110, 50), returned through the array.
        FloatPoint copy = textFrame.changeTracker.getRightEdge().copy();
        float max = MathHelper.max(copy.x, copy.y);
        rectangleF2Arr[0] = new RectangleF2(vector2F.getX() - max, vector2F.getY() - max, vector2F2.getX() + (max * 2.0f), vector2F2.getY() + (max * 2.0f));
        GraphicsContext graphics = pageRenderer.getGraphics();
        float f = 1.0f;
        // Scale factors are the first and fourth elements of the graphics transform, or 1 with no
        // graphics context, so the bitmap size follows the current transform.
        float f2 = graphics != null ? graphics.getTransform13().getElements()[0] : 1.0f;
        if (graphics != null) {
            f = graphics.getTransform13().getElements()[3];
        }
        // Pixel sizes are padded size times scale plus 0.5 before conversion, so width 110 at
        // scale 2 gives 220.5.
        Bitmap2 bitmap2 = new Bitmap2(ObjectCasts.toInt32(Float.valueOf((rectangleF2Arr[0].getWidth() * f2) + 0.5f), 13), ObjectCasts.toInt32(Float.valueOf((rectangleF2Arr[0].getHeight() * f) + 0.5f), 13), 2498570);
        bitmap2.setResolution(96.0f, 96.0f);
        GraphicsContext createFromBitmap = GraphicsContext.createFromBitmap(bitmap2);
        try {
            // A temporary context draws the default colour over the new bitmap and is disposed on
            // success and on failure.
            createFromBitmap.drawBrush(Color2.getDefaultColor().toColor());
            if (createFromBitmap != null) {
                createFromBitmap.dispose();
            }
        } catch (Throwable th2) {
            if (createFromBitmap != null) {
                createFromBitmap.dispose();
            }
            throw th2;
        }
        ScaledCanvas scaledCanvas = new ScaledCanvas(bitmap2, rectangleF2Arr[0].getWidth(), rectangleF2Arr[0].getHeight());
        try {
            FloatPoint copy2 = textFrame.changeTracker.getLeftEdge().copy();
            // The translation moves the host's left edge to (max, max), so the text starts inside
            // the padding on both axes.
            scaledCanvas.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, (-copy2.x) + max, (-copy2.y) + max));
            // The canvas is disposed before the bitmap is returned, and also if this call throws.
            textFrame.changeTracker.canInsert(scaledCanvas, renderOptions);
            if (scaledCanvas != null) {
                scaledCanvas.dispose();
            }
            return bitmap2;
        } catch (Throwable th) {
            if (scaledCanvas != null) {
                scaledCanvas.dispose();
            }
            throw th;
        }
    }

    /**
     * The absolute rotation is below Float.MIN_VALUE, the smallest positive float, only when it is
     * exactly zero of either sign, and NaN fails; a frame with a 3D format also needs no top
     * bevel, and one without a format always passes.
     */
    public static boolean hasNoRotation(TextFrame textFrame) {
        float rotation;
        ThreeDFormatData threeDFormat = ShapeFormatUtil.getThreeDFormat(textFrame);
        if (threeDFormat != null) {
            rotation = threeDFormat.getRotation();
        } else {
            rotation = 0.0f;
        }
        if (threeDFormat != null) {
            return MathHelper.abs(rotation) < Float.MIN_VALUE && threeDFormat.getTopBevel() == null;
        }
        return MathHelper.abs(rotation) < Float.MIN_VALUE;
    }
}
