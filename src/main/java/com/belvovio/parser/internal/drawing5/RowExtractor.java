/*
 * Builds 3D geometry for a bar-like surface from the inherited _orientation, _scaleXY, _scaleZ,
 * pointList, initialized and renderContext fields. createPath makes a rectangular profile whose
 * depth is |_scaleZ| and flattens it into a closed contour, optionally shifted by pointList.
 * createFrontVertex and createBackVertex compute anchor vertices by blending two positions with
 * the render context's front or back ratio.
 */
package com.belvovio.parser.internal.drawing5;

/*package*/
class RowExtractor extends PathSurfaceBuilder {
    public RowExtractor(com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path, float scalexy, float scalez, int orient, PointVector pt, com.belvovio.parser.internal.c.a.s.ms.System.Nullable2<com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F> onglet) {
        super(path, scalexy, scalez, orient, pt, onglet);
    }

    @Override
    protected com.belvovio.parser.internal.c.a.s.internal.geometry2.ContourBuilder2 createPath() {
        com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 flatFilename1 = new com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2();
        // The vertical case spans x to x+width. It returns early only when pointList holds a
        // value; otherwise it falls through to the horizontal test.
        if (Chart3DHelper.isVertical(_orientation)) {
            flatFilename1.addRectangle(new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2(this.getX(), 0.0F, this.getWidth(), com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(_scaleZ)));
            if (pointList.hasValue()) {
                return BezierFlattener.toPathClosed(flatFilename1, initialized, new com.belvovio.parser.internal.c.a.s.ms.System.Nullable2<com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F>(new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F(pointList.getValue().getX(), _scaleXY)));
            }
        }
        if (Chart3DHelper.isHorizontal(_orientation)) {
            // The horizontal case uses y and height, and it requires pointList to hold a value.
            flatFilename1.addRectangle(new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2(this.getY(), 0.0F, this.getHeight(), com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(_scaleZ)));
            return BezierFlattener.toPathClosed(flatFilename1, initialized, new com.belvovio.parser.internal.c.a.s.ms.System.Nullable2<com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F>(new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F(pointList.getValue().getY(), _scaleXY)));
        }
        // When no orientation case returned, the contour is built with an empty offset.
        return BezierFlattener.toPathClosed(flatFilename1, initialized, new com.belvovio.parser.internal.c.a.s.ms.System.Nullable2<com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F>());
    }

    @Override
    protected com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3 createFrontVertex(float scalez, float scalexy) {
        // Each coordinate is blended by the ratio t as a*(1-t)+b*t. For example, with _scaleXY 10,
        // _scaleZ 4, scalexy 3 and t 0.5, the horizontal z is 8*0.5+13*0.5 = 10.5.
        float orient = renderContext.getFrontRatio();
        if (Chart3DHelper.isHorizontal(_orientation)) {
            // The horizontal x is the left edge measured from the point, and y moves from the
            // centre offset toward -scalez.
            float pt = this.getX() - pointList.getValue().getX();
            float onglet1 = -(this.getCenterY() - pointList.getValue().getY()) * (1.0F - orient) - scalez * orient;
            float point = (_scaleXY - _scaleZ / 2.0F) * (1.0F - orient) + (2.0F * _scaleXY - _scaleZ - scalexy) * orient;
            return new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(pt, onglet1, point);
        } else {
            // The vertical x moves from the centre offset toward scalez, y is the point measured
            // against the bottom edge, and z moves toward scalexy.
            float pt1 = scalez * orient + (this.getCenterX() - pointList.getValue().getX()) * (1.0F - orient);
            float point1 = pointList.getValue().getY() - this.getBottom();
            float point2 = scalexy * orient + (_scaleXY - _scaleZ / 2.0F) * (1.0F - orient);
            return new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(pt1, point1, point2);
        }
    }

    @Override
    protected com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3 createBackVertex(float scalez, float scalexy) {
        // Uses the same blends with the back ratio, but measures from the right edge when
        // horizontal and from the top y when vertical.
        float orient = renderContext.getBackRatio();
        if (Chart3DHelper.isHorizontal(_orientation)) {
            float pt = this.getRight() - pointList.getValue().getX();
            float onglet = -(this.getCenterY() - pointList.getValue().getY()) * (1.0F - orient) - scalez * orient;
            float point = (_scaleXY - _scaleZ / 2.0F) * (1.0F - orient) + (2.0F * _scaleXY - _scaleZ - scalexy) * orient;
            return new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(pt, onglet, point);
        } else {
            float pt1 = scalez * orient + (this.getCenterX() - pointList.getValue().getX()) * (1.0F - orient);
            float point1 = pointList.getValue().getY() - this.getY();
            float point2 = scalexy * orient + (_scaleXY - _scaleZ / 2.0F) * (1.0F - orient);
            return new com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3(pt1, point1, point2);
        }
    }
}
