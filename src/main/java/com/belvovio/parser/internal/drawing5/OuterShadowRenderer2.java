/*
 * Draws an outer shadow under a text path. The constructor copies the shadow settings once. draw
 * clones the path, applies the matrix from computeTransform and paints the clone into a padded
 * off-screen bitmap. It then turns that bitmap into an alpha mask in the shadow colour, blurs the
 * mask and draws it back onto the renderer at the padded offset. getSizeFactor feeds the offset
 * scaling in computeTransform when the style is not at fixed scale, and every pen, brush, bitmap
 * and path clone draw creates is disposed in finally blocks.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.DefaultBrushes;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;

// OuterShadowRenderer for text
class OuterShadowRenderer2
{
    /**
     * Settings copied from the effective shadow data. Scales are percentages where 100 means
     * unchanged, and skews are in degrees.
     */
    private double blurRadius = 0;
    private float direction = 0;
    private double shadowDistance = 0;
    /**
     * Filled by copyTo in the constructor, so the renderer keeps its own colour object rather than
     * the one held by the data.
     */
    private Color2 color = new Color2();
    private byte rectangleAlign = 0;
    private double skewHorizontal = 0;
    private double skewVertical = 0;
    private double scaleHorizontal = 0;
    private double scaleVertical = 0;

    OuterShadowRenderer2(IOuterShadowEffectiveData shadow)
    {
        this.blurRadius = shadow.getBlurRadius();
        this.direction = shadow.getDirection();
        this.shadowDistance = shadow.getDistance();

        // The cast requires the argument to be an OuterShadowEffectiveData; any other
        // implementation of the interface throws ClassCastException here.
        OuterShadowEffectiveData ed = (OuterShadowEffectiveData)shadow;
        ed.getColorData().copyTo(this.color);

        this.rectangleAlign = shadow.getRectangleAlign();

        this.skewHorizontal = shadow.getSkewHorizontal();
        this.skewVertical = shadow.getSkewVertical();
        this.scaleHorizontal = shadow.getScaleHorizontal();
        this.scaleVertical = shadow.getScaleVertical();
    }

    /**
     * Paints the shadow for one text run into a bitmap sized to the transformed path bounds,
     * padded on every side by the blur radius plus a margin, then draws that bitmap at the padded
     * corner so the shadow lines up in renderer coordinates.
     */
    public final void draw(PageRenderer renderer, GraphicsPath2 originPath, TextRunStyle style)
    {
        Bitmap2 bmp = null;
        Pen2 ol = null;
        Paint2 fill = null;
        GraphicsPath2 path = null;
        if(originPath.getPointCount() == 0)
            return;

        float fontSize = style.getFontSize();
        boolean canvas = ObjectCasts.isInstanceOf(renderer, ScaledCanvas.class);
        Matrix2 matrix = null;
        // At 100% scale on both axes, the alignment point comes from the style sheet's full width
        // and height; otherwise it comes from the path's own bounds, so a scaled shadow grows or
        // shrinks about a point on the text itself.
        if (this.scaleHorizontal == 100.0 && this.scaleVertical == 100.0)
        {
            RectangleF2 cliMask = new RectangleF2(0, 0, style.styleSheet.width, style.styleSheet.height);
            matrix = this.computeTransform(style, cliMask, fontSize, canvas);
        }
        else
        {
            RectangleF2 cliMask = originPath.getBounds().copy();
            matrix = this.computeTransform(style, cliMask, fontSize, canvas);
        }

        try {
            // Works on a deep clone so the caller's path is left untransformed.
            path = ObjectCasts.castTo(originPath.deepClone(), GraphicsPath2.class);
            path.transform(matrix);

            // margin that keeps the blurred shadow from being clipped
            int delta = 2;

            RectangleF2 bounds = path.getBounds().copy();

            // Top-left corner of the bitmap in renderer space; for bounds at x=50 with blurRadius
            // 4 it is 50-4-2=44.
            PointF2 point = new PointF2(
                    bounds.getX() - (float)this.blurRadius - delta,
                    bounds.getY() - (float)this.blurRadius - delta);

            // Moves the path so that corner lands on the bitmap origin.
            Matrix2 translate = new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, -point.getX(), -point.getY());
            path.transform(translate);

            // Covers the bounds plus margin and blur on both sides; a 100x20 bound with blurRadius
            // 4 gives 100+4+8=112 by 20+4+8=32 pixels.
            double shiftedX = bounds.getWidth() + delta * 2 + 2.0 * this.blurRadius;
            double shiftedY = bounds.getHeight() + delta * 2 + 2.0 * this.blurRadius;
            bmp = new Bitmap2(ObjectCasts.toInt32(Double.valueOf(shiftedX), 14), ObjectCasts.toInt32(Double.valueOf(shiftedY), 14),
                    2498570);
            GraphicsContext graphics = TextLayoutHelper2.copyTextStyle(bmp, renderer);
            try {
                // Starts from a fully transparent colour, so pixels nothing is drawn on give zero
                // in the mask built below.
                graphics.drawBrush(Color2.fromArgb(0).copy());
                FontDescriptor fd = style.getFontObject();

                // ol stays null when the style has no outline or it is hidden, which skips the
                // outline stroke below.
                ol = style.getOutline() != null && style.getOutline().isVisible() ? style.getOutline().createPen() : null;

                fill = style.getFill() != null ? StyleResolver2.createBrush(style.getFill()) : DefaultBrushes.getDefault();

                // Only an outline with positive width is stroked, and its width is scaled by the
                // horizontal shadow scale: a 2-unit outline at 150% becomes 3.
                if(ol != null && ol.getWidth() > 0)
                {
                    Color2 fg = this.color.copy();
                    // For pen type 0, fg's alpha comes from withAlpha applied with the outline
                    // colour's alpha; other pen types keep the shadow colour's own alpha.
                    if(ol.getPenType() == 0)
                    {
                        TextLayoutHelper2.withAlpha(this.color.copy(), ol.getColor().getA()).copyTo(fg);
                    }

                    // The pen is opaque and carries fg's alpha in its blue channel; the readback
                    // loop multiplies alpha by blue, so that value ends up in the mask.
                    Pen2 pen = new Pen2(Color2.fromArgb(255, 0, 0, fg.getA() & 0xff).copy(), ol.getWidth() * (float)(this.scaleHorizontal / 100.0));
                    try
                    {
                        graphics.drawPath(pen, path);
                    }
                    finally
                    {
                        if (pen != null)
                            pen.dispose();
                    }
                }

                if(fill != null)
                {
                    // When brush is null, fg keeps the shadow colour's alpha and the path is
                    // filled unconditionally further down.
                    SolidBrush2 brush = ObjectCasts.castTo(fill, SolidBrush2.class);

                    Color2 fg = this.color.copy();
                    if(brush != null)
                    {
                        TextLayoutHelper2.withAlpha(this.color.copy(), brush.getColor().getA()).copyTo(fg);
                    }

                    SolidBrush2 shadowBrush = new SolidBrush2(Color2.fromArgb(255, 0, 0, fg.getA() & 0xff).copy());

                    try
                    {
                        // Bold fonts get an extra stroke 2% of the font size wide, 0.4 for size
                        // 20, thickening the mask like the heavier glyphs.
                        if(fd.isBold())
                        {
                            Pen2 pen = new Pen2(shadowBrush, fd.getSize() * 0.02f);
                            try
                            {
                                graphics.drawPath(pen, path);
                            }
                            finally
                            {
                                if (pen != null)
                                    pen.dispose();
                            }
                        }

                        if(brush != null)
                        {
                            // A solid fill with zero alpha casts no filled shadow; only the
                            // outline or bold stroke, if drawn, remains in the mask.
                            if((brush.getColor().getA() & 0xff) > 0)
                            {
                                graphics.drawPath(shadowBrush, path);
                            }
                        }
                        else
                        {
                            graphics.drawPath(shadowBrush, path);
                        }
                    }
                    finally
                    {
                        if (shadowBrush != null)
                            shadowBrush.dispose();
                    }
                }
            }
            finally
            {
                if (graphics != null)
                    graphics.dispose();
            }

            // Each pixel's alpha times its blue byte, shifted right by 8, goes into data32 as the
            // mask value; for alpha 255 and blue 200 that is 51000>>8 = 199. The colour bytes are
            // overwritten with the shadow colour in B, G, R order.
            byte[] data = TextLayoutHelper2.readPixelData(bmp);
            int[] data32 = new int[data.length];
            int c32 = 0;

            // alpha mask premultiplied by the drawn intensity; colour channels take the shadow colour
            byte b0 = this.color.getB();
            byte g0 = this.color.getG();
            byte r0 = this.color.getR();

            for(int i = 0; i < data.length; i += 4)
            {
                data32[c32++] = (byte)(((data[i + 3] & 255) * (data[i] & 255)) >> 8) & 255;
                data[i] = b0;
                data[i + 1] = g0;
                data[i + 2] = r0;
            }

            int[] data32b = new int[data32.length];
            int wid = bmp.getWidth();
            int hei = bmp.getHeight();

            // Fixed-scale styles blur with blurRadius/3 and four passes, independent of font size.
            if(style.isFixedScale())
            {
                GaussianBlur.blurPixels(data32, data32b, wid, hei, this.blurRadius / 3.0, 4);
            }
            else
            {
                // Otherwise the radius is scaled with the font size, and four passes are used only
                // for a short, tight shadow (distance under 2 and radius at most 4), three in
                // every other case.
                float k = ColorPalette2.scaleBlur(fontSize, (float)this.blurRadius);
                int passes = this.shadowDistance < 2 && this.blurRadius <= 4 ? 4 : 3;
                GaussianBlur.blurPixels(data32, data32b, wid, hei, k, passes);
            }

            int channel = 0;
            // Writes the blurred mask back as each pixel's alpha byte; the byte cast keeps the low
            // eight bits of each blurred value.
            for(int i = 3; i < data.length; i += 4)
            {
                data[i] = (byte)data32b[channel++];
            }

            TextLayoutHelper2.writePixelData(bmp, data);

            // Drawn at the padded corner computed above, so the bitmap realigns with the
            // transformed path.
            renderer.drawImage(
                bmp, point.getX(), point.getY(), bmp.getWidth(), bmp.getHeight());
        }
        finally
        {
            // Runs even if drawing throws; each resource is null-checked because an early failure
            // can leave it unassigned.
            if (ol != null)
                ol.dispose();
            if (fill != null)
                fill.dispose();
            if (bmp != null)
                bmp.dispose();
            if (path != null)
                path.dispose();
        }
    }

    /**
     * Composes skew, then scale, then offset, each about the point chosen by rectangleAlign. Skew
     * angles are in degrees and converted to radians inside the tangent. Scale is skipped when
     * both are 0 or both are 100.
     */
    public final Matrix2 computeTransform(TextRunStyle style, RectangleF2 bounds, float fontSize, boolean canvas)
    {
        // The three stages below are each multiplied onto this matrix with the same order flag, so
        // the order of the blocks decides how skew, scale and offset compose.
        Matrix2 matrix = new Matrix2();

        PointF2 alignedPoint = OuterShadowRenderer.getAlignedPoint(bounds.copy(), this.rectangleAlign).copy();

        // Translating to the aligned point, shearing and translating back keeps that point fixed;
        // a 30-degree skew becomes about 0.5236 radians before angleFactor.
        if(this.skewHorizontal != 0.0 || this.skewVertical != 0.0)
        {
            Matrix2 skewMatrix = new Matrix2();
            skewMatrix.translate(alignedPoint.getX(), alignedPoint.getY());
            skewMatrix.shear(
                (float)MathHelper.angleFactor(this.skewHorizontal * 3.141592653589793 / 180.0),
                (float)MathHelper.angleFactor(this.skewVertical * 3.141592653589793 / 180.0));
            skewMatrix.translate(-alignedPoint.getX(), -alignedPoint.getY());
            matrix.multiply(skewMatrix, 1);
        }

        if((this.scaleHorizontal != 0.0 || this.scaleVertical != 0.0) && !(this.scaleHorizontal == 100.0 && this.scaleVertical == 100.0))
        {
            Matrix2 scaleMatrix = new Matrix2();
            scaleMatrix.translate(alignedPoint.getX(), alignedPoint.getY());
            // A scaleHorizontal of 150 gives a factor of 1.5 about the aligned point.
            scaleMatrix.scale((float)(this.scaleHorizontal / 100.0), (float)(this.scaleVertical / 100.0));
            scaleMatrix.translate(-alignedPoint.getX(), -alignedPoint.getY());
            matrix.multiply(scaleMatrix, 1);
        }

        // Rotating by direction about the aligned point, translating along x and rotating back
        // cancels the rotation, leaving a shift of the scaled distance along the direction.
        if(this.direction != 0 || this.shadowDistance != 0.0)
        {
            Matrix2 rotationMatrix = new Matrix2();
            rotationMatrix.rotateAround(this.direction, alignedPoint.copy());

            // With a fixed-scale style or a NaN font size the distance stays unscaled; otherwise
            // scaleDistance derives it from the font size, the constants 0.75 and 48, and the
            // factor from getSizeFactor.
            float distance = 1.0f;
            if (!style.isFixedScale() && !FloatHelper.isNaN(fontSize))
            {
                float scaleFactor = this.getSizeFactor(fontSize, canvas);
                distance = ColorPalette2.scaleDistance(fontSize, 0.75f, 48f, scaleFactor);
            }

            rotationMatrix.translate(
                (float)(this.shadowDistance * distance), 0);
            rotationMatrix.rotateAround(-this.direction, alignedPoint.copy());
            matrix.multiply(rotationMatrix, 1);
        }

        return matrix;
    }

    /**
     * Picks a factor by font-size band, with separate canvas values below 24. Size 18 off canvas
     * gives 1.45, while 19 gives 1.55; a NaN size matches no band and keeps 1.6.
     */
    private float getSizeFactor(float fontSize, boolean isCanvas)
    {
        float k = 1.6f;
        if (fontSize < 10)
        {
            if (isCanvas)
                k = 1.4f;
            else
                k = 1.7f;
        }
        else if (fontSize >= 10 && fontSize <= 17)
        {
            if (isCanvas)
                k = 1.45f;
            else
                k = 1.65f;
        }
        else if (fontSize > 17 && fontSize <= 20)
        {
            if (isCanvas)
                k = 1.45f;
            else
                if (fontSize != 18)
                    k = 1.55f;
                else
                    k = 1.45f;
        }
        else if (fontSize > 20 && fontSize < 24)
        {
            if (isCanvas)
                k = 1.53f;
            else
                k = 1.62f;
        }

        // Sizes from 24 up pass through the chain above with k still at 1.6 and are set here
        // without regard to the canvas flag: 24 to under 48 gives 1.62, 48 to under 96 gives 1.55,
        // and 96 or more gives 1.6.
        if (fontSize >= 24 && fontSize < 48)
        {
            k = 1.62f;
        }
        else if (fontSize >= 48 && fontSize < 96)
        {
            k = 1.55f;
        }
        else if (fontSize >= 96)
            k = 1.6f;

        return k;
    }
}
