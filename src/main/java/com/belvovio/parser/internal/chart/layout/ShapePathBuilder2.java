/*
 * Builds drawing geometry for a shape inside a bounding box, shifted by the renderer's origin.
 * createEmptyPath turns the shape's first two adjust values, or defaults, into a shaft width and a
 * head depth. It then joins ten points into a closed outline with apexes at the top centre and
 * bottom centre. Two degenerate offset cases return simpler paths instead. getShapeVertices
 * separately computes eight outline points from absolute bounds, using adjust values as plain
 * fractions.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.cells.compat.system.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.cells.compat.system.drawing.drawing2d.GraphicsPath2;

class ShapePathBuilder2 extends ShapeRenderer5 {
    ShapePathBuilder2(Canvas canvas, float originX, float originY, ShapeStyle3 shape) throws Exception {
        super(canvas, originX, originY, shape);
    }

    @Override
    GraphicsPath2 createEmptyPath(RectangleF2 boundingBox) {
        float scale = 1.0f;
        float horizontalOffset;
        float verticalOffset;
        float aspectRatio = 1.0f;
        PointF2[] pitch = new PointF2[10];
        GraphicsPath2 graphicsPath = new GraphicsPath2();
        if (shape.getGeometry() != null) {
            if (shape.getGeometry().adjustValues.size() > 0) {
                // Adjust values are in hundred-thousandths, so 25000 makes horizontalOffset a
                // quarter of the width. The vertical value is divided by the aspect ratio, which
                // rises above 1 only for boxes taller than wide. For such boxes verticalOffset
                // becomes the height minus that fraction of the width. Two adjust values are
                // expected whenever any exist.
                horizontalOffset = boundingBox.getWidth() * AngleConverter.toFloat(shape.getGeometry().adjustValues.get(0)) / 100000.0f;
                if (boundingBox.getHeight() > boundingBox.getWidth()) {
                    aspectRatio = boundingBox.getHeight() / boundingBox.getWidth();
                }
                verticalOffset = boundingBox.getHeight() * (1.0f - AngleConverter.toFloat(shape.getGeometry().adjustValues.get(1)) / (100000.0f * aspectRatio));
            } else {
                // The defaults give a shaft half the box width and verticalOffset equal to the
                // height minus half the width. For a 100 x 200 box that yields 50 and 150, so the
                // heads end at y 50 and 150 and the shaft spans x 25 to 75.
                horizontalOffset = boundingBox.getWidth() * 0.5f;
                aspectRatio = boundingBox.getHeight() / boundingBox.getWidth();
                verticalOffset = boundingBox.getHeight() * (1.0f - 50000.0f / (100000.0f * aspectRatio));
            }
        } else {
            horizontalOffset = boundingBox.getWidth() * 0.5f;
            aspectRatio = boundingBox.getHeight() / boundingBox.getWidth();
            verticalOffset = boundingBox.getHeight() * (1.0f - 50000.0f / (100000.0f * aspectRatio));
        }
        // With no shaft and verticalOffset equal to the width, three open lines are returned: a
        // horizontal midline and the right edge drawn in two halves.
        if (horizontalOffset <= 0.0f && verticalOffset == boundingBox.getWidth()) {
            pitch[0] = new PointF2(originX, boundingBox.getHeight() / 2.0f + originY);
            pitch[1] = new PointF2(boundingBox.getWidth() + originX, originY);
            pitch[2] = new PointF2(boundingBox.getWidth() + originX, boundingBox.getHeight() / 2.0f + originY);
            pitch[3] = new PointF2(boundingBox.getWidth() + originX, boundingBox.getHeight() + originY);
            graphicsPath.addLine(pitch[0], pitch[2]);
            graphicsPath.addLine(pitch[1], pitch[2]);
            graphicsPath.addLine(pitch[2], pitch[3]);
            return graphicsPath;
        }
        // With both offsets at or below zero, the result is a right-pointing triangle drawn as
        // three lines, without closeFigure.
        if (horizontalOffset <= 0.0f && verticalOffset <= 0.0f) {
            pitch[0] = new PointF2(originX, originY);
            pitch[1] = new PointF2(boundingBox.getWidth() + originX, boundingBox.getHeight() / 2.0f + originY);
            pitch[2] = new PointF2(originX, boundingBox.getHeight() + originY);
            graphicsPath.addLine(pitch[0], pitch[1]);
            graphicsPath.addLine(pitch[1], pitch[2]);
            graphicsPath.addLine(pitch[2], pitch[0]);
            return graphicsPath;
        }
        // Only types 1 to 4 set these points. They run from the upper head's left corner over the
        // top apex, down the shaft's right side at (width + horizontalOffset) / 2, round the
        // bottom apex, and back up the left side at (width - horizontalOffset) / 2.
        switch (this.shape.type) {
            case 1:
            case 2:
            case 3:
            case 4: {
                pitch[0] = new PointF2(originX, boundingBox.getHeight() - verticalOffset + originY);
                pitch[1] = new PointF2(boundingBox.getWidth() / 2.0f + originX, originY);
                pitch[2] = new PointF2(boundingBox.getWidth() + originX, boundingBox.getHeight() - verticalOffset + originY);
                pitch[3] = new PointF2((boundingBox.getWidth() - horizontalOffset) / 2.0f + horizontalOffset + originX, boundingBox.getHeight() - verticalOffset + originY);
                pitch[4] = new PointF2((boundingBox.getWidth() - horizontalOffset) / 2.0f + horizontalOffset + originX, verticalOffset + originY);
                pitch[5] = new PointF2(boundingBox.getWidth() + originX, verticalOffset + originY);
                pitch[6] = new PointF2(boundingBox.getWidth() / 2.0f + originX, boundingBox.getHeight() + originY);
                pitch[7] = new PointF2(originX, verticalOffset + originY);
                pitch[8] = new PointF2((boundingBox.getWidth() - horizontalOffset) / 2.0f + originX, verticalOffset + originY);
                pitch[9] = new PointF2((boundingBox.getWidth() - horizontalOffset) / 2.0f + originX, boundingBox.getHeight() - verticalOffset + originY);
                break;
            }
        }
        graphicsPath.addLine(pitch[0], pitch[1]);
        graphicsPath.addLine(pitch[1], pitch[2]);
        graphicsPath.addLine(pitch[2], pitch[3]);
        graphicsPath.addLine(pitch[3], pitch[4]);
        graphicsPath.addLine(pitch[4], pitch[5]);
        graphicsPath.addLine(pitch[5], pitch[6]);
        graphicsPath.addLine(pitch[6], pitch[7]);
        graphicsPath.addLine(pitch[7], pitch[8]);
        graphicsPath.addLine(pitch[8], pitch[9]);
        graphicsPath.addLine(pitch[9], pitch[0]);
        graphicsPath.closeFigure();
        return graphicsPath;
    }

    /**
     * Works in the bounds' own coordinates. It places the top and bottom centres, then left and
     * right edge points at verticalAdjust from the top and bottom. An inner point sits on each
     * side at mid-height, half of horizontalAdjust in from the edge.
     */
    static PointF2[] getShapeVertices(RectangleF2 bounds, Geometry geometry) {
        float left = bounds.getX();
        float top = bounds.getY();
        float right = bounds.getX() + bounds.getWidth();
        float bottom = bounds.getY() + bounds.getHeight();

        float centerX = left + bounds.getWidth() / 2;
        float centerY = top + bounds.getHeight() / 2;

        float shapeWidth = bounds.getWidth();
        float shapeHeight = bounds.getHeight();

        float ratio = 1;
        if (shapeHeight > shapeWidth) {
            ratio = shapeHeight / shapeWidth;
        }

        // For bounds 0, 0, 100, 200 the ratio is 2, horizontalAdjust is 100 and verticalAdjust is
        // 50. Both inner points then meet at (50, 100).
        float horizontalAdjust = shapeHeight / 2;
        float verticalAdjust = shapeHeight * 0.5f / ratio;

        // Adjust values are used here as fractions with no scaling, and the second value is read
        // whenever any values exist.
        if (geometry != null && geometry.getShapeAdjustValues().getCount() > 0) {
            horizontalAdjust = shapeWidth * (float) geometry.getShapeAdjustValues().get(0).getValue();
            verticalAdjust = shapeHeight * (float) geometry.getShapeAdjustValues().get(1).getValue() / ratio;
        }

        PointF2[] vertices = new PointF2[8];

        vertices[0] = new PointF2(centerX, top);

        vertices[1] = new PointF2(left, top + verticalAdjust);
        vertices[2] = new PointF2(left + horizontalAdjust / 2, centerY);
        vertices[3] = new PointF2(left, bottom - verticalAdjust);

        vertices[4] = new PointF2(centerX, bottom);

        // The right side mirrors the left, reusing the y values of the left points.
        vertices[5] = new PointF2(right, vertices[3].getY());
        vertices[6] = new PointF2(right - horizontalAdjust / 2, centerY);
        vertices[7] = new PointF2(right, vertices[1].getY());

        return vertices;
    }
}
