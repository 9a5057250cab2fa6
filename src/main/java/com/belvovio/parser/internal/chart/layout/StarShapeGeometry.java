/*
 * Builds the outline of a five-pointed star fitted to a rectangle, as a path of straight segments.
 * The outer points lie on an ellipse sized from the rectangle's height and width, and the inner
 * points lie on a smaller ellipse with the same aspect. The inherited _adjustment value picks the
 * upright star (1 or 4) or a vertically mirrored one (2 or 3); any other value returns an empty
 * path.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.components.office.spreadsheet.runtime.system.drawing.drawing2d.GraphicsPath2;

/// <summary>
///     星形图形的绘制
/// </summary>
class StarShapeGeometry extends ShapePainter {
    StarShapeGeometry(Canvas c, float r, float r2, ShapeStyle2 s) {
        super(c, r, r2, s);
    }

    @Override
    GraphicsPath2 createClip(RectangleF2 rect) {
        float x = rect.getX(), y = rect.getY(), w = rect.getWidth(), h = rect.getHeight();
        // Outer points start at 18° and are 72° apart; 54° lies halfway between two of them, where
        // each inner point sits.
        final float radians = 18,
                radians2 = 54;
        // r4 places the top point (90°) at y and the lowest points (234°, 306°) at y + r4(1 + sin
        // 54°)/2 = y + h; for h = 100, r4 ≈ 110.5. sideL2 = w / cos 18° makes the side points at
        // 18° and 162° span exactly w. paddingH2 reduces to r4 − 0.6h − 12, about 38.5 for h =
        // 100, and sideL3 scales it by sideL2 / r4.
        final float
                /**
                 * 用于计算内圈大小的偏移量
                 */
                sideL = h / 2 * .4f,

        /**
         * 按高度算出的外圈纵向直径
         */
        r4 = (float) (2f * h / (1 + Math.sin(MathHelper.toRadians(radians2)))),

        /**
         * 按宽度算出的外圈横向直径
         */
        sideL2 = (float) (w / Math.cos(MathHelper.toRadians(radians))),

        /**
         * 内圈顶点的纵向直径
         */
        paddingH2 = r4 - 2f * (rect.getHeight() / 2 - sideL + 6),

        /**
         * 内圈顶点的横向直径
         */
        sideL3 = paddingH2 * sideL2 / r4;
        // 使星形在水平方向居中
        x = (float) (x - sideL2 * (1 - Math.cos(MathHelper.toRadians(radians))) / 2);

        // The shift above moves the ellipse centre from x + sideL2/2 to x + w/2, which centres the
        // star in the rectangle.
        GraphicsPath2 path = new GraphicsPath2();
        PointF2[] pts = new PointF2[3];
        switch (_adjustment.value) {
            case 4:
            case 1: // 五角星
                // Each pass draws outer point i, then the inner point 36° past it, then outer
                // point i + 1, so five passes close the full 360° outline; coordinates are
                // truncated to whole units.
                for (int i = 0; i < 5; i++) {
                    pts[0] = new PointF2(
                            (int) (x + sideL2 / 2f + Math.cos(MathHelper.toRadians(18 + i * 72)) * sideL2 / 2),
                            (int) (y + r4 / 2f + -Math.sin(MathHelper.toRadians(18 + i * 72)) * r4 / 2));
                    pts[1] = new PointF2(
                            (int) (x + sideL2 / 2f + Math.cos(MathHelper.toRadians(54 + i * 72)) * sideL3 / 2),
                            (int) (y + r4 / 2f + -Math.sin(MathHelper.toRadians(54 + i * 72)) * paddingH2 / 2));
                    pts[2] = new PointF2(
                            (int) (x + sideL2 / 2f + Math.cos(MathHelper.toRadians(18 + (i + 1) * 72)) * sideL2 / 2),
                            (int) (y + r4 / 2f + -Math.sin(MathHelper.toRadians(18 + (i + 1) * 72)) * r4 / 2));

                    path.addLine(pts[0], pts[1]);
                    path.addLine(pts[1], pts[2]);

                }
                break;
            case 3:
            case 2: // 五角星(翻转)
                for (int i = 0; i < 5; i++) {
                    // Same angles as the upright star, but y is mirrored about y + r4/2 by
                    // subtracting each offset from y + r4.
                    pts[0] = new PointF2(
                            (int) (x + sideL2 / 2f + Math.cos(MathHelper.toRadians(18 + i * 72)) * sideL2 / 2),
                            (int) (y + r4 - (r4 / 2f + -Math.sin(MathHelper.toRadians(18 + i * 72)) * r4 / 2)));
                    pts[1] = new PointF2(
                            (int) (x + sideL2 / 2f + Math.cos(MathHelper.toRadians(54 + i * 72)) * sideL3 / 2),
                            (int) (y + r4 - (r4 / 2f + -Math.sin(MathHelper.toRadians(54 + i * 72)) * paddingH2 / 2)));
                    pts[2] = new PointF2(
                            (int) (x + sideL2 / 2f + Math.cos(MathHelper.toRadians(18 + (i + 1) * 72)) * sideL2 / 2),
                            (int) (y + r4 - (r4 / 2f + -Math.sin(MathHelper.toRadians(18 + (i + 1) * 72)) * r4 / 2)));

                    path.addLine(pts[0], pts[1]);
                    path.addLine(pts[1], pts[2]);
                }
                break;
        }
        return path;
    }
}
