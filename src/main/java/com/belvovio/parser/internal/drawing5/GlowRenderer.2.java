package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;

// Glow text effect
class GlowRenderer
{
    // <summary>
    // Initializes a new instance of the <see cref="GlowRenderer"/> class
    // </summary>
    // <param name="glowEffectiveData"> dataBlock describing the glow effect </param>
    public GlowRenderer( IGlowEffectiveData glowEffectiveData)
    {
        // Null is rejected here. An implementation other than GlowEffect fails the cast below with
        // ClassCastException. The color field already exists from its initializer, so copyTo has a
        // target.
        if (glowEffectiveData == null)
        {
            throw new ArgumentNullException("glowEffectiveData is null.");
        }
        ((GlowEffect) glowEffectiveData).getNativeColor().copyTo(this.color);
        this.radius = glowEffectiveData.getRadius();
    }

    // <summary>
    // Renders the text glow effect
    // </summary>
    // <param name="pageRenderer"> Renderer for the page </param>
    // <param name="textPath"> Text path for which the effect should be rendered </param>
    // <param name="textRunStyle"> Text run's style </param>
    public final void render( PageRenderer pageRenderer, GraphicsPath2 textPath, TextRunStyle textRunStyle)
    {
        // textRunStyle must not be null. No glow is drawn unless the text has an outline of
        // non-zero width or a visible fill.
        if( (textRunStyle.getOutline() != null && textRunStyle.getOutline().getWidth() != 0) || (textRunStyle.getFill() != null && textRunStyle.getFill().isVisible()))
        {
            // A zero radius or a fully transparent glow color skips all work. The alpha byte is
            // masked to read 0..255.
            if( this.radius != 0 && (color.getAlpha() & (0xff)) != 0)
            {
                double outerGlowRaduis = this.radius;

                Bitmap2 outerGlowBitmap = null;
                Pen2 fillPen = null;
                GraphicsContext outerGlowCopyGraphics = null;
                // This is a working copy; every brush and pen below gets its own further copy, so
                // this.color is never handed out.
                Color2 currentColor = this.color.copy();

                try
                {
                    fillPen = (textRunStyle.getFill() != null &&  textRunStyle.getFill().isVisible()) ? textRunStyle.getFill().getPen() : null;

                    // The path is cloned before the translation at 296, so the caller's path keeps
                    // its coordinates. The clone is disposed in the finally block.
                    textPath = ObjectCasts.castTo( textPath.deepClone(), GraphicsPath2.class);

                    RectangleF2 bounds = textPath.getBounds().getRectangle();

                    float paddingPen = 0;
                    if (fillPen != null)
                    {
                        paddingPen = fillPen.getWidth();
                    }

                    // master image
                    outerGlowBitmap = new Bitmap2( ObjectCasts.toInt32( Double.valueOf( bounds.getWidth() + 2 * outerGlowRaduis ), 14), ObjectCasts.toInt32( Double.valueOf( bounds.getHeight() + 2 * outerGlowRaduis ), 14 ) );

                    // The bitmap takes the page's resolution, so it matches the page when drawn.
                    // Without a page bitmap it keeps its default.
                    if (pageRenderer.getBitmap() != null)
                    {
                        outerGlowBitmap.setResolution( pageRenderer.getBitmap().getHorizontalResolution(), pageRenderer.getBitmap().getVerticalResolution() );
                    }

                    // The offset moves the text bounds in by pen width plus radius. Bounds at
                    // (50,40) with a pen width of 2 and a radius of 5 give an offset of (43,33),
                    // and the translated path then starts at (7,7).
                    PointF2 outerGlowOffset = new PointF2( (float) (bounds.getX() - (paddingPen + outerGlowRaduis)), (float) (bounds.getY() - (paddingPen + outerGlowRaduis)));
                    Matrix2 outerGlowTransform = new Matrix2();
                    outerGlowTransform.translate10( -outerGlowOffset.getX(), -outerGlowOffset.getY() );
                    textPath.transform( outerGlowTransform );

                    float fontSizeInPoints = textRunStyle.getFontSize();
                    boolean useSimpleApproach = false;

                    // Small radii with small fonts use a plain stroke instead of blurring. Radius
                    // 5 at 18pt uses the stroke. Radius 5 at 24pt blurs. Radius 9 at 12pt uses the
                    // stroke.
                    if( (outerGlowRaduis <= 4 && fontSizeInPoints <= 26) ||
                        (outerGlowRaduis <= 6 && fontSizeInPoints <= 20) ||
                        (outerGlowRaduis < 10 && fontSizeInPoints <= 12) )
                    {
                        useSimpleApproach = true;
                    }

                    outerGlowCopyGraphics = TextLayoutHelper2.copyTextStyle( outerGlowBitmap, pageRenderer);

                    if( !useSimpleApproach )
                    {
                        // Opaque mask color whose channel value carries the glow alpha
                        Color2 maskColor = Color2.fromArgb( 255, 0, 0, currentColor.getAlpha() & (0xff) ).copy();

                        // The same condition as at 273 guarantees fillPen is not null here. Its
                        // clone keeps the pen width and changes only the paint.
                        if( textRunStyle.getFill() != null && textRunStyle.getFill().isVisible() )
                        {
                            Pen2 outerGlowPen = ObjectCasts.castTo( fillPen.deepClone(), Pen2.class );
                            try
                            {
                                outerGlowPen.setPaint( maskColor.copy() );
                                outerGlowCopyGraphics.drawPath( outerGlowPen, textPath );
                            }
                            finally
                            {
                                if (outerGlowPen != null)
                                {
                                    outerGlowPen.dispose();
                                }
                            }
                        }

                        if (textRunStyle.getOutline() != null && textRunStyle.getOutline().getWidth() != 0)
                        {
                            SolidBrush2 outerGlowBrush = new SolidBrush2( maskColor.copy() );
                            try
                            {
                                outerGlowCopyGraphics.fillPath( outerGlowBrush, textPath );
                            }
                            finally
                            {
                                if (outerGlowBrush != null)
                                {
                                    outerGlowBrush.dispose();
                                }
                            }
                        }

                        // Work on the raw pixel bytes of the bitmap
                        byte[] buffer = TextLayoutHelper2.readPixelData( outerGlowBitmap );

                        // Each pixel is four bytes: blue, green, red, alpha. The mask color puts
                        // the glow alpha in the blue byte, which the loop reads before
                        // overwriting.
                        byte blue = currentColor.getBlue();
                        byte green = currentColor.getGreen();
                        byte red = currentColor.getRed();

                        // The buffer length must be a multiple of 4. Only buffer.length/4 entries
                        // are written; the rest stay 0.
                        int[] alphaPixels = new int[buffer.length];
                        int index = 0;
                        for (int i = 0; i < buffer.length; i += 4)
                        {
                            // Keep the mask value of the pixel
                            alphaPixels[index++] = buffer[i] & (0xff);
                            // Set color to draw edge
                            buffer[i] = blue;
                            buffer[i + 1] = green;
                            buffer[i + 2] = red;
                        }

                        int blurSize = 3;
                        float blurRadius = 1;

                        float deviation1, deviation2;
                        // Radius bands are up to 10, above 10 up to 20, and above 20. Each band
                        // uses its own pair of rate tables. At radius 8 and 14pt, RATES_1 gives
                        // 12.5 and RATES_2 gives 17.5, so the blurs get 0.64 and about 0.457.
                        if (outerGlowRaduis <= 10)
                        {
                            // dealing by curve interpolation
                            deviation1 = interpolate(HEIGHTS, RATES_1, fontSizeInPoints);
                            deviation2 = interpolate(HEIGHTS, RATES_2, fontSizeInPoints );
                        }
                        else if( outerGlowRaduis > 10 && outerGlowRaduis <= 20 )
                        {
                            // dealing by curve interpolation
                            deviation1 = interpolate( HEIGHTS, RATES_3, fontSizeInPoints );
                            deviation2 = interpolate( HEIGHTS, RATES_4, fontSizeInPoints );
                        }
                        else
                        {
                            // dealing by curve interpolation
                            deviation1 = interpolate( HEIGHTS, RATES_5, fontSizeInPoints );
                            deviation2 = interpolate( HEIGHTS, RATES_6, fontSizeInPoints );
                        }

                        int[] sourcePixels = new int[alphaPixels.length];
                        GaussianBlur.blurPixels( alphaPixels, sourcePixels, outerGlowBitmap.getWidth(), outerGlowBitmap.getHeight(), outerGlowRaduis / deviation1, blurSize);

                        int currentAlpha = currentColor.getAlpha() & (0xff);
                        // Any pixel the first blur reached is raised to the full glow alpha. This
                        // widens the shape before the second blur softens its edge.
                        for (int i = 0; i < sourcePixels.length; i++)
                        {
                            // Correct result alpha values to show full opaque shape
                            if (sourcePixels[i] != 0)
                            {
                                sourcePixels[i] = currentAlpha;
                            }
                        }
                        // The second blur writes back into alphaPixels, reusing it as the output.
                        GaussianBlur.blurPixels( sourcePixels, alphaPixels, outerGlowBitmap.getWidth(), outerGlowBitmap.getHeight(), outerGlowRaduis / deviation2, blurSize);

                        // Set received blurred alpha values
                        index = 0;
                        // Starting at 3 steps through the alpha byte of each pixel.
                        for (int i = 3; i < buffer.length; i += 4)
                        {
                            buffer[i] = (byte)alphaPixels[index++];
                        }
                        TextLayoutHelper2.writePixelData(outerGlowBitmap, buffer);
                    }
                    else
                    {
                        // Without blur, the stroke width is radius/5. Radius 5 gives 1.0, drawn
                        // directly in the glow color and alpha.
                        float lineWidth = 5;

                        if (textRunStyle.getFill() != null && textRunStyle.getFill().isVisible())
                        {
                            Pen2 outerGlowPen = ObjectCasts.castTo(fillPen.deepClone(), Pen2.class);
                            try
                            {
                                outerGlowPen.setPaint( currentColor.copy() );
                                outerGlowPen.setWidth( (float) outerGlowRaduis / lineWidth );
                                outerGlowCopyGraphics.drawPath(outerGlowPen, textPath);
                            }
                            finally
                            {
                                if (outerGlowPen != null)
                                {
                                    outerGlowPen.dispose();
                                }
                            }
                        }
                        else
                        {
                            Pen2 outerGlowPen = new Pen2( currentColor.copy(), (float)outerGlowRaduis / lineWidth);
                            try
                            {
                                outerGlowCopyGraphics.drawPath( outerGlowPen, textPath);
                            }
                            finally
                            {
                                if (outerGlowPen != null)
                                {
                                    outerGlowPen.dispose();
                                }
                            }
                        }

                        if( textRunStyle.getOutline() != null && textRunStyle.getOutline().getWidth() != 0)
                        {
                            SolidBrush2 outerGlowBrush = new SolidBrush2( currentColor.copy() );
                            try
                            {
                                outerGlowCopyGraphics.fillPath(outerGlowBrush, textPath);
                            }
                            finally
                            {
                                if (outerGlowBrush != null)
                                {
                                    outerGlowBrush.dispose();
                                }
                            }
                        }
                    }

                    // draw outer glow
                    pageRenderer.drawBitmap( outerGlowBitmap, outerGlowOffset.getX(), outerGlowOffset.getY(), outerGlowBitmap.getWidth(), outerGlowBitmap.getHeight() );
                }
                finally
                {
                    // Every resource is null-checked because an exception can occur before it is
                    // created.
                    if (fillPen != null)
                    {
                        fillPen.dispose();
                    }
                    if (outerGlowBitmap != null)
                    {
                        outerGlowBitmap.dispose();
                    }
                    if (outerGlowCopyGraphics != null)
                    {
                        outerGlowCopyGraphics.dispose();
                    }
                    if (textPath != null)
                    {
                        textPath.dispose();
                    }
                }
            }
        }
    }

    // Linear interpolation of the rate for the given font size in the table of font heights
    private float interpolate( float[] fontHeights, float[] rates, double fontSize)
    {
        // The two tables must pair one rate with each height.
        if (fontHeights.length != rates.length)
        {
            throw new ArgumentException("fontHeight and rates should have same number of elements");
        }
        // This is -Float.MAX_VALUE, so the first height always replaces it.
        float maxHeight = -3.4028235E38F;
        float minHeight = Float.MAX_VALUE;
        for (float height : fontHeights)
        {
            if (maxHeight < height)
            {
                maxHeight = height;
            }
            if (minHeight > height)
            {
                minHeight = height;
            }
        }
        // Out-of-range sizes clamp to the end rates. This takes the first and last entries as min
        // and max, which holds only for ascending heights.
        if (fontSize >= maxHeight)
        {
            return rates[rates.length - 1];
        }
        if (fontSize <= minHeight)
        {
            return rates[0];
        }
        int lower = 0;
        int upper = 0;
        // The scan needs ascending heights: the first larger height is the upper neighbour, and an
        // exact match returns its rate directly.
        for (int i = 0; i < fontHeights.length; i++)
        {
            if (fontSize < fontHeights[i])
            {
                lower = i - 1;
                upper = i;
                break;
            }
            if (fontSize == fontHeights[i])
            {
                lower = i;
                upper = i;
                break;
            }
        }
        if (lower == upper)
        {
            return rates[lower];
        }
        // Between 12 and 16 with rates 14.5 and 10.5, a size of 14 gives 14.5 + (-4/4)×2 = 12.5.
        return (float) (rates[lower] + (rates[upper] - rates[lower]) / (fontHeights[upper] - fontHeights[lower]) * (fontSize - fontHeights[lower]));
    }

    private Color2 color = new Color2();

    /**
     * Zero disables the effect at 262.
     */
    private double radius;

    /**
     * Every rate table must have 11 entries, like HEIGHTS, or interpolate throws
     * ArgumentException.
     */
    private static final float[] RATES_1 = new float[]{ 17.5f, 17.5f, 14.5f, 14.5f, 10.5f, 10.25f, 8.25f, 7.25f, 7.25f, 5.25f, 4.25f };

    private static final float[] RATES_2 = new float[]{ 17.5f, 17.5f, 17.5f,  17.5f, 17.5f, 14.25f, 10.5f, 10.5f, 6.25f, 5.25f, 4.75f };

    private static final float[] RATES_3 = new float[]{ 33.0f, 24.5f, 20.0f, 18.0f, 16.5f, 12.25f, 10.5f, 8.5f, 7.0f, 5.0f, 4.0f };

    private static final float[] RATES_4 = new float[]{ 33.0f, 24.0f, 20.0f, 18.0f, 18.5f, 12.25f, 10.5f, 8.5f, 7.0f, 5.5f, 4.5f };

    private static final float[] RATES_5 = new float[]{ 41.5f, 35.5f, 27.5f, 22.5f, 17.5f, 13.0f, 10.5f, 8.25f, 6.5f, 5.0f, 4.0f };

    private static final float[] RATES_6 = new float[]{ 41.5f, 35.5f, 27.5f, 22.5f, 17.5f, 13.5f, 11.0f, 8.25f, 6.75f, 5.0f, 4.25f };

    /**
     * Must stay ascending for the clamping and the scan in interpolate.
     */
    private static final float[] HEIGHTS = new float[]{ 4.0f, 6.0f, 8.0f, 12.0f, 16.0f, 24.0f, 32.0f, 48.0f, 64.0f, 96.0f, 128.0f };

}
