/*
 * Base for processors that reduce pixels to a palette and then pass them to an inner
 * PixelProcessor. The constructors fix the image size, copy the working rectangle and choose a
 * palette: the one given or, when null, a default built from a bit depth of 1, 4 or 8. Subclasses
 * look up nearest entries through a PaletteIndexer built over that palette. Static create picks
 * the subclass by method number, and mapTransparent gives subclasses one place to swap the
 * transparent value for its replacement.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dithering;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.PaletteFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.PaletteIndexer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelprocessing.ColorMapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelprocessing.PixelProcessor;

public abstract class Dithering implements PixelProcessor {
    /**
     * The processor's own copy of the area to work on; the constructor copies into it, so later
     * changes to the caller's rectangle do not reach it.
     */
    protected final Rectangle2 workRect = new Rectangle2();
    protected boolean transparencyEnabled = false;
    protected int initialTransparentIndex = 0;
    protected int initialReplacementIndex;
    /**
     * transparentIndex and replacementIndex start equal to their initial values; subclasses
     * compare pixel or colour values against transparentIndex.
     */
    protected int transparentIndex = 0;
    protected int replacementIndex = 0;
    protected final PixelProcessor innerProcessor;
    protected final ColorMapData palette;
    protected final PaletteIndexer paletteIndexer;
    private final int width;
    private final int height;

    protected Dithering(int width, int height, int bitsPerPixel, Rectangle2 rectangle, PixelProcessor innerProcessor, ColorMapData palette) {
        this.innerProcessor = innerProcessor;
        this.width = width;
        this.height = height;
        rectangle.copyTo(this.workRect);

        // For example, a null palette with bitsPerPixel 4 gives PaletteFactory.create4Bit(false),
        // and bitsPerPixel 2 throws ArgumentOutOfRangeException. A non-null palette is used as it
        // is, whatever bitsPerPixel says.
        if (palette == null) {
            switch (bitsPerPixel) {
                case 1:
                    this.palette = PaletteFactory.createMonochrome();
                    break;

                case 4:
                    this.palette = PaletteFactory.create4Bit(false);
                    break;

                case 8:
                    this.palette = PaletteFactory.create8Bit(false);
                    break;

                default:
                    throw new ArgumentOutOfRangeException("bits");
            }
        }
        else {
            this.palette = palette;
        }

        // Built only after the palette field is fixed, so it indexes whichever palette was chosen.
        paletteIndexer = new PaletteIndexer(this.palette);
    }

    protected Dithering(
            int width,
            int height,
            int bitsPerPixel,
            Rectangle2 rectangle,
            PixelProcessor innerProcessor,
            boolean transparencyEnabled,
            int initialTransparentIndex,
            int initialReplacementIndex,
            ColorMapData palette) {
        // Size, rectangle and palette are set by the delegated constructor first; the transparency
        // fields are set afterwards, so current and initial values start out equal.
        this(width, height, bitsPerPixel, rectangle.copy(), innerProcessor, palette);
        this.transparencyEnabled = transparencyEnabled;
        this.initialTransparentIndex = initialTransparentIndex;
        this.transparentIndex = initialTransparentIndex;
        this.initialReplacementIndex = initialReplacementIndex;
        this.replacementIndex = initialReplacementIndex;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static Dithering create(
            int ditheringMethod,
            int bitsPerPixel,
            ColorMapData palette,
            int width,
            int height,
            Rectangle2 rectangle,
            PixelProcessor innerProcessor,
            boolean transparencyEnabled,
            int initialTransparentIndex,
            int initialReplacementIndex) {
        // 0 gives CachedDithering, which does not take the palette argument and builds a default
        // one from bitsPerPixel. 1 gives FloydSteinbergDithering with the palette passed on. Any
        // other value throws.
        switch (ditheringMethod) {
            case 0:
                return new CachedDithering(width, height, rectangle.copy(), bitsPerPixel, innerProcessor, transparencyEnabled, initialTransparentIndex, initialReplacementIndex);

            case 1:
                return new FloydSteinbergDithering(width, height, rectangle.copy(), bitsPerPixel, palette, innerProcessor, transparencyEnabled, initialTransparentIndex, initialReplacementIndex);

            default:
                throw new ArgumentOutOfRangeException("ditheringMethod");
        }
    }

    public static Dithering create(
            int ditheringMethod,
            int bitsPerPixel,
            ColorMapData palette,
            int width,
            int height,
            Rectangle2 rectangle,
            PixelProcessor innerProcessor) {
        // Shorthand for the full create with transparency off and both indices 0.
        return create(ditheringMethod, bitsPerPixel, palette, width, height, rectangle.copy(), innerProcessor, false, 0, 0);
    }

    @Override
    public abstract void process(Rectangle2 rectangle2, int[] pixels, Point2 start, Point2 end);

    /**
     * Returns replacementIndex only when transparency is on and the value equals transparentIndex.
     * For example, with transparentIndex 5 and replacementIndex 9, input 5 gives 9 and input 6
     * gives 6.
     */
    protected int mapTransparent(int colorIndex) {

        int retval = colorIndex;
        if (this.transparencyEnabled && colorIndex == this.transparentIndex) {
            retval = this.replacementIndex;
        }
        return retval;
    }
}
