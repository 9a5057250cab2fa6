/*
 * Adapts the TIFF loader to the javax.imageio ImageReader API. setInput accepts a Stream or an
 * ImageInputStream and drops cached results when the source changes. Each public query then calls
 * ensureParsed, which loads the image once through JpegLoader, collects its TiffTile elements as
 * the reader's images and records palette transparency per image. When two or more tiles make up
 * the whole result, they are merged into one canvas and the reader switches to combined mode,
 * which returns 4-byte ABGR images. Otherwise images are indexed and built from a 256-entry
 * palette.
 */
package com.belvovio.parser.internal.c.a.p.internal.reader;

import com.belvovio.parser.internal.c.a.p.internal.adapters.ImageInputStreamAdapter;
import com.belvovio.parser.internal.imaging.colormodel.BufferedImageFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter2;
import com.belvovio.parser.internal.c.a.p.internal.jpeg3.JpegLoader;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorPalette;
import com.belvovio.parser.internal.c.a.p.internal.records.PaletteTransparency;
import com.belvovio.parser.internal.c.a.p.internal.records.TiffTile;
import com.belvovio.parser.internal.c.a.p.internal.model.ImageElement;
import com.belvovio.parser.internal.c.a.p.internal.model.ImageHeader;
import com.belvovio.parser.internal.c.a.p.internal.model.TiffImage;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class TiffImageReader extends ImageReader {

    private Stream stream = null;

    /**
     * Set only after a complete parse, so a load that throws leaves it false and the next query
     * parses again.
     */
    private boolean initialized = false;
    private TiffImage tiff = null;
    private ImageHeader imageHeader;
    private GenericList<TiffTile> images = new GenericList();
    /**
     * Incremented together with each addition to images, so after parsing it equals images.size().
     */
    private int imageCount = 0;
    /**
     * True when the reader outputs ARGB images instead of indexed ones; set either by tile merging
     * or by transparency across several images.
     */
    private boolean combined = false;

    /**
     * Maps an image index to its transparent palette entry (0..255); images without an entry have
     * no transparency.
     */
    private Map<Integer, Integer> transparentIndices = new HashMap();

    public TiffImageReader(ImageReaderSpi spi) {
        super(spi);
    }

    @Override
    public void setInput(Object object) {
        // Kept so a new source can be detected; the cached parse state is reset only when the
        // stream object actually changes.
        Stream previous = this.stream;
        if (object instanceof Stream)
            this.stream = (Stream) object;
        else {
            if (object instanceof ImageInputStream) {
                try {
                    this.stream = ImageInputStreamAdapter.wrap((ImageInputStream) object);
                } catch (IOException ignored) {
                    // A failed wrap leaves the stream null, and the check below turns that into an
                    // IllegalArgumentException.
                    this.stream = null;
                }
            }
        }

        if (stream == null)
            throw new IllegalArgumentException("Incorrect input type!");
        if (stream != previous) {
            initialized = false;
            // ensureParsed appends to images and increments imageCount, so both must be cleared
            // here, or a second source would add to the first one's images.
            images = new GenericList();
            imageCount = 0;
            combined = false;
            transparentIndices.clear();
        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        ensureParsed();
        return imageCount;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        this.ensureParsed();

        return images.get_Item(imageIndex).getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        this.ensureParsed();

        return images.get_Item(imageIndex).getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        ensureParsed();

        List<ImageTypeSpecifier> list = new ArrayList(1);

        if (combined) {
            list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
        } else {
            ColorPaletteInfo colorPaletteInfo = buildPaletteInfo(imageIndex);
            byte[] alphas = null;
            // Opaque everywhere except the transparent entry; for example, index 5 gives alphas[5]
            // = 0 and 0xFF in the other 255 entries.
            if (colorPaletteInfo.transparentIndex >= 0) {
                alphas = new byte[colorPaletteInfo.size];
                Arrays.fill(alphas, (byte) 0xFF);
                alphas[colorPaletteInfo.transparentIndex] = 0;
            }
            // bits is always 8 here, because buildPaletteInfo fixes the palette size at 256.
            list.add(ImageTypeSpecifier.createIndexed(colorPaletteInfo.reds, colorPaletteInfo.greens, colorPaletteInfo.blues, alphas, colorPaletteInfo.bits, DataBuffer.TYPE_BYTE));
        }

        return list.iterator();
    }

    private IndexColorModel createColorModel(int imageIndex) throws IOException {
        this.checkImageIndex(imageIndex);
        ColorPaletteInfo colorPaletteInfo = buildPaletteInfo(imageIndex);
        return new IndexColorModel(colorPaletteInfo.bits, colorPaletteInfo.size, colorPaletteInfo.reds, colorPaletteInfo.greens, colorPaletteInfo.blues,
                colorPaletteInfo.transparentIndex);
    }

    /**
     * The tile's own color map takes priority over the image-wide map from tiff; if neither
     * exists, an IllegalArgumentException is thrown.
     */
    private ColorPaletteInfo buildPaletteInfo(int imageIndex) {
        ColorPalette palette = null;

        if (images.get_Item(imageIndex).getColorMap() != null) {
            palette = images.get_Item(imageIndex).getColorMap();
        } else {
            palette = tiff.getColorMap();
        }

        if (palette == null)
            throw new IllegalArgumentException("palette == null");

        int size = 256;
        byte[] r = new byte[size];
        byte[] g = new byte[size];
        byte[] b = new byte[size];

        // At most 256 colors are copied. Entries past the palette's size stay zero (black), and a
        // larger palette is cut off after entry 255.
        int colorCount = Math.min(palette.getSize(), size);
        for (int index = 0; index < colorCount; index++) {
            int argb = palette.getColor(index);
            // Splits an ARGB int into bytes and drops alpha; for example, 0xFF336699 gives r 0x33,
            // g 0x66 and b 0x99.
            r[index] = (byte) ((argb >> 16) & 0xff);
            g[index] = (byte) ((argb >> 8) & 0xff);
            b[index] = (byte) ((argb >> 0) & 0xff);
        }

        // Because size is fixed at 256, this chain always selects 8 bits per index.
        int bits = 0;
        if (size == 2)
            bits = 1;
        else if (size == 4)
            bits = 2;
        else if (size == 8 || size == 16)
            bits = 4;
        else
            bits = 8;

        boolean hasTransparency = transparentIndices.containsKey(imageIndex);

        ColorPaletteInfo info = new ColorPaletteInfo();
        // -1 means no transparent entry; createColorModel passes the value on to IndexColorModel.
        info.transparentIndex = hasTransparency ? transparentIndices.get(imageIndex) : -1;
        info.reds = r;
        info.greens = g;
        info.blues = b;
        info.size = size;
        info.bits = bits;

        return info;
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        this.checkImageIndex(imageIndex);
        this.ensureParsed();

        TiffTile image = images.get_Item(imageIndex);
        // The map lookup yields null for an image that has no transparent index.
        return new TiffImageMetadata(transparentIndices.get(imageIndex), image, imageHeader, tiff);
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam imageReadParam) throws IOException {
        checkImageIndex(imageIndex);
        ensureParsed();

        if (imageReadParam == null) {
            imageReadParam = getDefaultReadParam();
        }
        // An index past the parsed images returns null rather than throwing.
        if (imageIndex >= images.size())
            return null;

        TiffTile tile = images.get_Item(imageIndex);
        int[] pixels = tile.readPixels(tile.getSampleCount());
        BufferedImage image = null;

        // Both branches size the result to the full image header rather than to the tile, so the
        // tile is drawn at its own offset inside it.
        if (combined) {
            image = BufferedImageFactory.createImage(imageHeader.getWidth(), imageHeader.getHeight(), 2498570);
        } else {
            IndexColorModel colorModel = createColorModel(imageIndex);
            image = new BufferedImage(colorModel, colorModel.createCompatibleWritableRaster(imageHeader.getWidth(), imageHeader.getHeight()), false, null);
        }

        // Clips the tile to the image. With top -2, left 3, a 10x5 tile and an 8x8 image, rows
        // 0..2 and columns 3..7 are drawn, and pixel (4, 1) reads index (4-3) + (1+2)*10 = 31.
        int top = tile.getTop();
        int left = tile.getLeft();
        int tileWidth = tile.getWidth();
        int startY = Math.max(top, 0);
        int maxY = (int) Math.min((long) top + tile.getHeight(), (long) image.getHeight());
        int startX = Math.max(left, 0);
        int maxX = (int) Math.min((long) left + tileWidth, (long) image.getWidth());

        for (int y = startY; y < maxY; y++) {
            for (int x = startX; x < maxX; x++) {
                // Computed in long so large offsets cannot overflow int; indices outside the
                // decoded array are skipped instead of failing.
                long pixelIndex = (long) (x - left) + (long) (y - top) * tileWidth;
                if (pixelIndex < 0 || pixelIndex >= pixels.length)
                    continue;
                // setRGB passes each ARGB value through the image's color model, so in indexed
                // mode the value is mapped onto the palette.
                image.setRGB(x, y, pixels[(int) pixelIndex]);
            }
        }

        return image;
    }

    /**
     * Parses the source at most once per input. Every public query calls this before touching
     * images, tiff or imageHeader.
     */
    private void ensureParsed() throws IOException {
        if (!initialized) {
            if (stream == null)
                throw new IllegalArgumentException("input object was not set");

            ByteWriter2 byteWriter = new ByteWriter2(stream);
            JpegLoader loader;

            loader = new JpegLoader();
            tiff = (TiffImage) loader.load(byteWriter, null);
            this.imageHeader = tiff.getImageHeader();

            ImageElement[] elements = tiff.getElements();

            // Only a result made entirely of two or more tiles is merged: the element list is
            // replaced by a PaletteTransparency followed by one tile covering the whole image.
            if (allImageTiles(elements) && elements.length > 1) {
                tiff.clearElements();
                tiff.addElement(new PaletteTransparency());
                tiff.addElement(mergeTiles(tiff, elements));
                combined = true;
            }

            // A transparency record is keyed by imageCount when it is met, which is the index of
            // the next tile; for example, elements [tile, transparency 7, tile] give images 0 and
            // 1 and the map {1: 7}.
            for (final ImageElement element : tiff.getElements()) {
                if (element instanceof TiffTile) {
                    images.addItem((TiffTile) element);
                    imageCount++;
                } else if (element instanceof PaletteTransparency && ((PaletteTransparency) element).isTransparent()) {
                    int index = ((PaletteTransparency) element).getIndex() & 0xFF; // leave positive byte values

                    // Indices of images start with 0
                    transparentIndices.put(imageCount, index);
                }
            }

            // Transparency together with several images forces ARGB output, so getImageTypes and
            // read skip the indexed palette path.
            if (!transparentIndices.isEmpty() && images.size() > 1)
                combined = true;

            initialized = true;
        }
    }

    /**
     * Returns true for an empty array, which is why the caller also requires more than one
     * element.
     */
    private boolean allImageTiles(ImageElement[] elements) {
        for (ImageElement tile : elements) {
            if (!(tile instanceof TiffTile))
                return false;
        }
        return true;
    }

    /**
     * Builds one canvas of width times height pixels from the TiffImage dimensions and copies each
     * tile's decoded pixels into it row by row; where tiles overlap, later tiles overwrite earlier
     * ones.
     */
    private TiffTile mergeTiles(TiffImage imageHeader, ImageElement[] tiles) {
        long pixelCount = (long) imageHeader.getWidth() * imageHeader.getHeight();
        // Negative sizes, or more than Integer.MAX_VALUE pixels, cannot fit in one int array, so
        // they are rejected before allocation.
        if (imageHeader.getWidth() < 0 || imageHeader.getHeight() < 0 || pixelCount > Integer.MAX_VALUE)
            throw new IllegalArgumentException("Invalid image dimensions");
        TiffTile merged = new TiffTile(imageHeader.getWidth(), imageHeader.getHeight());
        int[] pixels = new int[(int) pixelCount];
        int mergedWidth = merged.getWidth();
        // The max guards against division by zero when the width is 0, in which case the pixel
        // count and height are also 0.
        int mergedHeight = pixels.length / Math.max(mergedWidth, 1);

        for (ImageElement img : tiles) {
            if (img instanceof TiffTile) {
                TiffTile tile = (TiffTile) img;

                int[] pixlstyle = tile.decodePixels(tile.getSampleCount());

                int top = tile.getTop();
                int left = tile.getLeft();
                int tileWidth = tile.getWidth();
                // Example: with a 100x50 canvas and a 20x20 tile at left 90, top 40, the tile
                // covers rows 40..49 and columns 90..99, giving rowLength 10. For row 45, psOffset
                // = 5*20 + 0 = 100 and offset = 45*100 + 90 = 4590.
                int startY = Math.max(top, 0);
                int maxY = (int) Math.min((long) top + tile.getHeight(), (long) mergedHeight);
                int startX = Math.max(left, 0);
                int maxX = (int) Math.min((long) left + tileWidth, (long) mergedWidth);
                int rowLength = maxX - startX;

                // A tile lying wholly outside the canvas, or one that decodes to null, contributes
                // nothing.
                if (rowLength <= 0 || pixlstyle == null)
                    continue;

                for (int y = startY; y < maxY; y++) {
                    long psOffset = (long) (y - top) * tileWidth + (startX - left);
                    long offset = (long) y * mergedWidth + startX;
                    // If a row would read or write past either array, the rest of that tile is
                    // skipped.
                    if (psOffset < 0 || psOffset + rowLength > pixlstyle.length
                            || offset + rowLength > pixels.length)
                        break;

                    System.arraycopy(pixlstyle, (int) psOffset, pixels, (int) offset, rowLength);
                }
            }
        }

        merged.setPixels(merged.getSampleCount(), pixels);
        return merged;
    }

    /**
     * Rejects only negative indices; an index at or past imageCount is left to later lookups such
     * as get_Item.
     */
    private void checkImageIndex(int i) {
        if (i < 0)
            throw new IndexOutOfBoundsException("imageIndex < 0!");
    }

    /**
     * Palette data shared by getImageTypes and createColorModel: size entries per channel, bits
     * per index, and -1 when there is no transparent entry.
     */
    private static class ColorPaletteInfo {
        private int transparentIndex = -1;
        private byte[] reds, greens, blues;
        private int size;
        private int bits;
    }
}
