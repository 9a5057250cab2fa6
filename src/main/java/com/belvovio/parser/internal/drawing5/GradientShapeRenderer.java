/*
 * Fills a rotated linear gradient with three colour bands over an image and slides it by a
 * progress value. The constructor converts the angle to degrees and measures the axis-aligned box
 * around the image rotated by that angle. It then builds a brush three box-widths by three
 * box-heights, and a matrix that rotates about the image centre and moves the box onto that
 * centre. render reuses that matrix, brush and rectangle, shifting horizontally by the value, and
 * dispose releases the brush, so it follows the last render.
 */
package com.belvovio.parser.internal.drawing5;

class GradientShapeRenderer implements IRenderable {
    /**
     * Placement matrix, built once in the constructor and applied at the start of every render
     * call.
     */
    private com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2 path;
    private com.belvovio.parser.internal.c.a.s.internal.graphics3.LinearGradientBrush gradient;
    private com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 transform = new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2();
    private com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 size = new com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2();

    public GradientShapeRenderer(com.belvovio.parser.internal.c.a.s.internal.drawing.Size2 imageSize, double angle, boolean reversed) {
        this.path = new com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2();
        // The angle arrives in radians, so pi becomes 180; rotateAround and boundingSize both take
        // degrees.
        float angleDegrees = (float)(angle / 3.141592653589793 * 180.0);
        // size is the box around the rotated image, e.g. a 100x50 image at 90 degrees gives
        // 50x100; every later width and height derives from it.
        boundingSize(com.belvovio.parser.internal.c.a.s.internal.drawing.Size2.toSizeF(imageSize).copy(), angleDegrees).copyTo(this.size);
        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 startColor = com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.getGradientStartColor().copy();
        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 endColor = com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.getGradientEndColor().copy();
        // The one-element arrays let swapFirstColor replace entries in place, and copying them
        // back into startColor and endColor is what carries the reversal into the brush.
        if (reversed) {
            com.belvovio.parser.internal.c.a.s.internal.drawing.Color2[] colors1 = new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2[] {startColor};
            com.belvovio.parser.internal.c.a.s.internal.drawing.Color2[] colors2 = new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2[] {endColor};
            com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.swapFirstColor(colors1, colors2);
            colors1[0].copyTo(startColor);
            colors2[0].copyTo(endColor);
        }

        com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer stops = new com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer(4);
        stops.setItems(new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2[] { startColor, startColor, endColor, endColor });
        // Paired with the four colours, these positions hold the start colour over the first
        // third, blend across the middle third and hold the end colour over the last third.
        stops.setValues(new float[] { 0.0F, 0.33333334F, 0.6666667F, 1.0F });
        // Three times the box size, e.g. 50x100 becomes 150x300, so the bands can slide two
        // box-widths and still cover the box.
        com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 gradientSize = com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2.add(com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2.add(this.size, this.size), this.size).copy();
        // Angle 0 keeps the bands along the rectangle's x axis; the real rotation comes only from
        // path.
        this.gradient = com.belvovio.parser.internal.c.a.s.internal.graphics3.LinearGradientBrush.createFromRectangle(
                new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2(com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2.EMPTY.copy(), gradientSize.copy()),
                startColor, endColor, 0);
        this.gradient.setColorBlend(stops);
        // Filled on every render at the same size as the brush rectangle, so the three bands line
        // up with it.
        this.transform = new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2(com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2.EMPTY.copy(), gradientSize.copy());
        // Centre of the unrotated image from imageSize, not of the box, so rotation and shift
        // pivot on the picture itself.
        com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 center = new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(0.5F * imageSize.getWidth(), 0.5F * imageSize.getHeight());
        this.path.setIdentity();
        // Rotate about the image centre, then translate so the box centre lands on it: a 100x50
        // image at 90 degrees shifts by (25, -25), at 0 degrees by nothing.
        this.path.rotateAround(angleDegrees, center.copy(), 0);
        this.path.translate11(-(this.size.getWidth() / 2.0F - center.getX()), -(this.size.getHeight() / 2.0F - center.getY()), 0);
    }

    @Override
    public final void dispose() {
        this.gradient.dispose();
    }

    @Override
    public final void render(float value, com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext ctx) {
        ctx.setTransformValueAt(this.path, 0);
        // The shift runs from 0 to two box-widths: value 0 leaves the start-colour third over the
        // box, 0.5 moves the blend over it, and 1 the end-colour third.
        ctx.setOffsetIndexed(-value * (this.size.getWidth() + this.size.getWidth()), 0.0F, 0);
        ctx.fillRectangle(this.gradient, this.transform.copy());
        ctx.beginLayer();
    }

    private static com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 boundingSize(com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 size, float angleDegrees) {
        // Halving gives corners centred on the origin, so the rotation turns the rectangle about
        // its own centre.
        com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 bounds = size.copy();
        bounds.setWidth(bounds.getWidth() / 2.0F);
        bounds.setHeight(bounds.getHeight() / 2.0F);
        com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[] corners = new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[] {
                new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(-bounds.getWidth(), -bounds.getHeight()),
                new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(bounds.getWidth(), -bounds.getHeight()),
                new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(bounds.getWidth(), bounds.getHeight()),
                new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(-bounds.getWidth(), bounds.getHeight())
        };
        com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2 rotation = new com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2();
        rotation.setIdentity();
        rotation.rotate13(angleDegrees);
        rotation.transformPoints(corners);
        // min starts at the largest float and max at the most negative finite float, so the first
        // corner replaces both.
        com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 min = new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(Float.MAX_VALUE, Float.MAX_VALUE);
        com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 max = new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(-3.4028235E38F, -3.4028235E38F);

        for(int i = 0; i < corners.length; ++i) {
            com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 corner = corners[i].copy();
            min.setX(com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.min(min.getX(), corner.getX()));
            min.setY(com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.min(min.getY(), corner.getY()));
            max.setX(com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.max(max.getX(), corner.getX()));
            max.setY(com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.max(max.getY(), corner.getY()));
        }

        // Extent of the rotated corners; at 45 degrees a 100x100 square gives about 141.4 by
        // 141.4.
        return new com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2(max.getX() - min.getX(), max.getY() - min.getY());
    }
}
