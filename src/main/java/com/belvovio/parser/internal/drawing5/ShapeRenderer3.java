/*
 * Renders a shape's 3D form onto a page renderer. It builds orbit, camera and projection matrices
 * from an orbitMatrixValues array, rasterizes animated meshes into an off-screen bitmap sized by
 * the renderer's graphics scale, and draws that bitmap back under a rotation transform. drawShape
 * chains computeView, computeTransform, createBitmap, a per-step renderFaces loop and drawBitmap,
 * while drawGeometry strokes triangle edges instead. createMesh builds flat grid meshes, and the
 * static helpers render paths or shape elements into standalone bitmaps. The inGroup flag, false
 * after construction, switches several transforms to the parent group's rotation.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.drawing5.internal.drawing.Pen2;
import com.belvovio.parser.internal.imaging5.AlphaBleedFilter;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.GeometryHelper;
import com.belvovio.parser.internal.drawing5.internal.graphics3.AffineMatrix;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.drawing5.internal.interop.ArrayCopier;
import com.belvovio.parser.internal.drawing5.internal.transform.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

import java.util.Iterator;

/**
 * Subclasses supply the brush through createBrush and may replace createBitmap and drawBitmap;
 * every other drawing step here is final or private.
 */
abstract class ShapeRenderer3
{
    /**
     * Multiplied by the renderer's graphics scale factor to size off-screen bitmaps in computeSize
     * and drawGeometry.
     */
    protected float scale;

    /**
     * When true, computeTransform, drawGeometry and renderShapeElements rotate by or relative to
     * the parent group's rotation instead of using only the shape's own.
     */
    private boolean inGroup;

    @SuppressWarnings("unused")
	protected float depth;

    /**
     * Starts outside a group; callers must call setInGroup(true) before drawing a grouped shape,
     * because the transforms read the flag at draw time.
     */
    protected ShapeRenderer3(float scale, float depth)
    {
        this.scale = scale;
        this.depth = depth;
        setInGroup(false);
    }

    /**
     * Draws the shape in five steps: the view pose and output size from computeView, the page
     * rotation from computeTransform, an empty rasterizer from createBitmap, one renderFaces pass
     * per animation step, and finally drawBitmap. The order matters because the output size found
     * by computeView sizes both the rasterizer and the final placement.
     */
    protected final void drawShape(
            PageRenderer renderer,
            GeometryShape shape,
            List<ShapeAnimationState> animationSteps,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 rotation,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F offset,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3 position,
            int resolution,
            float[] orbitMatrixValues,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.Camera camera)
    {
        // computeView reports the output size through a one-element array that stands in for an
        // out parameter; the result is copied back into intPoint afterwards.
        com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint intPoint = new com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint();
        com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint[] intPoints = new com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint[]{ intPoint };
        com.belvovio.parser.internal.c.a.s.internal.geometry2.Pose pose = computeView(renderer, orbitMatrixValues, position.copy(), rotation.copy(), intPoints);
        intPoints[0].copyTo(intPoint);
        // Rotates the caller's camera direction in place and renormalizes it, so reusing the same
        // camera object for another call rotates it again.
        camera.setDirection(rotation.transformDirection(camera.getDirection().copy()).normalized().copy());
        // A separate copy of the output size is passed on, so later steps cannot alter intPoint.
        com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint intPoint2 = new com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint(intPoint.getX(), intPoint.getY());
        Matrix2 matrix2 = computeTransform(shape, offset.copy(), intPoint2.copy());
        com.belvovio.parser.internal.c.a.s.internal.geometry2.TriangleRasterizer triangleRasterizer = createBitmap(renderer, com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint.toVector(intPoint2).copy(), resolution);
        // Both operations start null. Each loop pass hands the previous pass's operations to
        // createRenderers through one-element arrays and keeps whatever the factory writes back,
        // so state carries from one animation step to the next.
        com.belvovio.parser.internal.c.a.s.internal.geometry2.RenderOperation operation = null;
        com.belvovio.parser.internal.c.a.s.internal.geometry2.RenderOperation operation2 = null;
        Iterator iterator = animationSteps.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ShapeAnimationState shapeAnimationState = (ShapeAnimationState) iterator.next();
                com.belvovio.parser.internal.c.a.s.internal.geometry2.RenderOperation[] operations = new com.belvovio.parser.internal.c.a.s.internal.geometry2.RenderOperation[] {operation};
                com.belvovio.parser.internal.c.a.s.internal.geometry2.RenderOperation[] operations2 = new com.belvovio.parser.internal.c.a.s.internal.geometry2.RenderOperation[] {operation2};
                ChartRendererFactory.createRenderers(shapeAnimationState, pose, camera, operations, operations2);
                operation = operations[0];
                operation2 = operations2[0];
                // Each step's timing collection is rasterized with the operations chosen for that
                // step into the shared rasterizer, so later steps draw over earlier ones.
                triangleRasterizer.renderFaces(shapeAnimationState.getTiming(), operation, operation2);
            }
        }
        finally
        {
            // The iterator is disposed only when it implements IDisposable; the finally block runs
            // even if rendering a step throws.
            if (ObjectCasts.is(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        // Runs after all steps so the bitmap holds every step's faces before it is placed on the
        // page.
        drawBitmap(renderer, triangleRasterizer, matrix2, offset.copy(), intPoint2.copy());
    }

    /**
     * Default brush is null; createBitmap installs whatever this returns as the rasterizer target,
     * and subclasses override it to provide one.
     */
    protected com.belvovio.parser.internal.c.a.s.internal.geometry2.ImageSampler createBrush()
    {
        return null;
    }

    /**
     * Sizes the rasterizer from dimensions times the scale factors (see computeSize). The mode
     * flag is true only for resolutions 2 to 6, and the pixels are cleared to 0 before the brush
     * target is set.
     */
    protected com.belvovio.parser.internal.c.a.s.internal.geometry2.TriangleRasterizer createBitmap(
            PageRenderer renderer,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F dimensions,
            int resolution)
    {
        com.belvovio.parser.internal.c.a.s.internal.drawing.Size2 size = computeSize(dimensions.copy(), renderer).copy();
        com.belvovio.parser.internal.c.a.s.internal.geometry2.TriangleRasterizer rasterizer = new com.belvovio.parser.internal.c.a.s.internal.geometry2.TriangleRasterizer(size.getWidth(), size.getHeight(), isValidMode(resolution));
        rasterizer.fillColor(0L);
        rasterizer.setTarget(createBrush());
        return rasterizer;
    }

    /**
     * Converts the rasterizer's pixels to a bitmap and draws it with the optional transform;
     * subclasses may override to post-process the image between the two calls.
     */
    protected void drawBitmap(
            PageRenderer renderer,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.TriangleRasterizer rasterizer,
            Matrix2 transform,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F dimensions,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint intPoint)
    {
        com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2 rasterImage = renderBitmap(rasterizer);
        drawRendered(renderer, rasterImage, transform, dimensions.copy(), intPoint.copy());
    }

    /**
     * Copies the rasterizer's pixel buffer into a new bitmap of the same size. The region must
     * stay locked while copying and be unlocked before the bitmap is returned, since the copy
     * writes into the locked pixel buffer.
     */
    protected final com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2 renderBitmap(
            com.belvovio.parser.internal.c.a.s.internal.geometry2.TriangleRasterizer rasterizer)
    {
        Bitmap2 bitmap = new Bitmap2(rasterizer.getSize().getWidth(), rasterizer.getSize().getHeight());
        LockedBitmap bitmapData = bitmap.lockRegion(new com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2(0, 0, bitmap.getWidth24(), bitmap.getHeight18()), 2, 2498570);
        // Copy length is bytes per pixel of the locked format multiplied by the bitmap height.
        int byteCount = MathHelper.getBytesPerPixel(bitmapData.getPixelFormat()) * bitmap.getHeight18();
        ArrayCopier.copy(rasterizer.getPixels(), 0, bitmapData.getPixels(), byteCount);
        bitmap.unlockRegion(bitmapData);
        return bitmap;
    }

    /**
     * Pushes the transform onto the renderer only when one is given, draws the image, and then
     * pops it; the restore is guarded by the same null test so a push and a pop always pair up.
     */
    protected final void drawRendered(
            PageRenderer renderer,
            com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2 rasterImage,
            Matrix2 transform,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F dimensions,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint intPoint)
    {
        if (transform != null)
        {
            renderer.multiplyTransform(transform);
        }

        // The image is placed at a left/top derived from dimensions and half the intPoint size,
        // drawn at the intPoint width and height.
        renderer.drawEllipse(rasterImage, (float)(ObjectCasts.toInt32(dimensions.getX(), 13)) - intPoint.getX() / 2.0f, (float)(ObjectCasts.toInt32((float)(dimensions.getY() - intPoint.getY() / 2.0f), 13)), (float)(intPoint.getX()), (float)(intPoint.getY()));
        if (transform != null)
        {
            renderer.restoreTransform();
        }

    }

    /**
     * Accepts resolution values 2 through 6 inclusive; any other value, including 0, 1 and
     * negatives, yields false.
     */
    static boolean isValidMode(int resolution)
    {
        switch (resolution)
        {
            case 6:
            case 5:
            case 4:
            case 3:
            case 2:
                return true;
            default:
                return false;
        }
    }

    /**
     * Multiplies dimensions by this.scale and by the first element of the graphics transform (1
     * when the renderer has no graphics). For example, scale 2, factor 1.5 and dimensions 100 x 50
     * give 300 x 150.
     */
    protected final com.belvovio.parser.internal.c.a.s.internal.drawing.Size2 computeSize(
            com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F dimensions,
            PageRenderer renderer)
    {
        float scaleFactor = ((renderer.getGraphics() != null) ? renderer.getGraphics().getTransform13().toArray()[0] : 1.0f);
        float num3 = this.scale * scaleFactor;
        int width = (int)(ObjectCasts.toInt32(dimensions.getX() * num3, 13));
        int height = (int)(ObjectCasts.toInt32(dimensions.getY() * num3, 13));
        return new com.belvovio.parser.internal.c.a.s.internal.drawing.Size2(width, height);
    }

    /**
     * Picks the rotation for placing the rendered image. A grouped shape uses the parent group's
     * angle and a shape of type 89 uses its own angle, both about a point built from position and
     * the half-size of intPoint. Every other shape rotates about its bounding box centre.
     */
    private Matrix2 computeTransform(
            GeometryShape shape,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F position,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint intPoint)
    {
        Matrix2 matrix = new Matrix2();
        if (getInGroup())
        {
            matrix.rotateAt((float)(shape.getParentGroup().getRotation()), new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2((float)(ObjectCasts.toInt32(position.getX() - intPoint.getX() / 2.0f, 13)) + intPoint.getX() / 2.0f, (float)(ObjectCasts.toInt32(position.getY() - intPoint.getY() / 2.0f + intPoint.getY() / 2.0f, 13))));
        }
        else if (isRoundShape(shape))
        {
            matrix.rotateAt((float)(shape.getRotation()), new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2((float)(ObjectCasts.toInt32(position.getX() - intPoint.getX() / 2.0f, 13)) + intPoint.getX() / 2.0f, (float)(ObjectCasts.toInt32(position.getY() - intPoint.getY() / 2.0f + intPoint.getY() / 2.0f, 13))));
        }
        else
        {
            // For example, x 10, y 20, width 100 and height 50 rotate about (60, 45).
            matrix.rotateAt((float)(shape.getRotation()), new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(shape.getX() + shape.getWidth() / 2.0f, shape.getY() + shape.getHeight() / 2.0f));
        }

        return matrix;
    }

    /**
     * Builds the pose used by the mesh renderers. The first matrix is the orbit shear times a
     * look-at from (0, 0, distance) toward the origin with +Y up, the second is the projection,
     * and the third is the caller's rotation. The projection size comes back through the intPoint
     * array.
     */
    private com.belvovio.parser.internal.c.a.s.internal.geometry2.Pose computeView(
            PageRenderer renderer,
            float[] orbitMatrixValues,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3 position,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 rotation,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint[] intPoint)
    {
        com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 matrix = computeOrbitMatrix(orbitMatrixValues).copy();
        // One-element array that receives the camera distance computed by computeProjection.
        float[] vector2d = new float[]{ 0.0f };
        com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 matrix2 = computeProjection( orbitMatrixValues, matrix.copy(), position.copy(), new com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint(renderer.getPixelWidth(), renderer.getPixelHeight()), vector2d, intPoint).copy();
        float num = vector2d[0];
        com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 matrix3 = com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.lookAt(new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(0.0f, 0.0f, num), new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(0.0f), new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(0.0f, 1.0f, 0.0f)).copy();
        com.belvovio.parser.internal.c.a.s.internal.geometry2.Pose pose = new com.belvovio.parser.internal.c.a.s.internal.geometry2.Pose();
        pose.setThird(rotation.copy());
        pose.setFirst(com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.multiply(matrix, matrix3).copy());
        pose.setSecond(matrix2.copy());
        pose.setLevel(1);
        return pose;
    }

    /**
     * Draws a wireframe version of the shape. It projects each triangle corner through one
     * combined matrix, strokes edges into a transparent bitmap, and then draws that bitmap on the
     * page under the shape's rotation. The bitmap and its graphics are disposed at the end of the
     * call.
     */
    protected final void drawGeometry(
            PageRenderer renderer,
            GeometryShape shape,
            List<ShapeAnimationState> animationSteps,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 rotation,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F position,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3 offset,
            float[] orbitMatrixValues)
    {
    	Pen2 pen;

        float num2 = 0.0f;
        com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint intPoint = new com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint();
        com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 matrix = computeOrbitMatrix(orbitMatrixValues).copy();
        float[] vector2d = new float[]{ 0.0f };
        com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint[] intPoints = new com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint[]{ intPoint };
        com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 matrix2 = computeProjection(orbitMatrixValues, matrix.copy(), offset.copy(), new com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint(renderer.getPixelWidth(), renderer.getPixelHeight()), vector2d, intPoints).copy();
        num2 = vector2d[0];
        intPoints[0].copyTo(intPoint);
        // Combined matrix: rotation, then orbit shear times look-at, then projection, each corner
        // position is transformed once by this product.
        com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 matrix3 = com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.multiply(com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.multiply(rotation, com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.multiply(matrix, com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.lookAt(new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(0.0f, 0.0f, num2), new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(0.0f), new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(0.0f, 1.0f, 0.0f)).copy())), matrix2).copy();
        // Defaults to a black 1-unit pen; the 3D format below can replace it with the extrusion
        // colour at a width equal to the extrusion depth.
        pen = new Pen2(Color2.black().toColor(), 1.0f);

        ThreeDFormatData format = ShapeFormatUtil.get3DFormat(shape);
        // The extrusion pen is used only when a 3D format exists, its depth is nonzero and its
        // extrusion colour is filled.
        if(format != null && format.getDepth() != 0.0f && format.getExtrusionColors().isFilled()) {
        	pen = new Pen2(((Color2)(format.getExtrusionColors().getColor())).toColor(), format.getDepth());
        }
        float scaleFactor = ((renderer.getGraphics() != null) ? renderer.getGraphics().getTransform13().toArray()[0] : 1.0f);
        float factor = scale * scaleFactor;
        // Bitmap size is the projection size scaled by this.scale and the graphics scale factor,
        // the same scaling computeSize uses.
        int num3 = (int)(ObjectCasts.toInt32(intPoint.getX() * factor, 13));
        int num4 = (int)(ObjectCasts.toInt32(intPoint.getY() * factor, 13));
        Bitmap2 bitmap = new Bitmap2(num3, num4);

        GraphicsContext graphics = GraphicsContext.fromImage(bitmap);
        // Clears the bitmap with ARGB 0, so areas with no edges stay fully transparent when
        // composited.
        graphics.drawBrush(Color2.fromArgb(0).toColor());

        Iterator iterator = animationSteps.iterator();
        try
        {
            while (iterator.hasNext())
            {
                Iterator meshIterator = ((ShapeAnimationState) iterator.next()).getTiming().iterator();
                try
                {
                    while (meshIterator.hasNext())
                    {
                        com.belvovio.parser.internal.c.a.s.internal.geometry2.Mesh mesh = (com.belvovio.parser.internal.c.a.s.internal.geometry2.Mesh) meshIterator.next();
                        // Only meshes whose getVertexCount value has the bit with value 4 set are
                        // drawn; other meshes are skipped entirely.
                        if ((mesh.getVertexCount() & 4) != 0)
                        {
                            Iterator triangleIterator = mesh.iterator();
                            try
                            {
                                while (triangleIterator.hasNext())
                                {
                                    com.belvovio.parser.internal.c.a.s.internal.geometry2.RenderOperation.CompositeState template = (com.belvovio.parser.internal.c.a.s.internal.geometry2.RenderOperation.CompositeState) triangleIterator.next();
                                    com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector4 clipPosition = matrix3.transformToVector4(template.first.vertex.getPosition()).toPoint();
                                    com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector4 vector4 = matrix3.transformToVector4(template.second.vertex.getPosition()).toPoint();
                                    com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector4 pixel = matrix3.transformToVector4(template.third.vertex.getPosition()).toPoint();
                                    // Skip triangles with a corner behind the camera
                                    if (!(clipPosition.getZ() < 0.0f) && !(vector4.getZ() < 0.0f) && !(pixel.getZ() < 0.0f))
                                    {
                                        // Each corner is divided by its w component and then
                                        // mapped to pixel coordinates within the num3 x num4
                                        // bitmap.
                                        com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint intPoint2 = GeometryHelper.toScreen(com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector4.divideByW(clipPosition, clipPosition.getW()).toPoint(), num3, num4).copy();
                                        com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint intPoint3 = GeometryHelper.toScreen(com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector4.divideByW(vector4, vector4.getW()).toPoint(), num3, num4).copy();
                                        com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint intPoint4 = GeometryHelper.toScreen(com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector4.divideByW(pixel, pixel.getW()).toPoint(), num3, num4).copy();
                                        com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path = new com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2();
                                        try
                                        {
                                            // Two segments are added per triangle, both starting
                                            // at the first corner: one to the second corner and
                                            // one to the third.
                                            path.addLine(intPoint2.getX(), intPoint2.getY(), intPoint3.getX(), intPoint3.getY());
                                            path.addLine(intPoint2.getX(), intPoint2.getY(), intPoint4.getX(), intPoint4.getY());
                                            graphics.drawPath(pen, path);
                                        }
                                        finally
                                        {
                                            // The path is disposed per triangle in a finally
                                            // block, so a failed draw does not leave it
                                            // undisposed.
                                            if (path != null)
                                            {
                                                path.dispose();
                                            }
                                        }
                                    }
                                }
                            }
                            finally
                            {
                                if (ObjectCasts.is(triangleIterator, IDisposable.class))
                                {
                                    ((IDisposable) triangleIterator).dispose();
                                }
                            }
                        }
                    }
                }
                finally
                {
                    if (ObjectCasts.is(meshIterator, IDisposable.class))
                    {
                        ((IDisposable) meshIterator).dispose();
                    }
                }
            }
        }
        finally
        {
            if (ObjectCasts.is(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        // Same rotation choice as computeTransform, except no separate branch exists here for the
        // round shape type.
        Matrix2 translateTransform = new Matrix2();

        if (getInGroup())
        {
            translateTransform.rotateAt((float)(shape.getParentGroup().getRotation()), new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2((float)(ObjectCasts.toInt32(position.getX() - intPoint.getX() / 2.0f, 13)) + intPoint.getX() / 2.0f, (float)(ObjectCasts.toInt32(position.getY() - intPoint.getY() / 2.0f + intPoint.getY() / 2.0f, 13))));
        }
        else
        {
            translateTransform.rotateAt(shape.getRotation(),new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2( shape.getX() + shape.getWidth() / 2.0f, shape.getY() + shape.getHeight() / 2.0f));
        }

        // The rotation is pushed before drawing and popped right after, leaving the renderer's
        // transform as it was.
        renderer.multiplyTransform(translateTransform);
        float x = (float)(ObjectCasts.toInt32(position.getX() - intPoint.getX() / 2.0f, 13));
        float y = (float)(ObjectCasts.toInt32(position.getY() - intPoint.getY() / 2.0f, 13));
        renderer.drawEllipse(bitmap, x, y, intPoint.getX(), intPoint.getY());
        renderer.restoreTransform();

        graphics.dispose();
        bitmap.dispose();
    }

    /**
     * True only for shape type 89; computeTransform uses this to rotate such shapes about the
     * position-derived point rather than their bounding box centre.
     */
    protected final boolean isRoundShape(GeometryShape shape)
    {
        return (shape.getShapeType() == 89);
    }

    /**
     * Renders shape elements into a white bitmap that covers the shape plus a margin on every
     * side. The margin is at least the shorter side of the shape. The padded bounds in page units
     * are written to scaledOutput[0] so the caller can place the bitmap, and the caller owns the
     * returned bitmap.
     */
    protected final Bitmap2 renderShapeElements(
            PageRenderer renderer,
            RenderOptions renderOptions,
            GeometryShape shape,
            ShapeElement[] shapeElements,
            ShapeFrame frame,
            float scale,
            byte maximumElements,
            com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2[] scaledOutput)
    {
        float x = shape.getX();
        float y = shape.getY();
        Matrix2 transform = new Matrix2();
        // Inside a group, the origin comes from the frame and the rotation is the shape's angle
        // minus the group's angle, about the frame centre, so the group rotation is not applied
        // twice.
        if (getInGroup())
        {
            x = frame.getX();
            y = frame.getY();
            transform.rotateAt(shape.getRotation() - shape.getParentGroup().getRotation(), new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(frame.getCenterX(), frame.getCenterY()));
        }

        // For example, a 100 x 50 shape at (10, 20) with scale 5 gets a margin of max(5, 50) = 50,
        // giving the rectangle (-40, -30, 200, 150).
        scale = MathHelper.max(scale, MathHelper.min(shape.getWidth(), shape.getHeight()));
        scaledOutput[0] = new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2(x - scale, y - scale, shape.getWidth() + (scale * 2f), shape.getHeight() + (scale * 2f));
        GraphicsContext rendererGraphics = renderer.getGraphics();
        float scaleX = rendererGraphics != null ? rendererGraphics.getTransform13().toArray()[0] : 1f;
        float scaleY = rendererGraphics != null ? rendererGraphics.getTransform13().toArray()[3] : 1f;

        // Adding 0.5 before conversion rounds the scaled size; x and y use separate scale factors
        // taken from elements 0 and 3 of the graphics transform.
        int num3 = (int)(ObjectCasts.toInt32(((scaledOutput[0].getWidth() * scaleX) + 0.5f), 13));
        int num4 = (int)(ObjectCasts.toInt32(((scaledOutput[0].getHeight() * scaleY) + 0.5f), 13));
        Bitmap2 bitmap = new Bitmap2(num3, num4, 2498570);
        bitmap.setResolution(96f, 96f);
        // The graphics is used only to fill the bitmap white and is disposed before ScaledCanvas
        // wraps the same bitmap.
        GraphicsContext graphics = GraphicsContext.fromImage(bitmap);
        try
        {
            graphics.drawBrush(Color2.white().toColor());
        }
        finally
        {
            if (graphics != null)
            {
                graphics.dispose();
            }
        }

        ScaledCanvas scaledCanvas = new ScaledCanvas(bitmap, scaledOutput[0].getWidth(), scaledOutput[0].getHeight());
        try
        {
            // Translating by minus the padded origin moves the shape into the bitmap's own
            // coordinates; the group rotation is then combined into that matrix.
            Matrix2 translateTransform = new Matrix2(1f, 0f, 0f, 1f, -scaledOutput[0].getX(), -scaledOutput[0].getY());
            translateTransform.multiply(transform, (byte)0);
            scaledCanvas.setMatrix(translateTransform);
            shape.getRenderer().render(scaledCanvas, renderOptions, shapeElements, frame, shape.getFormat().getEffective(), maximumElements);
        }
        finally
        {
            if (scaledCanvas != null)
            {
                scaledCanvas.dispose();
            }
        }

        return bitmap;
    }

    /**
     * Convenience overload that builds the grid mesh without a point transform.
     */
    protected final com.belvovio.parser.internal.c.a.s.internal.geometry2.MeshCollection createMesh(
            com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F alignment,
            float depth,
            com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 bounds,
            boolean disposing,
            float stepSize)
    {
        return createMesh(alignment, depth, bounds, disposing, stepSize, null);
    }

    /**
     * Builds a flat rectangular grid at the given z depth over bounds offset by alignment, with
     * the y axis negated. Each cell is split into two triangles with UVs running from 0 to 1, and
     * the normals face +Z. When disposing is true, a second mesh over the same vertices with
     * reversed winding and -Z normals is added, making the surface visible from both sides.
     */
    protected final com.belvovio.parser.internal.c.a.s.internal.geometry2.MeshCollection createMesh(
            com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F alignment,
            float depth,
            com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 bounds,
            boolean disposing,
            float stepSize,
            Matrix2 transform)
    {
        com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3 vector = new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(0.0f, 0.0f, 1.0f);
        com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3 vector2 = new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(0.0f, 0.0f, -1.0f);
        float horizontalOffset = bounds.getX() - alignment.getX();
        float num2 = bounds.getY() - alignment.getY();
        float num3 = horizontalOffset + bounds.getWidth();
        float num4 = num2 + bounds.getHeight();
        num2 = -num2;
        num4 = -num4;
        // At least one sample per axis, so num7 and num8 are at least 2 and the divisions by num7
        // - 1 and num8 - 1 below never divide by zero.
        int samplesX = MathHelper.max(1, (int)(ObjectCasts.toInt32((bounds.getWidth() / stepSize) + 0.5f, 13)));
        int samplesY = MathHelper.max(1, (int)(ObjectCasts.toInt32((bounds.getHeight() / stepSize) + 0.5f, 13)));
        int num7 = samplesX + 1;
        int num8 = samplesY + 1;
        com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3[] vectorArray = (com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3[])ArrayHelper2.toTypedArray(ArrayHelper2.newArray(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3.class), num7 * num8));
        com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3[] vectorArray2 = (com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3[])ArrayHelper2.toTypedArray(ArrayHelper2.newArray(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3.class), num7 * num8));
        com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3[] vectorArray3 = (com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3[])ArrayHelper2.toTypedArray(ArrayHelper2.newArray(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3.class), num7 * num8));
        com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F[] vectorFArray = (com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F[])ArrayHelper2.toTypedArray(ArrayHelper2.newArray(ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F.class), num7 * num8));
        int[] numArray = new int[(samplesX * samplesY) * 6];
        int index = 0;
        com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 point = new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2();
        // Vertices are stored row by row, so the vertex in row i and column j sits at index i *
        // num7 + j; there are num7 * num8 of them.
        for (int i = 0; i < num8; i++)
        {
            float num12 = ((float)i) / ((float)(num8 - 1));
            point.setY(num2 + ((num4 - num2) * num12));
            for (int j = 0; j < num7; j++)
            {
                float num14 = ((float)j) / ((float)(num7 - 1));
                // When a transform is given, each grid point is mapped through it before becoming
                // a vertex; otherwise it is used as is.
                point.setX(horizontalOffset + ((num3 - horizontalOffset) * num14));
                if (transform != null)
                {
                    com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 transformedPoint = transform.transformPoint(point.copy()).copy();
                    vectorArray[index] = new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(transformedPoint.getY(), transformedPoint.getX(), depth);
                }
                else
                {
                    vectorArray[index] = new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(point.getY(), point.getX(), depth);
                }

                vectorFArray[index] = new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F(num14, num12);
                // The front and back normals are copied into the existing array slots rather than
                // stored as shared references.
                vector.copyTo(vectorArray2[index]);
                vector2.copyTo(vectorArray3[index]);
                index++;
            }

        }

        com.belvovio.parser.internal.c.a.s.internal.geometry2.MeshCollection meshCollection = new com.belvovio.parser.internal.c.a.s.internal.geometry2.MeshCollection();
        int num15 = 0;
        // Two triangles per grid cell
        for (int k = 0; k < samplesY; k++)
        {
            for (int m = 0; m < samplesX; m++)
            {
                // For example, with samplesX 2 (num7 3), the first cell has num18 0 and writes 0,
                // 3, 4 and 4, 1, 0: the top-left, the two lower corners and the top-right.
                int num18 = (m + (k * num7));
                numArray[num15++] = num18;
                numArray[num15++] = num18 + num7;
                numArray[num15++] = (num18 + num7) + 1;
                numArray[num15++] = (num18 + num7) + 1;
                numArray[num15++] = num18 + 1;
                numArray[num15++] = num18;
            }

        }

        com.belvovio.parser.internal.c.a.s.internal.geometry2.Mesh mesh = new com.belvovio.parser.internal.c.a.s.internal.geometry2.Mesh(2);
        mesh.setVertices(vectorArray);
        mesh.setNormals(vectorArray2);
        mesh.setUvs(vectorFArray);
        mesh.setTriangles(numArray);
        meshCollection.addMesh(mesh);

        if (disposing)
        {
            // Back side: same vertices with reversed winding order
            int[] reversedTriangles = new int[(samplesX * samplesY) * 6];
            int vertices = 0;
            while (vertices < numArray.length)
            {
                // Each group of six indices is reversed, so the first cell's 0, 3, 4, 4, 1, 0
                // becomes 0, 1, 4, 4, 3, 0, which flips the facing of both triangles.
                reversedTriangles[vertices + 5] = numArray[vertices + 0];
                reversedTriangles[vertices + 4] = numArray[vertices + 1];
                reversedTriangles[vertices + 3] = numArray[vertices + 2];
                reversedTriangles[vertices + 2] = numArray[vertices + 3];
                reversedTriangles[vertices + 1] = numArray[vertices + 4];
                reversedTriangles[vertices + 0] = numArray[vertices + 5];
                vertices += 6;
            }
            com.belvovio.parser.internal.c.a.s.internal.geometry2.Mesh mesh2 = new com.belvovio.parser.internal.c.a.s.internal.geometry2.Mesh(2);
            mesh2.setVertices(vectorArray);
            mesh2.setNormals(vectorArray3);
            mesh2.setUvs(vectorFArray);
            mesh2.setTriangles(reversedTriangles);
            meshCollection.addMesh(mesh2);
        }

        return meshCollection;
    }

    /**
     * Computes an inset size from the path bounds by inset kind: 3 or 4 give a quarter of the
     * longer side, 5 gives half the height, and 1 or 2 give 0.4 of the height plus 0.1 of the
     * width. Other kinds give zero. Each component is then capped by vector2f. For example, bounds
     * 100 x 40 with kind 1 give 26 and a cap of (20, 30) yields (20, 26). A null path returns zero
     * without the cap.
     */
    protected static com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F computeInset(com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path, byte inset, com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F vector2f)
    {
        com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F vector = new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F();
        if (path == null)
        {
            return vector;
        }

        com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 bounds = path.getBounds().toRectangleF();
        if ((inset == 3) || (inset == 4))
        {
            vector.setX((float)(MathHelper.max(bounds.getWidth(), bounds.getHeight())) * 0.25f);
            vector.setY((float)(MathHelper.max(bounds.getWidth(), bounds.getHeight())) * 0.25f);
        }
        else if (inset == 5)
        {
            vector.setX(bounds.getHeight() * 0.5f);
            vector.setY(bounds.getHeight() * 0.5f);
        }
        else if ((inset == 1) || (inset == 2))
        {
            vector.setX((bounds.getHeight() * 0.4f) + (bounds.getWidth() * 0.1f));
            vector.setY((bounds.getHeight() * 0.4f) + (bounds.getWidth() * 0.1f));
        }

        vector.setX(MathHelper.min(vector.getX(), vector2f.getX()));
        vector.setY(MathHelper.min(vector.getY(), vector2f.getY()));
        return vector;
    }

    /**
     * Builds an identity matrix with two shear terms in its third row: element 5 of the array is
     * the length and element 4 is the angle in degrees. For example, angle 0 and length 0.5 give
     * M20 0.5 and M21 0. computeProjection reads the signs of these two terms.
     */
    protected static com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 computeOrbitMatrix(float[] orbitMatrixValues)
    {
        float num = orbitMatrixValues[4];
        float num2 = orbitMatrixValues[5];
        double radians = GeometryHelper.toRadians((double)num);
        float num3 = (float)(MathHelper.cos(radians)) * num2;
        float num4 = (float)(MathHelper.sin(radians)) * num2;
        float num5 = 1f;
        float num6 = 0f;
        return new com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4(num5, 0f, 0f, num6, num6, num5, 0f, 0f, num3, num4, num5, num6, 0f, 0f, num6, num5);
    }

    /**
     * Combines rotations about X by element 0, about Y by the negated element 1, and about Z by
     * element 2, all in degrees, multiplied as (Y times X) times Z.
     */
    static com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 computeEulerMatrix(float[] orbitMatrixValues)
    {
        com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 matrix = com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.rotationX(GeometryHelper.toRadians((orbitMatrixValues[0]))).copy();
        com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 matrix2 = com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.rotationY(GeometryHelper.toRadians((-(orbitMatrixValues[1])))).copy();
        com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 matrix3 = com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.rotationZ(GeometryHelper.toRadians((orbitMatrixValues[2]))).copy();
        return com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.multiply( com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.multiply(matrix2, matrix), matrix3);
    }


    /**
     * Chooses the projection from element 3, the field of view in degrees. It writes the output
     * size into output[0] and the camera distance into vector2d[0]. The far plane is twice that
     * distance and the near plane is 1.
     */
    protected static com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 computeProjection(
            float[] orbitMatrixValues,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4 matrix,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3 position,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint intPoint,
            float[] vector2d,
            com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint[] output)
    {
        output[0] = new com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint();
        // No field of view: orthographic projection
        if (orbitMatrixValues[3] < Float.MIN_VALUE)
        {
            float num = 1f;
            // The orthographic output size is twice the position plus its z pushed along the sign
            // of the orbit shear, plus 1; the camera distance is twice the viewport height.
            output[0].setX((int)(ObjectCasts.toInt32((position.getX() + (position.getZ() * MathHelper.sign(matrix.getM20())) + num) * 2f, 13)));
            output[0].setY((int)(ObjectCasts.toInt32((position.getY() + (position.getZ() * MathHelper.sign(matrix.getM21())) + num) * 2f, 13)));
            vector2d[0] = intPoint.getY() * 2f;
            float num2 = 1f;
            float num3 = (vector2d[0] * 2f);
            return com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.orthographic(output[0].getX(), output[0].getY(), num2, num3);
        }
        float num4 = 1.6666666f;
        output[0].setX((int)(ObjectCasts.toInt32(intPoint.getX() * num4, 13)));
        output[0].setY((int)(ObjectCasts.toInt32(intPoint.getY() * num4, 13)));
        float num5 = GeometryHelper.toRadians((orbitMatrixValues[3] / 2f));
        // The distance at which the output height exactly fills the field of view: half height
        // over tan of half the angle. For example, a height of 250 and 90 degrees give 125, with
        // the far plane at 250.
        vector2d[0] = (((output[0].getY() * 0.5f) / ((float)(MathHelper.tan((double)num5)))));
        float num6 = 1f;
        float num7 = (vector2d[0] * 2f);
        return com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4.perspectiveFov(GeometryHelper.toRadians((orbitMatrixValues[3])), (((float)(output[0].getX())) / ((float)(output[0].getY()))), num6, num7);
    }

    /**
     * Maps the 3D format to a line end code. Preset 13 with lighting direction 2 gives 6 for both
     * ends. Otherwise preset 13 gives 5 or 3 and preset 0 gives 4 or 2, choosing the first value
     * when end is true. A null format or any other preset gives 1 or 0.
     */
    static int getLineEndType(ThreeDFormatData threeDFormat, boolean end)
    {
        if (threeDFormat != null)
        {
            if ((threeDFormat.getLightingDirection() == 2) && (threeDFormat.getPresetType() == 13))
            {
                return 6;
            }

            switch (threeDFormat.getPresetType())
            {
                case 13:
                    return (end ? 5 : 3);

                case 0:
                    return (end ? 4 : 2);
            }
        }

        return (end ? 1 : 0);
    }

    /**
     * Renders the path with fill only, with no line effect and no extra matrix.
     */
    protected static Bitmap2 renderShape(
            PageRenderer renderer,
            com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path,
            FillOptions fillOptions)
    {
        return renderShapeWithEffectAndMatrix(renderer, path, fillOptions, null, null);
    }

    /**
     * Renders the path with fill plus an optional outline, without an extra matrix.
     */
    protected static Bitmap2 renderShapeWithEffect(
            PageRenderer renderer,
            com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path,
            FillOptions fillOptions,
            LineFormatSettings lineEffect)
    {
        return renderShapeWithEffectAndMatrix(renderer, path, fillOptions, lineEffect, null);
    }

    /**
     * Rasterizes a filled and optionally stroked path into a bitmap just large enough for its
     * bounds plus the line width, scaled by the renderer's graphics factors. The bounds come from
     * a deep clone, so the caller's path is never transformed or flattened. Drawing uses the
     * original path, with the matrix applied through the graphics instead. Transparent pixels are
     * filled in after drawing.
     */
    protected static Bitmap2 renderShapeWithEffectAndMatrix(
            PageRenderer renderer,
            com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path,
            FillOptions fillOptions,
            LineFormatSettings lineEffect,
            AffineMatrix matrix)
    {
        float num = 0f;
        // A visible line effect widens the bitmap by its width, so the stroke has room at the
        // edges.
        if (lineEffect != null && lineEffect.isVisible())
        {
            num = (float) lineEffect.getWidth();
        }

        com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 graphicsPath = (com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2)path.deepClone();
        if (matrix != null)
        {
            graphicsPath.transform(matrix);
        }

        graphicsPath.flatten();
        com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 bounds = graphicsPath.getBounds().toRectangleF();
        GraphicsContext graphics = renderer.getGraphics();
        float num2 = ((graphics != null) ? graphics.getTransform13().toArray()[0] : 1f);
        float num3 = ((graphics != null) ? graphics.getTransform13().toArray()[3] : 1f);
        int num4 = ObjectCasts.toInt32((((bounds.getWidth() + num) * num2) + 0.5f), 13);
        int num5 = ObjectCasts.toInt32((((bounds.getHeight() + num) * num3) + 0.5f), 13);
        // The size is clamped to at least 1, so a zero-size path still yields a 1 x 1 bitmap.
        int num6 = MathHelper.max((int)num4, 1);
        int num7 = MathHelper.max((int)num5, 1);
        Bitmap2 image = new Bitmap2(num6, num7, 2498570);
        image.setResolution(96.0f, 96.0f);
        GraphicsContext graphics2 = GraphicsContext.fromImage(image);
        try
        {
            graphics2.setTransformObject(new AffineMatrix(num2, 0f, 0f, num3, 0.0f, 0.0f));
            // Shifts drawing so the path's bounds start at the bitmap origin, with half the line
            // width of extra space for the stroke.
            graphics2.setOffset(-bounds.getX() + num / 2f, -bounds.getY() + num / 2f);
            if (matrix != null)
            {
                graphics2.setTransformValueAt(matrix, 0);
            }

            com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2 brush = StyleResolver2.resolveBrush(fillOptions);
            // Texture brushes for pattern fills with a pattern index other than -1 are shifted by
            // one device pixel, expressed in page units through the inverse scale.
            if (ObjectCasts.isInstanceOf(brush, com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush.class) && ObjectCasts.isInstanceOf(fillOptions, PatternFill.class) && ((PatternFill)ObjectCasts.castTo(fillOptions, PatternFill.class)).getPatternIndex() != -1)
            {
                ((com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush)brush).translate(1f / num2, 1f / num3);
            }

            graphics2.drawPathAt(brush, path);


            if (lineEffect != null && lineEffect.isVisible())
            {
                graphics2.setPenWidth(4);
                // A ScaledCanvas renderer gets the unscaled pen; any other renderer gets a pen
                // built for a scale of 72.
                if (ObjectCasts.isInstanceOf(renderer, ScaledCanvas.class))
                {
                    Pen2 pen = lineEffect.createLine();
                    graphics2.drawPath(pen, path);
                }
                else
                {
                	Pen2 pen = lineEffect.createLineScaled(72f);
                    graphics2.drawPath(pen, path);
                }
            }

        }
        finally
        {
            if (graphics2 != null)
            {
                graphics2.dispose();
            }
        }

        // Runs after the graphics is disposed, so every drawing call has finished before the
        // transparent pixels are processed.
        AlphaBleedFilter.fillTransparentPixels(image,  4);
        return image;
    }

    /**
     * Creates a 1 x 1 bitmap holding a single pixel of the given colour.
     */
    static Bitmap2 createBlankBitmap(Color2 color)
    {
        Bitmap2 image = new Bitmap2(1, 1, 2498570);
        image.setPixel(0, 0, color.toColor());
        return image;
    }

    public final boolean getInGroup()
    {
        return inGroup;
    }

    /**
     * Must be set before drawing a grouped shape; the flag is read at draw time by the transform
     * code and is never reset after construction.
     */
    public final void setInGroup(boolean value)
    {
        inGroup = value;
    }
}
