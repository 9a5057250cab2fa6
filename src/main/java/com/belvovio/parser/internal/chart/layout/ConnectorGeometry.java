/*
 * Keeps two endpoints and turns them into a single line path. The path is moved so that its
 * top-left corner lands on the position given by getStyleSheet.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.office.spreadsheet.cells.rendering.util.BitmapDecoder;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.office.spreadsheet.cells.platform.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.office.spreadsheet.cells.platform.system.drawing.drawing2d.Matrix2;

/**
 * Represents straight line shape geometry data.
 */
class ConnectorGeometry extends ListUtil {
    private PointF2 start;
    private PointF2 end;

    public PointF2 getStart() {
        return start;
    }

    public void setStart(PointF2 value) {
        start = value;
    }

    public PointF2 getEnd() {
        return end;
    }

    public void setEnd(PointF2 value) {
        end = value;
    }

    /**
     * Finds the bounding box of the line, then translates the path by the difference between that
     * box's top-left corner and getStyleSheet's. Example: a line from (10,20) to (50,5) has its
     * corner at (10,5); a target of (100,200) shifts it by (90,195), giving (100,215) to
     * (140,200). When getStyleSheet is null, the matrix stays identity and the path is returned
     * unmoved.
     */
    @Override
    public GraphicsPath2 createPath(RectangleF2 bounds, boolean flipHorizontal, boolean flipVertical) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addLine(getStart(), getEnd());

        RectangleF2 pathBounds = BitmapDecoder.getBounds(path);

        Matrix2 matrix = new Matrix2();
        if (getStyleSheet != null) {
            matrix.translate(getStyleSheet.getLeft() - pathBounds.getLeft(), getStyleSheet.getTop() - pathBounds.getTop());
        }

        path.transform(matrix);

        return path;
    }
}
