/*
 * Reduces image colours to a palette of a given size through a PaletteQuantizer. A plain pixel
 * array goes through quantize and then quantizeBatch in one step. For a TiffImageData with no
 * allocation limit, the whole image is processed as one array. With a limit, or when that runs out
 * of memory, the image is split into tiles and drawn twice. The first pass feeds each tile to the
 * quantizer's histogram, one palette is built, and the second pass remaps and writes back each
 * tile.
 */
package com.belvovio.parser.internal.palette;

import com.belvovio.parser.internal.allocation.AllocatorFactory;
import com.belvovio.parser.internal.allocation.ArrayChunk;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.imaging.Code39Decoder;
import com.belvovio.parser.internal.imaging.ColorPalette2;
import com.belvovio.parser.internal.imaging.ImageAllocator;
import com.belvovio.parser.internal.imaging.PaletteFilterBase;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.imaging.TileSplitter;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.util.TypeUtils;

import java.util.Iterator;

public class PaletteAdjuster {
    // Methods
    public static PathData adjustPalette(int[] pixels, Rectangle2 bounds, int newBpp) {
        // newBpp becomes a colour count, so 4 bits gives 16. Filter 1 selects the histogram
        // quantizer, and threshold 0 is the only distance mode colorDistance accepts.
        int count = ColorDepthTable.getColorCount(newBpp);
        return adjustPalette(pixels, bounds.toRectangle(), count, 1, 0);
    }

    static PathData adjustPalette(int[] pixels, Rectangle2 bounds, int newCount, int filter, int threshold) {
        PathData palette = null;
        PaletteQuantizer quantizer = PaletteQuantizer.create(filter);
        try {
            palette = quantizer.quantize(pixels, newCount);
            if (palette != null) {
                int[] colors = palette.getValues();
                // Pixels are remapped only for palettes with 2 to 256 entries and a power-of-two
                // count. Otherwise the quantized palette is returned and the pixels are left as
                // they were.
                if (PaletteQuantizer.isValidPalette(palette)) {
                    // Rewrites the caller's pixel array in place with nearest palette colours.
                    quantizer.quantizeBatch(pixels, palette, threshold);
                    // The returned palette is rebuilt from the value array read before remapping.
                    palette = new ColorPalette2(colors);
                }
            }
            return palette;
        } catch (OutOfMemoryError ex) {
            throw new BaseXmpException("Not enough memory for color palette adjustment. ", ex);
        }
    }

    static PathData adjustImage(TiffImageData image, int newCount) {
        return adjustImage(image, newCount, 1, 0);
    }

    static PathData adjustImage(TiffImageData image, int newCount, int filter, int threshold) {
        try {
            Rectangle2 bounds = new Rectangle2(0, 0, image.getWidth(), image.getHeight());
            // Only images that are PaletteFilterBase have a palette; any other image returns null
            // and is not changed.
            PathData palette = getPalette(image);
            if (palette == null) {
                return null;
            }
            PaletteQuantizer quantizer = PaletteQuantizer.create(filter);
            // A zero allocation limit allows loading the whole image as one array.
            if (ImageAllocator.getAllocationLimit() == 0) {
                try {
                    int[] pixels = image.getPixels(bounds.toRectangle());
                    palette = quantizer.quantize(pixels, newCount);
                    if (palette != null) {
                        int[] colors = palette.getValues();
                        if (PaletteQuantizer.isValidPalette(palette)) {
                            pixels = quantizer.quantizeBatch(pixels, palette, threshold);
                            setPalette(image, new ColorPalette2(colors));
                        }
                    }
                    // Written back over the full image area. When the palette was null or not
                    // valid, the array is unchanged, because quantize only reads it.
                    image.setPixels(new Rectangle2(IntPoint.EMPTY.copy(), bounds.getSize().copy()), pixels);
                    return palette;
                } catch (OutOfMemoryError e) {
                    // Fall back to tiled processing
                }
            }
            // Tile size is taken from the width and height of the chunk that the shared allocator
            // returns for an area the size of the image.
            Rectangle2 namespace = computeBounds(image.getNamespace().toRectangle()).toRectangle();
            ObjectList<Rectangle2> tiles = TileSplitter.splitTiles(image.getNamespace().toRectangle(), namespace.toRectangle());
            // First pass: each tile's pixels are only added to the histogram and index map;
            // nothing is written to the image.
            PaletteQuantizeStage quantizeStage = new PaletteQuantizeStage(quantizer, newCount);
            Iterator<Rectangle2> it = tiles.iterator();
            try {
                while (it.hasNext()) {
                    image.drawRegion(it.next().toRectangle(), quantizeStage);
                }
            } finally {
                if (TypeUtils.is(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }

            // The palette is built once, after every tile has been sampled, so all tiles are
            // remapped against the same palette.
            PaletteRemapper remapStage = new PaletteRemapper(quantizer, image, quantizeStage.createPalette(), threshold);
            Iterator<Rectangle2> it1 = tiles.iterator();
            try {
                while (it1.hasNext()) {
                    image.drawRegion(it1.next().toRectangle(), remapStage);
                }
            } finally {
                if (TypeUtils.is(it1, Disposable.class)) {
                    ((Disposable) it1).dispose();
                }
            }

            // The new palette is stored only if the palette read from the image before quantizing
            // passes isValidPalette.
            if (remapStage.getPalette() != null) {
                int[] colors = remapStage.getPalette().getValues();
                if (PaletteQuantizer.isValidPalette(palette)) {
                    setPalette(image, new ColorPalette2(colors));
                }
            }
            return remapStage.getPalette();
        } catch (RuntimeException ex) {
            // Runtime failures from any step, tiled passes included, are rethrown wrapped with a
            // message.
            throw new BaseXmpException("Can't perform color palette adjustment.", ex);
        }
    }

    static PathData getPalette(TiffImageData image) {
        PaletteFilterBase palettedImage = TypeUtils.cast(image, PaletteFilterBase.class);
        if (palettedImage != null) {
            return palettedImage.getPalette();
        }
        return null;
    }

    static void setPalette(TiffImageData image, PathData value) {
        PaletteFilterBase palettedImage = TypeUtils.cast(image, PaletteFilterBase.class);
        if (palettedImage != null) {
            palettedImage.setPalette(value);
        }
    }

    private static Rectangle2 computeBounds(Rectangle2 bounds) {
        // Only the chunk's dimensions are used; they set the tile size.
        ArrayChunk<Integer> chunk = AllocatorFactory.getShared(0).allocate(Integer.class, bounds.getWidth(), bounds.getHeight());
        return new Rectangle2(bounds.getX(), bounds.getY(), chunk.getWidth(), chunk.getHeight());
    }

    // Inner types
    private static class PaletteRemapper implements IntArrayCallback {
        private PaletteQuantizer quantizer;
        private PathData palette;
        private Code39Decoder image;
        private int dither;

        public PaletteRemapper(PaletteQuantizer newQuantizer, Code39Decoder newImage, PathData newPalette, int newDither) {
            quantizer = newQuantizer;
            palette = newPalette;
            image = newImage;
            dither = newDither;
        }

        public final PathData getPalette() {
            return palette;
        }

        /**
         * The index map already holds every pixel value seen in the first pass, because addSamples
         * collects with force. Entries are matched again for each tile, but an entry that already
         * holds a palette colour matches itself at distance 0 and stays the same. The mapped array
         * is then written back through the image's PaletteFilterBase view.
         */
        public final void draw(Rectangle2 bounds, int[] pixels, IntPoint offset, IntPoint size) {
            quantizer.remapEntries(palette);
            int[] result = quantizer.mapBatch(pixels, palette, dither);
            TypeUtils.<PaletteFilterBase>cast(image, PaletteFilterBase.class).writeArea(bounds.toRectangle(), result);
        }
    }

    private static class PaletteQuantizeStage implements IntArrayCallback {
        private PaletteQuantizer quantizer;
        private int newCount;

        public PaletteQuantizeStage(PaletteQuantizer newQuantizer, int max) {
            quantizer = newQuantizer;
            newCount = max;
        }

        public final PathData createPalette() {
            // Called once, after all tiles have been drawn through this stage.
            return quantizer.buildPalette(newCount);
        }

        public final void draw(Rectangle2 rectangle, int[] pixels, IntPoint offset, IntPoint size) {
            // Sampling only; the tile's pixel array is not modified.
            quantizer.addSamples(pixels);
        }
    }
}
