/*
 * Base for pixel processors that reduce a block of pixels to a palette and then hand the block on
 * to another PixelProcessor. The constructors record the image size, take the covered region from
 * source, settle on a palette (the one given, or a default chosen by bit depth) and build a
 * PaletteMapper over it. Subclasses use paletteMapper and mapIndex inside process. create chooses
 * the subclass from a numeric method code.
 */
package com.belvovio.parser.internal.dithering;

import com.belvovio.parser.internal.ported.libraries.imaging.internal.pixels.ColorPalette2;
import com.belvovio.parser.internal.ported.libraries.imaging.internal.pixels.PixelProcessor;
import com.belvovio.parser.internal.c.a.n.internal.raster.Callback;
import com.belvovio.parser.internal.ported.libraries.imaging.internal.raster.PaletteFactory;
import com.belvovio.parser.internal.ported.libraries.imaging.internal.raster.PaletteMapper;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.ported.libraries.imaging.system.exceptions.ArgumentOutOfRangeException;

public abstract class Dither implements PixelProcessor {
    protected boolean hasReplacement = false;
    protected final Rectangle2 pixels;
    protected int startIndex = 0;
    /**
     * Compared against whole pixel values, not palette positions, in mapIndex and in the
     * subclasses; the second constructor sets it from startIndex.
     */
    protected int transparentIndex = 0;
    protected int ditherLevel;
    /**
     * The value substituted for transparentIndex by mapIndex; the second constructor sets it from
     * ditherLevel.
     */
    protected int replacementIndex = 0;
    protected final PixelProcessor sourceProcessor;
    protected final ColorPalette2 palette;
    protected final PaletteMapper paletteMapper;
    private final int width;
    private final int height;

    protected Dither(int width, int height, int bitDepth, Rectangle2 source, PixelProcessor sourceProcessor,
                     ColorPalette2 palette) {
        pixels = new Rectangle2();
        this.sourceProcessor = sourceProcessor;
        this.width = width;
        this.height = height;

        source.copyTo(pixels);

        // Without an explicit palette, pick the default one for the bit depth.
        if (palette == null) {
            // Depths 1, 4 and 8 get the monochrome, 16-colour and 256-colour defaults, and any
            // other depth throws; when a palette is supplied the bit depth is not checked at all.
            switch (bitDepth) {
                case 1:
                    this.palette = PaletteFactory.createMonochrome();
                    break;
                case 4:
                    this.palette = PaletteFactory.create16Color(false);
                    break;
                case 8:
                    this.palette = PaletteFactory.create256Color(false);
                    break;
                default:
                    throw new ArgumentOutOfRangeException("bits");
            }
        } else {
            this.palette = palette;
        }

        // Built only after the palette field is settled, so the mapper always searches the palette
        // this instance actually uses.
        paletteMapper = new PaletteMapper(this.palette);
    }

    protected Dither(int width, int height, int bitDepth, Rectangle2 source, PixelProcessor sourceProcessor,
                     boolean hasReplacement, int startIndex, int ditherLevel, ColorPalette2 palette) {
        // Delegates the shared setup, then overrides the zero defaults, so transparentIndex ends
        // up equal to startIndex and replacementIndex equal to ditherLevel.
        this(width, height, bitDepth, source.copy(), sourceProcessor, palette);
        this.hasReplacement = hasReplacement;
        this.startIndex = startIndex;
        transparentIndex = startIndex;
        this.ditherLevel = ditherLevel;
        replacementIndex = ditherLevel;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Method 0 builds a PaletteDither, which drops the palette argument and always uses the
     * bit-depth default; method 1 builds an ErrorDiffusionDither with the given palette; any other
     * code throws.
     */
    public static Dither create(int ditheringMethod, int bitDepth, ColorPalette2 palette, int width, int height,
                                Rectangle2 source, PixelProcessor sourceProcessor, boolean hasReplacement,
                                int startIndex, int ditherLevel) {
        Dither dither;

        switch (ditheringMethod) {
            case 0:
                dither = new PaletteDither(width, height, source.copy(), bitDepth,
                        sourceProcessor, hasReplacement, startIndex, ditherLevel);
                break;
            case 1:
                dither = new ErrorDiffusionDither(width, height, source.copy(), bitDepth, palette,
                        sourceProcessor, hasReplacement, startIndex, ditherLevel);
                break;
            default:
                throw new ArgumentOutOfRangeException("ditheringMethod");
        }

        return dither;
    }

    /**
     * Same as the full overload with replacement off and both index values zero.
     */
    public static Dither create(int ditheringMethod, int bitDepth, ColorPalette2 palette,
                                int width, int height, Rectangle2 source, PixelProcessor sourceProcessor) {
        return create(ditheringMethod, bitDepth, palette, width, height, source.copy(), sourceProcessor,
                false, 0, 0);
    }

    @Override
    public abstract void process(Rectangle2 pixels, int[] pixelData, Callback size, Callback outputSize);

    // Substitutes the replacement value for the transparent one when replacement is enabled.
    protected int mapIndex(int index) {
        int mapped = index;

        // For example, with hasReplacement true, transparentIndex 5 and replacementIndex 9,
        // mapIndex(5) returns 9 while mapIndex(6) returns 6; with hasReplacement false every value
        // passes through.
        if (hasReplacement && (index == transparentIndex)) {
            mapped = replacementIndex;
        }

        return mapped;
    }
}
