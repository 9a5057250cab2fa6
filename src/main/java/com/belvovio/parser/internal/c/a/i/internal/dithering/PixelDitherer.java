/*
 * Holds the state shared by the dithering loaders: image size, loading bounds, palette,
 * nearest-color finder, transparency key and memory scope. create picks a concrete ditherer.
 * Subclasses take pixels through process, quantize them against the palette and pass the result to
 * outputLoader. mapTransparent swaps the key color for the replacement color on the way out.
 */
package com.belvovio.parser.internal.c.a.i.internal.dithering;

import com.belvovio.parser.internal.c.a.i.ColorPaletteHelper;
import com.belvovio.parser.internal.c.a.i.DisposableObject;
import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.common.NearestColorPalette;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.c.a.i.internal.memory.SettingsHolder;

public abstract class PixelDitherer extends DisposableObject implements IPartialArgb32PixelLoader, SettingsHolder {

    private final int width;

    private final int height;

    /**
     * When false, key-color handling is switched off in mapTransparent and in the subclasses.
     */
    protected boolean hasTransparency = false;

    protected Rectangle bounds = new Rectangle();

    protected int keyColorStart = 0;

    /**
     * Color treated as transparent; taken from keyColorStart.
     */
    protected int keyColor = 0;

    protected int keyColorEnd = 0;

    /**
     * Written in place of keyColor; taken from keyColorEnd.
     */
    protected int replacementColor = 0;

    protected final IPartialArgb32PixelLoader outputLoader;

    protected IColorPalette palette;

    protected NearestColorPalette nearestColorFinder;

    /**
     * Null until setState is called, in which case getState returns MemoryScope.DEFAULT.
     */
    private MemoryScope state;

    protected PixelDitherer(int width,
                            int height,
                            int bits,
                            Rectangle bounds,
                            IPartialArgb32PixelLoader outputLoader,
                            IColorPalette palette) {
        this.outputLoader = outputLoader;
        this.width = width;
        this.height = height;
        // The caller's bounds are copied into this instance's own rectangle.
        bounds.CloneTo(this.bounds);

        // Without a palette, bits picks a default: 1 gives monochrome, 4 and 8 give grayscale, and
        // any other value throws.
        if (palette == null) {
            switch (bits) {
                case 1:
                    this.palette = ColorPaletteHelper.createMonochrome();
                    break;
                case 4:
                    this.palette = ColorPaletteHelper.create4BitGrayscale(false);
                    break;
                case 8:
                    this.palette = ColorPaletteHelper.create8BitGrayscale(false);
                    break;
                default:
                    throw new ArgumentOutOfRangeException("bits");
            }
        } else {
            this.palette = palette;
        }
        // Lookup structure over the chosen palette, built once per instance.
        nearestColorFinder = new NearestColorPalette(this.palette);
    }

    protected PixelDitherer(int width,
                            int height,
                            int bits,
                            Rectangle bounds,
                            IPartialArgb32PixelLoader outputLoader,
                            boolean hasTransparency,
                            int keyColorStart,
                            int keyColorEnd,
                            IColorPalette palette) {
        this(width, height, bits, bounds, outputLoader, palette);
        this.hasTransparency = hasTransparency;
        this.keyColorStart = keyColorStart;
        // Subclasses compare pixels against keyColor and write replacementColor.
        this.keyColor = keyColorStart;
        this.keyColorEnd = keyColorEnd;
        this.replacementColor = keyColorEnd;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public final MemoryScope getState() {
        MemoryScope s = state;
        return s != null ? s : MemoryScope.DEFAULT;
    }

    @Override
    public final void setState(MemoryScope state) {
        this.state = state;
    }

    public static PixelDitherer create(
            int ditheringMethod,
            int numberOfEntries,
            IColorPalette inputPalette,
            int width,
            int height,
            Rectangle bounds,
            IPartialArgb32PixelLoader outputLoader) {
        // Uses no transparency, with both key colors 0.
        return create(ditheringMethod, numberOfEntries, inputPalette, width, height, bounds, outputLoader, false, 0, 0);
    }

    // 0 selects nearest color mapping, 1 selects Floyd-Steinberg error diffusion
    public static PixelDitherer create(
            int ditheringMethod,
            int numberOfEntries,
            IColorPalette inputPalette,
            int width,
            int height,
            Rectangle bounds,
            IPartialArgb32PixelLoader outputLoader,
            boolean hasTransparency,
            int keyColorStart,
            int keyColorEnd) {
        PixelDitherer dither;
        switch (ditheringMethod) {
            case 0:
                // Nearest-color mapping ignores inputPalette and gets a default palette, with
                // numberOfEntries passed as bits.
                dither = new NearestColorDitherer(width, height, bounds, numberOfEntries, outputLoader,
                        hasTransparency, keyColorStart, keyColorEnd);
                break;
            case 1:
                // Error diffusion uses inputPalette when one is given; otherwise it gets the
                // default palette from numberOfEntries.
                dither = new FloydSteinbergDitherer(width, height, bounds, numberOfEntries, inputPalette, outputLoader,
                        hasTransparency, keyColorStart, keyColorEnd);
                break;
            default:
                throw new ArgumentOutOfRangeException("ditheringMethod");
        }
        return dither;
    }

    @Override
    public abstract void process(Rectangle bounds, int[] pixels, Point colorRangeFrom, Point colorRangeTo);

    // Replaces the key color with the replacement color when transparency is enabled
    protected int mapTransparent(int color) {
        int c = color;
        // Only an exact match of the whole ARGB value is replaced.
        if (hasTransparency && color == keyColor) {
            c = replacementColor;
        }
        return c;
    }
}
