package com.belvovio.parser.internal.core.port.runtime.internal.paint;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.lang.ref.WeakReference;

/**
 * Base class for affine-transformed raster paint contexts.
 */
abstract class AffineRasterContext implements PaintContext
{
    //region Static constants
    public static ColorModel directModel = new DirectColorModel(24, 0xFF0000, 0x00FF00, 0x0000FF);
    public static ColorModel defaultModel = ColorModel.getRGBdefault();
    //endregion

    //region Fields
    ColorModel colorModel;
    int width;
    int height;
    int minWidth;
    WritableRaster buffer;
    double translateX;
    double translateY;
    double scaleX;
    double shearY;
    double shearX;
    double scaleY;
    int scaleXInt;
    int shearYInt;
    int scaleXFrac;
    int shearYFrac;
    int shearXInt;
    int shearXFrac;
    int scaleYInt;
    int scaleYFrac;
    //endregion

    //region Static fields
    private static WeakReference<Raster> directCache;
    private static WeakReference<Raster> defaultCache;
    //endregion

    //region Constructor
    /**
     * Creates a context that maps device coordinates back into a source
     * raster of the given size through the inverse of the transform.
     *
     * @param  model The color model of the source.
     * @param  transform The transform from source space to device space.
     * @param  width Width of the source raster.
     * @param  height Height of the source raster.
     * @param  minWidth Minimum width of single-row tiles.
     */
    AffineRasterContext(ColorModel model, AffineTransform transform, int width, int height, int minWidth)
    {
        this.colorModel = normalizeModel(model);
        this.width = width;
        this.height = height;
        this.minWidth = minWidth;
        try 
        {
            transform = transform.createInverse();
        } 
        catch(NoninvertibleTransformException ex) 
        {
            // The transform is not invertible.
            transform.setToScale(0, 0);
        }
        // Each inverse-transform step is wrapped to the source size, since a step of a whole
        // source width lands on the same pixel. For example, a scale of 2.5 on a width of 2
        // becomes 0.5.
        this.scaleX = wrap(transform.getScaleX(), width);
        this.shearY = wrap(transform.getShearY(), height);
        this.shearX = wrap(transform.getShearX(), width);
        this.scaleY = wrap(transform.getScaleY(), height);
        this.translateX = transform.getTranslateX();
        this.translateY = transform.getTranslateY();
        // The whole part and the 31-bit fraction of each step are kept apart so fillTile can step
        // with integer adds only.
        this.scaleXInt = (int)scaleX;
        this.shearYInt = (int)shearY;
        this.scaleXFrac = toFixedFraction(scaleX);
        this.shearYFrac = toFixedFraction(shearY);
        this.shearXInt = (int)shearX;
        this.scaleYInt = (int)scaleY;
        this.shearXFrac = toFixedFraction(shearX);
        this.scaleYFrac = toFixedFraction(scaleY);
    }
    //endregion

    //region Methods
    /**
     * Release the resources allocated for the context.
     */
    public void dispose()
    {
        recycleRaster(colorModel, buffer);
    }

    /**
     * Return the ColorModel of the output.
     * 
     * @return {@link ColorModel} of the Raster objects provide by this {@link PaintContext}.
     */
    public ColorModel getColorModel()
    {
        return colorModel;
    }
    
    /**
     * Return a Raster containing the colors generated for the graphics
     * operation. The same buffer is reused while it is large enough.
     *
     * @param  x x coordinate of the upper left corner of device space being 
     *            requested.
     * @param  y y coordinate of the upper left corner of the device space being 
     *            requested.
     * @param  w width of the device space being requested.
     * @param  h height of the device space being requested.
     * @return Raster containing the colors the PaintContext generates.
     */
    public Raster getRaster(int x, int y, int w, int h)
    {
        if (buffer == null ||
            buffer.getWidth() < w ||
            buffer.getHeight() < h)
        {
            // A single-row request is widened to at least minWidth so the next rows of a scanline
            // can reuse this buffer rather than allocate again.
            buffer = createTile(h == 1 ? Math.max(w, minWidth) : w, h);
        }

        // The device origin is mapped through the inverse transform and wrapped, so any request
        // position lands inside the source and the image repeats as a tile.
        double nx = wrap(translateX + x * scaleX + y * shearX, width);
        double ny = wrap(translateY + x * shearY + y * scaleY, height);

        fillTile((int) nx, (int) ny,
                 toFixedFraction(nx), toFixedFraction(ny),
                 w, h, 
                 width, height,
                 scaleXInt, scaleXFrac, 
                 shearYInt, shearYFrac,
                 shearXInt, shearXFrac,
                 scaleYInt, scaleYFrac);
        // The buffer stays owned by this context and is returned as is; callers see its contents
        // change on the next getRaster call.
        releaseBuffer(buffer);
        return buffer;
    }
    
    /**
     * Releases buffer {@link WritableRaster} instance.
     * 
     * @param raster The {@link WritableRaster} to release.
     */
    public void releaseBuffer(WritableRaster raster)
    {
        // Do nothing here.
    }
    
    /**
     * Creates a paint context for the specified image.
     * 
     * @param bimg The input image. 
     * @param xform The {@link AffineTransform}.
     * @param schemeHints The rendering hints.
     * @param rect The device bounds; its width is used as the minimum tile width.
     * @return The new {@link PaintContext}.
     */
    public static PaintContext createContext(BufferedImage bimg, 
                                            AffineTransform xform,
                                            RenderingHints schemeHints,
                                            Rectangle rect)
    {
        WritableRaster raster = bimg.getRaster();
        ColorModel cm = bimg.getColorModel();
        int maxw = rect.width;
        // An explicit interpolation hint wins. Without one, only quality rendering turns on
        // bilinear blending.
        Object hint = schemeHints.get(RenderingHints.KEY_INTERPOLATION);
        boolean interpolate = false;
        if (hint == null) {
            hint = schemeHints.get(RenderingHints.KEY_RENDERING);
            interpolate = (hint == RenderingHints.VALUE_RENDER_QUALITY);
        } else {
            interpolate = (hint != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        }
        
        return new ImageRasterContext(raster, cm, xform, maxw, interpolate);
    }
    
    /**
     * Creates tile.
     * 
     * @param w The specified fixed width. 
     * @param h The specified fixed height.
     * @return The {@link WritableRaster} tile object. 
     */
    public abstract WritableRaster createTile(int w, int h);
    
    /**
     * Fills the buffer with source pixels. Per destination column the source
     * position advances by (xWhole, xDen) in x and (yWhole, yDen) in y; per
     * destination row by (fx, fxdenom) in x and (fy, fydenom) in y. The second
     * value of each pair is a fraction scaled into the low 31 bits.
     */
    public abstract void fillTile(int x, int y,
                                  int xf, int yf,
                                  int width, int height, 
                                  int sourceWidth, int sourceHeight, 
                                  int xWhole, int xDen, 
                                  int yWhole, int yDen,
                                  int fx, int fxdenom, 
                                  int fy, int fydenom);    

    /**
     * Only the fractional part is kept, scaled by 0x7fffffff, so 0.5 gives about 0x3fffffff. A
     * negative input gives a negative result, which is why values are wrapped first.
     */
    static int toFixedFraction(double frac)
    {
        // Scales the fractional part into the range 0 - 0x7fffffff.
        return (int) ((frac % 1) * 0x7fffffff);
    }
    
    /**
     * Returns val reduced into [0, max). For example, wrap(-1, 10) gives 9. The check after adding
     * max covers a tiny negative value that rounds up to exactly max.
     */
    static double wrap(double val, double max) 
    {
        val = val % max;
        if (val < 0) 
        {
            val += max;
            if (val >= max) 
            {
                val = 0;
            }
        }
        return val;
    }

    /**
     * Weights the four neighbours by 12-bit fractions whose product adds to 4096*4096 = 2^24. Each
     * channel is then rounded by adding 2^23 and shifting right by 24.
     */
    public static int bilinearBlend(int p[], int xf, int yf)
    {
        int sa, sr, sg, sb;
        int blend;
        int nr, ng, nb;
        
        // Only the top 12 of the 31 fraction bits are kept, so each weight fits in 0..4096 and a
        // product cannot overflow an int.
        xf = (xf >>> 19);
        yf = (yf >>> 19);
        
        sa = sr = sg = sb = 0;
        nr = ng = nb = 0;
        
        for (int st = 0; st < 4; st++)
        {
            int argb = p[st];

            // Flipping xf each pass and yf every other pass gives the weights (1-x)(1-y), x(1-y),
            // (1-x)y and xy in the order p[0] to p[3].
            xf = 4096 - xf;
            if ((st & 0x1) == 0) 
            {
                yf = 4096 - yf;
            }
            blend = xf * yf;
            
            if (blend == 0) { continue; }
            
            int weightedAlpha = (argb >>> 24) * blend;
            
            sa += weightedAlpha;
            if (weightedAlpha != 0) 
            {
                sr += ((argb >>> 16) & 0xff) * blend;
                sg += ((argb >>> 8) & 0xff) * blend;
                sb += (argb & 0xff) * blend;
            } 
            else 
            {
                // Colour from fully transparent neighbours is kept apart and added only when some
                // opaque colour exists, so transparent pixels do not darken the edges.
                nr += ((argb >>> 16) & 0xff) * blend;
                ng += ((argb >>> 8) & 0xff) * blend;
                nb += (argb & 0xff) * blend;
            }
        }
        if (sr != 0) 
        {
            sr += nr;
        }
        if (sg != 0) 
        {
            sg += ng;
        }
        if (sb != 0) 
        {
            sb += nb;
        }
        
        return ((((sa + (1 << 23)) >>> 24) << 24) |
                (((sr + (1 << 23)) >>> 24) << 16) |
                (((sg + (1 << 23)) >>> 24) << 8)  |
                (((sb + (1 << 23)) >>> 24) << 0));
    }

    /**
     * Equal models are swapped for the shared instances, because the raster cache below matches by
     * identity.
     */
    private static ColorModel normalizeModel(ColorModel cm)
    {
        if (directModel == cm || directModel.equals(cm)) 
        {
            cm = directModel;
        } 
        else if (defaultModel == cm || defaultModel.equals(cm)) 
        {
            cm = defaultModel;
        }
        return cm;
    }
    //endregion

    static synchronized WritableRaster obtainRaster(ColorModel cm,
                                                    Raster srcRas,
                                                    int w, int h)
    {
        WritableRaster ret = null;
        
        if (directModel == cm)
        {
            if (directCache != null)
            {
                ret = (WritableRaster) directCache.get();
                if (ret != null && 
                    ret.getWidth() >= w && ret.getHeight() >= h) 
                {
                    directCache = null;
                    return ret;
                } 
            }
            if (w <= 32 && h <= 32) 
            {
                w = h = 32;
            }
        } 
        else if (defaultModel == cm)
        {
            if (defaultCache != null)
            {
                ret = (WritableRaster) defaultCache.get();
                if (ret != null && 
                    ret.getWidth() >= w && ret.getHeight() >= h) 
                {
                    defaultCache = null;
                    return ret;
                } 
            }
            if (w <= 32 && h <= 32) 
            {
                w = h = 32;
            }
        }
        
        if (srcRas != null)
        {
            return srcRas.createCompatibleWritableRaster(w, h);
        } 
        return cm.createCompatibleWritableRaster(w, h);
    }
    
    /**
     * Only the last raster is kept, and weakly, so the garbage collector may still reclaim it.
     * Other colour models are not cached.
     */
    static synchronized void recycleRaster(ColorModel cm, Raster ras)
    {
        if (ras == null) { return; }

        if (directModel == cm)
        {
            directCache = new WeakReference<Raster>(ras);
        } 
        else if (defaultModel == cm)
        {
            defaultCache = new WeakReference<Raster>(ras);
        }
    }
    
    /**
     * Paint context that samples a source raster, optionally with
     * bilinear interpolation.
     */
    static class ImageRasterContext extends AffineRasterContext
    {
        WritableRaster source;
        boolean useLookup;
        
        public ImageRasterContext(WritableRaster source,
                                  ColorModel model,
                                  AffineTransform af,
                                  int maxw,
                                  boolean useLookup)
        {
            super(model, af, source.getWidth(), source.getHeight(), maxw);
            this.source = source;
            this.useLookup = useLookup;
        }
        
        /**
         * Creates tile.
         * 
         * @param w The specified fixed width. 
         * @param h The specified fixed height.
         * @return The {@link WritableRaster} tile object. 
         */
        @Override
        public WritableRaster createTile(int w, int h)
        {
            return obtainRaster(colorModel, source, w, h);
        }
        
        @Override
        public void fillTile(int x, int y,
                            int xf, int yf, 
                            int width, int height,
                            int sourceWidth, int sourceHeight, 
                            int xWhole, int xDen, 
                            int yWhole, int yDen,
                            int fx, int fxdenom, 
                            int fy, int fydenom)
        {
            int ix = x;
            int iy = y;
            int ixf = xf;
            int iyf = yf;
            Raster src = source;
            WritableRaster dest = buffer;
            Object dData = null;
            int pix[] = useLookup ? new int[4] : null;
            for (int dy = 0; dy < height; dy++)
            {
                x = ix; y = iy; xf = ixf; yf = iyf;
                for (int dx = 0; dx < width; dx++)
                {
                    dData = src.getDataElements(x, y, dData);
                    if (useLookup)
                    {
                        // Need 4 pixels to interpolate from
                        int nxtx = x+1;
                        // The right and bottom neighbours wrap to column or row 0, which matches
                        // the tiling done by wrap.
                        if (nxtx >= sourceWidth) 
                        {
                            nxtx = 0;
                        }
                        int nxty = y+1;
                        if (nxty >= sourceHeight) 
                        {
                            nxty = 0;
                        }
                        pix[0] = colorModel.getRGB(dData);
                        dData = src.getDataElements(nxtx, y, dData);
                        pix[1] = colorModel.getRGB(dData);
                        dData = src.getDataElements(x, nxty, dData);
                        pix[2] = colorModel.getRGB(dData);
                        dData = src.getDataElements(nxtx, nxty, dData);
                        pix[3] = colorModel.getRGB(dData);
                        
                        int rgb = bilinearBlend(pix, xf, yf);
                        dData = colorModel.getDataElements(rgb, dData);
                    }
                    dest.setDataElements(dx, dy, dData);

                    xf += xDen;
                    // A fraction that overflows past 0x7fffffff turns negative. Masking off the
                    // sign bit and carrying one into the whole part keeps the sum exact.
                    if (xf < 0) 
                    {
                        xf &= 0x7fffffff;
                        x++;
                    }
                    x += xWhole;
                    // A single subtraction is enough because the steps were wrapped below the
                    // source size.
                    if (x >= sourceWidth) 
                    {
                        x -= sourceWidth;
                    }
                    
                    yf += yDen;
                    if (yf < 0) 
                    {
                        yf &= 0x7fffffff;
                        y++;
                    }
                    y += yWhole;
                    if (y >= sourceHeight) 
                    {
                        y -= sourceHeight;
                    }
                }
                ixf += fxdenom;
                if (ixf < 0) 
                {
                    ixf &= 0x7fffffff;
                    ix++;
                }
                ix += fx;
                if (ix >= sourceWidth) 
                {
                    ix -= sourceWidth;
                }
                
                iyf += fydenom;
                if (iyf < 0) 
                {
                    iyf &= 0x7fffffff;
                    iy++;
                }
                iy += fy;
                if (iy >= sourceHeight) 
                {
                    iy -= sourceHeight;
                }
            }
        }
    }
}
