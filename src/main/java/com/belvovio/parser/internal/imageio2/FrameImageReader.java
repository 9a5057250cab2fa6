/*
 * Reads the frames of a multi-page TIFF-style image through the standard ImageIO ImageReader
 * contract, on top of the library's SeekableStream. setInput stores or wraps the stream and
 * discards parsed state when the stream changes. Each frame query then calls ensureLoaded, which
 * parses all pages once into a TiffImage2, and then checkIndex. read picks one of three pixel
 * paths from the page format and the destination color model, and applyMetadata then attaches
 * resolution and format properties.
 */
package com.belvovio.parser.internal.imageio2;

import com.belvovio.parser.internal.c.a.s.internal.utils.StreamCleanup;
import com.belvovio.parser.internal.c.a.s.internal.colormodels.Rgb48ColorModel;
import com.belvovio.parser.internal.c.a.s.internal.directory.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.exif.TiffReader;
import com.belvovio.parser.internal.c.a.s.internal.codecs.ColorTables;
import com.belvovio.parser.internal.c.a.s.internal.raster.ArgbPixelWriter;
import com.belvovio.parser.internal.c.a.s.internal.seekable.SeekableStream;
import com.belvovio.parser.internal.streams2.ImageResult;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.tiff4.TiffFrameReader;
import com.belvovio.parser.internal.tiff4.TiffImage2;
import com.belvovio.parser.internal.tiff4.TiffPage;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class FrameImageReader extends ImageReader {

    private SeekableStream input = null;
    private boolean initialized = false;
    private TiffImage2 document = null;
    private int pageCount = 0;
    private boolean pixelsRead = false;
    private StreamContainer2 source;
    /**
     * Holds a one-element specifier list per frame index. getImageTypes fills it on demand and
     * setInput empties it, so a new stream never reuses an earlier frame's type.
     */
    private final Map<Integer, List<ImageTypeSpecifier>> typeCache;

    public FrameImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
        typeCache = new HashMap<Integer, List<ImageTypeSpecifier>>();
    }

    public void setInput(Object input) {
        SeekableStream previous = this.input;
        if (input instanceof SeekableStream) {
            this.input = (SeekableStream) input;
        } else if (input instanceof ImageInputStream) {
            try {
                this.input = ColorTables.wrapStream((ImageInputStream) input);
            } catch (IOException e) {
                // A failed wrap clears the input, so any earlier state is reset and the method
                // then throws IllegalArgumentException.
                this.input = null;
            }
        }
        // Compares references: passing the same SeekableStream again keeps the parsed document,
        // while a new stream makes ensureLoaded parse again. Input of any other type leaves
        // this.input unchanged, so nothing resets and the exception below fires only if no input
        // was set before.
        if (this.input != previous) {
            initialized = false;
            document = null;
            pageCount = 0;
            typeCache.clear();
        }
        if (this.input == null)
            throw new IllegalArgumentException("Incorrect input type!");
    }

    public int getNumImages(boolean allowSearch) throws IOException {
        ensureLoaded();
        return document.getFrames().length;
    }

    /**
     * Runs once per input. TiffReader reads every page from a StreamContainer2 over the stream,
     * and the result is cast to TiffImage2. pageCount is kept here for checkIndex.
     */
    private void ensureLoaded() throws IOException {
        if (!initialized) {
            if (input == null)
                throw new IllegalArgumentException("input object was not set");

            source = new StreamContainer2(input);
            ImageResult imageResult = new TiffReader().readPages(source, null);
            imageResult.setSource(source);
            this.document = (TiffImage2) imageResult;
            this.pageCount = this.document.getFrames().length;
            initialized = true;
        }
    }

    public void dispose() {
        if (source != null)
            StreamCleanup.release(source);
        if (this.input != null) {
            this.input.dispose();
            this.input = null;
        }
    }

    public int getWidth(int imageIndex) throws IOException {
        ensureLoaded();
        checkIndex(imageIndex, false);
        return document.getFrames()[imageIndex].getWidth();
    }

    /**
     * With allowEnd false, the valid range is 0 to pageCount-1; with allowEnd true, only negative
     * indexes are rejected. For 3 pages, index 3 throws from getWidth but passes for read, which
     * then returns null.
     */
    private void checkIndex(int imageIndex, boolean allowEnd) {
        if (imageIndex < 0 || (imageIndex > pageCount - 1 && !allowEnd)) {
            throw new IndexOutOfBoundsException("imageIndex < 0");
        }
    }

    public int getHeight(int imageIndex) throws IOException {
        ensureLoaded();
        checkIndex(imageIndex, false);
        return document.getFrames()[imageIndex].getHeight();
    }

    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        ensureLoaded();
        checkIndex(imageIndex, false);
        List<ImageTypeSpecifier> types;
        Integer key = Integer.valueOf(imageIndex);

        // Builds each frame's specifier from its directory only on the first request. read also
        // calls this method, so repeated reads reuse the cached entry.
        if (typeCache.containsKey(key)) {
            types = typeCache.get(key);
        } else {
            types = new ArrayList<ImageTypeSpecifier>(1);
            ImageDirectory d = document.getFrames()[imageIndex].getDirectory();
            TiffSpecifierFactory spec = new TiffSpecifierFactory(d);
            types.add(spec.getImageTypeSpecifier());
            typeCache.put(key, types);
        }
        return types.iterator();
    }

    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        ensureLoaded();
        checkIndex(imageIndex, false);
        return new TiffMetadata(document, imageIndex);
    }

    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        ensureLoaded();
        checkIndex(imageIndex, true);
        if (imageIndex >= pageCount)
            return null;
        TiffPage page = document.getFrames()[imageIndex];
        int w = getWidth(imageIndex);
        int h = getHeight(imageIndex);
        // getDestination, inherited from ImageReader, chooses the BufferedImage from param and the
        // frame's single type specifier. The width and height above repeat the load and index
        // checks.
        BufferedImage dest = getDestination(param, getImageTypes(imageIndex), w, h);
        // Direct-read pages come first. Otherwise a destination with Rgb48ColorModel gets 16-bit
        // channels, and any other destination is filled from ARGB ints by ArgbPixelWriter.
        if (!pixelsRead) {
            if (isDirectRead(page)) {
                copyIntPixels(page, w, h, dest);
            } else if (dest.getColorModel() instanceof Rgb48ColorModel) {
                copyLongPixels(page, w, h, dest);
            } else {
                int[] argbData = page.readPixels(new Rectangle2(0, 0, w, h));
                ArgbPixelWriter.write(argbData, dest);
            }
        }
        return applyMetadata(dest, page);
    }

    private void copyIntPixels(TiffPage page, int w, int h, BufferedImage dest) {
        // the reader mode is switched for this read only and restored afterwards
        try {
            ((TiffFrameReader) page.getAccessor().getReader()).getDataOptions().setMode(-1);
            int[] argbData = page.readPixels(new Rectangle2(0, 0, w, h));
            int k = 0;
            // Expects a byte-backed raster with four bytes per pixel. Each int is split high byte
            // first, so 0x80FF1020 becomes 0x80, 0xFF, 0x10, 0x20.
            byte[] data = ((DataBufferByte) dest.getRaster().getDataBuffer ()).getData();
            int l = 0;
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) {
                    int p = argbData[k++];
                    data[l++] = (byte) ((p >> 24) & 0xFF);
                    data[l++] = (byte) ((p >> 16) & 0xFF);
                    data[l++] = (byte) ((p >> 8) & 0xFF);
                    data[l++] = (byte) ((p >> 0) & 0xFF);
                }
        } finally {
            ((TiffFrameReader) page.getAccessor().getReader()).getDataOptions().setMode(5);
        }
    }

    private void copyLongPixels(TiffPage page, int w, int h, BufferedImage dest) {
        // Each long is one pixel with three 16-bit channels: red in bits 32-47, green in 16-31 and
        // blue in 0-15. The destination buffer type decides whether they are stored as shorts or
        // as byte pairs.
        long[] packed = page.readLongPixels(new Rectangle2(0, 0, w, h));
        DataBuffer buffer = dest.getRaster().getDataBuffer();
        if (buffer.getDataType() == DataBuffer.TYPE_USHORT) {
            unpackShorts(packed, ((DataBufferUShort) buffer).getData());
        } else if (buffer.getDataType() == DataBuffer.TYPE_SHORT) {
            unpackShorts(packed, ((DataBufferShort) buffer).getData());
        } else if (buffer.getDataType() == DataBuffer.TYPE_BYTE) {
            unpackBytes(packed, ((DataBufferByte) buffer).getData());
        } else {
            throw new IllegalArgumentException("Unsupported image datatype: " + buffer.getDataType());
        }
    }

    private void unpackShorts(long[] packed, short[] data) {
        for (int i = 0; i < packed.length; i++) {
            long packedPixel = packed[i];
            // The short cast keeps all 16 bits, so 0x9ABC is stored as a negative short with the
            // same bit pattern. Pixel i fills slots 3i to 3i+2.
            short red = (short) ((packedPixel >> 32) & 0xFFFF);
            short green = (short) ((packedPixel >> 16) & 0xFFFF);
            short blue = (short) ((packedPixel >> 0) & 0xFFFF);
            data[i * 3] = red;
            data[i * 3 + 1] = green;
            data[i * 3 + 2] = blue;
        }
    }

    private void unpackBytes(long[] packed, byte[] data) {
        for (int i = 0; i < packed.length; i++) {
            long packedPixel = packed[i];
            // Each channel is split high byte first into six bytes per pixel, so 0x123456789ABC
            // yields 12 34 56 78 9A BC from index 6i onward.
            byte red1 = (byte) ((packedPixel >> 40) & 0xFF);
            byte red2 = (byte) ((packedPixel >> 32) & 0xFF);
            byte green1 = (byte) ((packedPixel >> 24) & 0xFF);
            byte green2 = (byte) ((packedPixel >> 16) & 0xFF);
            byte blue1 = (byte) ((packedPixel >> 8) & 0xFF);
            byte blue2 = (byte) ((packedPixel >> 0) & 0xFF);
            data[i * 6] = red1;
            data[i * 6 + 1] = red2;
            data[i * 6 + 2] = green1;
            data[i * 6 + 3] = green2;
            data[i * 6 + 4] = blue1;
            data[i * 6 + 5] = blue2;
        }
    }

    /**
     * read and applyMetadata both call this, so the pixel path and the pixelFormat property follow
     * the same test.
     */
    private boolean isDirectRead(TiffPage page) {
        return com.belvovio.parser.internal.c.a.s.internal.codecs.ColorTables.isSupported()
                && page.getDirectory().getBitsPerSample() == 5;
    }

    private BufferedImage applyMetadata(BufferedImage img, TiffPage page) {
        float horDpi = getHorizontalDpi(page.getDirectory());
        float vertDpi = getVerticalDpi(page.getDirectory());
        // A resolution known on only one axis is copied to the other, so 0 and 300 become 300 and
        // 300. If both are 0, the product below is 0 and no dpi keys are added.
        if (horDpi == 0.0f && vertDpi != 0.0f)
            horDpi = vertDpi;
        if (vertDpi == 0.0f && horDpi != 0.0f)
            vertDpi = horDpi;
        Hashtable<String, Object> properties = new Hashtable<String, Object>();
        if (horDpi * vertDpi != 0.0f) {
            properties.put("dpiX", horDpi);
            properties.put("dpiY", vertDpi);
        }
        if (isDirectRead(page))
            properties.put("pixelFormat", 8207);
        // Properties already on the image are added after the computed ones, so they overwrite any
        // key with the same name.
        if (img.getPropertyNames() != null)
            for (String name : img.getPropertyNames())
                properties.put(name, img.getProperty(name));

        // With no properties, the image is returned as it is. Otherwise a new BufferedImage wraps
        // the same raster and color model and adds the property table.
        return properties.isEmpty() ? img : new BufferedImage(
                img.getColorModel(),
                img.getRaster(),
                img.isAlphaPremultiplied(),
                properties);
    }

    /**
     * Returns 0 when the tag is absent or its numerator is zero; applyMetadata treats 0 as an
     * unknown resolution.
     */
    private float getHorizontalDpi(ImageDirectory directory) {
        if (directory.getXResolution() != null && directory.getXResolution().getNumerator() != 0)
            return directory.getXResolution().getValue();
        return 0;
    }

    private float getVerticalDpi(ImageDirectory directory) {
        if (directory.getYResolution() != null && directory.getYResolution().getNumerator() != 0)
            return directory.getYResolution().getValue();
        return 0;
    }
}
