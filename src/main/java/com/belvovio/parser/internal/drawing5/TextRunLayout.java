/*
 * Turns a text run into a 3D mesh for a path surface. The default route hands the path straight to
 * MeshCollection. The other route flattens a closed rectangle covering the run into a contour and
 * builds front and side faces from it, placing front and back vertices from the run bounds and the
 * point list's reference point according to orientation.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.BezierFlattener;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.ContourBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.MeshCollection;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

class TextRunLayout extends PathSurfaceBuilder
{
    /**
     * Starts true, and this class never changes it.
     */
    private boolean useSimpleLayout = true;

    public TextRunLayout(GraphicsPath2 path, float scaleX, float scaleY, int projection, PointVector pointList, Nullable2<Vector2F> initialVector)
    {
        super(path, scaleX, scaleY, projection, pointList, initialVector);
    }

    @Override
    public MeshCollection buildMesh()
    {
        if (useSimpleLayout)
        {
            return new MeshCollection(path, scaleX, scaleY, 6, index,
                null, false, initialized, pointList.getPoints());
        }
        else
        {
            MeshCollection meshes = new MeshCollection();

            // Front and side faces are built from the same contour, front first.
            ContourBuilder2 frontCurves = createPath();
            buildFrontFaces(meshes, frontCurves);
            buildSideFaces(meshes, frontCurves);

            return meshes;
        }
    }

    @Override
    protected ContourBuilder2 createPath()
    {
        GraphicsPath2 paths = new GraphicsPath2();
        if (OrientationHelper.isHorizontal(orientation))
        {
            // The rectangle's height is the absolute value of scaleY, so a scaleY of -3 gives a
            // height of 3.
            paths.addClosedRectangle(new RectangleF2(
                getX(),
                0,
                getWidth(),
                MathHelper.abs(scaleY)));

            // Offset by the reference point when one is set.
            if (pointList.hasReferencePoint())
            {
                return BezierFlattener.toPathClosed(
                    paths,
                    this.initialized,
                    new Nullable2<Vector2F>(new Vector2F(
                        pointList.getReferencePoint().getX(),
                        scaleX)));
            }
        }
        // A horizontal run without a reference point falls through to here and, unless it is also
        // vertical, reaches the final flatten with an empty offset.
        if (OrientationHelper.isVertical(orientation))
        {
            // Vertical runs use the Y extent and read the reference point's Y for the offset
            // without calling hasReferencePoint.
            paths.addClosedRectangle(new RectangleF2(
                getY(),
                0,
                getHeight(),
                MathHelper.abs(scaleY)));

            return BezierFlattener.toPathClosed(
                paths,
                this.initialized,
                new Nullable2<Vector2F>(new Vector2F(
                    pointList.getReferencePoint().getY(),
                    scaleX)));
        }

        return BezierFlattener.toPathClosed(
            paths,
            this.initialized,
            new Nullable2<Vector2F>());
    }

    /**
     * For vertical runs the depth is 2*scaleX - scaleY - y; with scaleX 10, scaleY 4 and y 1 that
     * gives 15.
     */
    @Override
    protected Vector3 createFrontVertex(float x, float y)
    {
        if (OrientationHelper.isVertical(orientation))
        {
            // X comes from the reference point offset, the input x is negated.
            return new Vector3(
                getX() - pointList.getReferencePoint().getX(),
                -x,
                2 * scaleX - scaleY - y);
        }
        else
        {
            // Horizontal front vertices keep x and y and take their middle coordinate from the
            // reference Y minus the run's bottom.
            return new Vector3(
                    x,
                    pointList.getReferencePoint().getY() - this.getBottom(),
                    y);
        }
    }

    @Override
    protected Vector3 createBackVertex(float x, float y)
    {
        if (OrientationHelper.isVertical(orientation))
        {
            // X comes from the reference point offset, the input x is negated.
            return new Vector3(
                    this.getRight() - pointList.getReferencePoint().getX(),
                    -x,
                    2 * scaleX - scaleY - y);
        }
        else
        {
            // The back face differs from the front only in the edge it uses: getY here against
            // getBottom on the front, and getRight against getX for vertical runs.
            return new Vector3(
                x,
                pointList.getReferencePoint().getY() - this.getY(),
                y);
        }
    }
}
