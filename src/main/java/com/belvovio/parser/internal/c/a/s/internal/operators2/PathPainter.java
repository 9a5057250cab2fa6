/*
 * Paints gradient-fill records from a vertex table and a mesh list held in the record's fill
 * style; each vertex keeps x and y in M0 and M1 and red, green and blue in M2 to M4. The record's
 * extent picks the mode. Rectangle meshes become rectangles filled with a two-color linear
 * gradient, and triangle meshes become polygon paths filled with a solid or multi-color brush.
 * Each shape is drawn on the state's surface as soon as it is built, and extents other than 0, 1
 * or 2 draw nothing.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.emf.IntMatrix;
import com.belvovio.parser.internal.c.a.s.internal.emf.LongPoint;
import com.belvovio.parser.internal.c.a.s.internal.emf.LongTriple;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.pathops.FigureEndOperation;
import com.belvovio.parser.internal.metafile.records3.RecordTable;
import com.belvovio.parser.internal.metafile.records3.TransformedRecord;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RecordHandler;

/**
 * Paints gradient fills made of rectangles or triangles.
 */
public class PathPainter extends FigureEndOperation {

    public PathPainter(RecordHandler delegate) {
        super(delegate);
    }

    @Override
    protected void applyFigureEnd(TransformedRecord record, GraphicsState2 state) {
        GraphicsContext graphics = (GraphicsContext) state.getSurface();
        RecordTable fillStyle = record.getFillStyle();

        // Mode 0 blends rectangles horizontally, mode 1 vertically, mode 2 fills triangles.
        if (record.getExtent() == 0L || record.getExtent() == 1L) {
            // Each pair holds two vertex-table indices naming the rectangle's opposite corners; an
            // index outside the table throws ArrayIndexOutOfBoundsException.
            for (LongPoint region : record.getFillStyle().getSecondItems()) {
                IntMatrix mtx0 = fillStyle.getFirstItems()[(int) region.getX()];
                IntMatrix matrix1 = fillStyle.getFirstItems()[(int) region.getY()];

                Rectangle2 bounds = Rectangle2.fromCorners(mtx0.getM0(), mtx0.getM1(), matrix1.getM0(), matrix1.getM1()).toRect();
                Brush2 brush = null;
                if (record.getExtent() == 0L) {
                    // Horizontal mode runs the gradient along the rectangle's vertical middle:
                    // corners (10,20) and (50,60) give y = 40 and a gradient from (10,40) to
                    // (50,40), going from the first vertex's color to the second's.
                    float y = (mtx0.getM1() + matrix1.getM1()) / 2.0F;
                    PointF2 start = new PointF2(mtx0.getM0(), y);
                    PointF2 end = new PointF2(matrix1.getM0(), y);
                    Color2 mtx0Color = toRgbColor(mtx0).copy();
                    Color2 matrix1Color = toRgbColor(matrix1).copy();
                    brush = new LinearGradientBrush(start.copy(), end.copy(), mtx0Color.copy(), matrix1Color.copy());
                } else {
                    // Vertical mode mirrors this on the horizontal middle, so the same corners
                    // give x = 30 and a gradient from (30,20) to (30,60).
                    float x = (mtx0.getM0() + matrix1.getM0()) / 2.0F;
                    PointF2 start = new PointF2(x, mtx0.getM1());
                    PointF2 end = new PointF2(x, matrix1.getM1());
                    Color2 mtx0Color = toRgbColor(mtx0).copy();
                    Color2 matrix1Color = toRgbColor(matrix1).copy();
                    brush = new LinearGradientBrush(start.copy(), end.copy(), mtx0Color.copy(), matrix1Color.copy());
                }

                graphics.fillRectangle(brush, bounds.toRect());
            }
        } else if (record.getExtent() == 2L) {
            for (LongTriple region : fillStyle.getThirdItems()) {
                // Each triple names the three triangle corners by vertex index, with the same
                // index bounds rule as the rectangle pairs.
                IntMatrix mtx0 = fillStyle.getFirstItems()[(int) region.getFirst()];
                IntMatrix matrix1 = fillStyle.getFirstItems()[(int) region.getSecond()];
                IntMatrix m2 = fillStyle.getFirstItems()[(int) region.getThird()];

                PointF2[] points = new PointF2[]{
                        new PointF2(mtx0.getM0(), mtx0.getM1()),
                        new PointF2(matrix1.getM0(), matrix1.getM1()),
                        new PointF2(m2.getM0(), m2.getM1())
                };

                Color2[] colors = new Color2[]{
                        toRgbColor(mtx0),
                        toRgbColor(matrix1),
                        toRgbColor(m2),
                };

                GraphicsPath2 path = new GraphicsPath2();
                path.addPolygon(points);

                // A triangle whose path bounds are empty, such as three identical points, is
                // skipped without drawing.
                if (!path.getBounds().isEmpty()) {
                    Brush2 brush = null;
                    // When all three corner colors are equal, a plain SolidBrush2 is enough;
                    // otherwise a Drawing over the path takes the first corner's color and point
                    // as its start, plus all three colors.
                    if (colors[0].equals(colors[1].copy()) && colors[0].equals(colors[2].copy())) {
                        brush = new SolidBrush2(colors[0].copy());
                    } else {
                        Drawing drawing = new Drawing(path);
                        drawing.setColor(colors[0].copy());
                        drawing.setStartPoint(points[0].copy());
                        drawing.setColors(colors);
                        brush = drawing;
                    }

                    graphics.drawPathAt(brush, path);
                }
            }
        }
    }

    private Color2 toRgbColor(IntMatrix matrix) {
        int red = matrix.getM2() & 0xFFFF;
        int green = matrix.getM3() & 0xFFFF;
        int blue = matrix.getM4() & 0xFFFF;
        int alpha = matrix.getM5() & 0xFFFF;

        // 16-bit channels are reduced to 8 bits.
        if (red > 255) {
            red = red >> 8;
        }

        if (green > 255) {
            green = green >> 8;
        }

        if (blue > 255) {
            blue = blue >> 8;
        }

        // The returned color always has full alpha 0xFF.
        return Color2.fromArgb(0xFF, red, green, blue);
    }
}
