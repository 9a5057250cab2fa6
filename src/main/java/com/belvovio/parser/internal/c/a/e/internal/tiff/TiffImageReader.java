/*
 * An ImageReader for TIFF that takes a Stream or wraps an ImageInputStream, and loads the whole
 * document lazily on the first query. Counts, sizes, image types and metadata are then answered
 * from the document's frames. read() allocates the destination from the type ImageTypeResolver
 * builds and fills it, either by copying CMYK pixels byte by byte or through ImageConverter. It
 * then rebuilds the image with resolution and format properties. The loaded document and the
 * per-frame type cache stay valid until setInput receives a different stream, and instance state
 * is unsynchronized.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiff;

import com.belvovio.parser.internal.mapi.internal.adapters.StreamAdapter;
import com.belvovio.parser.internal.mapi.internal.converters.ImageConverter;
import com.belvovio.parser.internal.mapi.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.mapi.internal.loaders.TiffDocumentLoader;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffFrame2;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffFrameReader;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffImage2;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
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

/**
 * The {@link javax.imageio.ImageReader} implementation for TIFF Image file format
 */
public class TiffImageReader extends ImageReader {

    /**
     * Every frame query goes through this stream; setInput replacing it clears the loaded
     * document and the type cache.
     */
    private Stream stream = null;
    /**
     * False until loadTiffDocument succeeds; setInput resets it when the stream changes, forcing a
     * reload.
     */
    private boolean initialized = false;
    private TiffImage2 tiffDocument = null;
    /**
     * Frame count copied at load time; checkImageIndex bounds indices with it.
     */
    private int imageCount = 0;
    private boolean ignorePixels = false;
    /**
     * Holds one single-element list per frame index, filled by getImageTypes and cleared together
     * with the initialized flag.
     */
    private Map<Integer, List<ImageTypeSpecifier>> imageTypesCache = new HashMap<Integer, List<ImageTypeSpecifier>>();

    public TiffImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * Accepts a Stream as is or wraps an ImageInputStream. A wrapping failure leaves the stream
     * null and raises IllegalArgumentException.
     */
    @Override
    public void setInput(Object input) {
        Stream previous = stream;
        if (input instanceof Stream) {
            stream = (Stream) input;
        } else {
            if (input instanceof ImageInputStream) {
                try {
                    stream = StreamAdapter.wrap((ImageInputStream) input);
                } catch (IOException e) {
                    stream = null;
                }
            }
        }
        if (stream == null) {
            throw new IllegalArgumentException("Incorrect input type!");
        }
        // The comparison is by reference, so only a different stream object discards the earlier
        // document; passing the same stream again keeps it.
        if (stream != previous) {
            initialized = false;
            imageTypesCache.clear();
        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        loadTiffDocument();
        return tiffDocument.getFrames().length;
    }

    /**
     * Loads the document once on first use; later calls return at once until a new input is
     * set.
     */
    private void loadTiffDocument() throws IOException {
        if (!initialized) {
            // not thread safe
            if (stream == null) {
                throw new IllegalArgumentException("input object was not set");
            }
            // A null document from the loader becomes an IOException and leaves initialized false,
            // so the next call tries again.
            tiffDocument = TiffDocumentLoader.load(stream);

            if (tiffDocument == null) {
                throw new IOException("Unable to read tiff Image");
            }
            imageCount = tiffDocument.getFrames().length;
            initialized = true;
        }
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        loadTiffDocument();
        checkImageIndex(imageIndex, false);
        return tiffDocument.getFrames()[imageIndex].getWidth();
    }

    /**
     * With allowEnd false the index must lie in 0..imageCount-1; with allowEnd true only negatives
     * are rejected, so for three frames index 3 passes and read returns null.
     */
    private void checkImageIndex(int imageIndex, boolean allowEnd) {
        if (imageIndex < 0 || (imageIndex > imageCount - 1 && !allowEnd)) {
            throw new IndexOutOfBoundsException("imageIndex < 0");
        }
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        loadTiffDocument();
        checkImageIndex(imageIndex, false);
        return tiffDocument.getFrames()[imageIndex].getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        loadTiffDocument();
        checkImageIndex(imageIndex, false);

        List<ImageTypeSpecifier> list;
        // Each frame is resolved once; the cached list may hold null when the resolver finds no
        // layout.
        if (imageTypesCache.containsKey(imageIndex)) {
            list = imageTypesCache.get(imageIndex);
        } else {
            list = new ArrayList<ImageTypeSpecifier>(1);
            loadTiffDocument();
            TiffDirectory directory = tiffDocument.getFrames()[imageIndex].getOptions();
            ImageTypeSpecifier type = new ImageTypeResolver(directory).resolve();
            list.add(type);
            imageTypesCache.put(imageIndex, list);
        }
        return list.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
        loadTiffDocument();
        checkImageIndex(imageIndex, false);
        return new TiffImageMetadata(tiffDocument, imageIndex);
    }

    /**
     * Bounds are checked loosely, so an index at or past the end yields null instead of an
     * exception.
     */
    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        loadTiffDocument();
        checkImageIndex(imageIndex, true);
        if (imageIndex >= imageCount) {
            return null;
        }

        TiffFrame2 frame = tiffDocument.getFrames()[imageIndex];
        int width = getWidth(imageIndex);
        int height = getHeight(imageIndex);
        // ImageReader.getDestination builds the image from param and the frame's resolved type, so
        // the pixel layout below depends on ImageTypeResolver.
        BufferedImage bufferedImage = getDestination(param, getImageTypes(imageIndex), width, height);

        if (!ignorePixels) {
            // For CMYK frames the frame reader's data mode is switched to -1 for this read, and
            // finally sets it back to 5 even when the read fails.
            if (isCmyk(frame)) {
                try {
                    ((TiffFrameReader) frame.getFrameReader()).getDataOptions().setMode(-1);
                    int[] data = frame.getPixels(new RectangleF2(0, 0, width, height));
                    // The destination is cast as byte-backed with four bytes per pixel, highest
                    // byte first; e.g. pixel 0x11223344 is written as 0x11, 0x22, 0x33, 0x44.
                    final byte[] bytes = ((DataBufferByte) bufferedImage.getRaster().getDataBuffer()).getData();
                    // four bytes per pixel, highest byte first
                    for (int i = 0, offset = 0, y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            int pixel = data[i++];
                            bytes[offset++] = (byte)((pixel >> 24) & 0xff);
                            bytes[offset++] = (byte)((pixel >> 16) & 0xff);
                            bytes[offset++] = (byte)((pixel >> 8) & 0xff);
                            bytes[offset++] = (byte)((pixel >> 0) & 0xff);
                        }
                    }
                } finally {
                    ((TiffFrameReader) frame.getFrameReader()).getDataOptions().setMode(5);
                }
            } else {
                // Every other layout is handed to ImageConverter together with the destination
                // image.
                ImageConverter.convert(frame.getPixels(new RectangleF2(0, 0, width, height)), bufferedImage);
            }

        }
        return applyResolution(bufferedImage, frame);
    }

    private boolean isCmyk(TiffFrame2 frame) {
        return StreamAdapter.isSupported() && frame.getOptions().getPhotometric() == 5;
    }

    /**
     * A missing resolution on one axis copies the other, e.g. x 0 and y 300 give 300 dpi on both.
     * dpi properties are set only when both values end up non-zero. The image is rebuilt over the
     * same raster only if some property exists.
     */
    private BufferedImage applyResolution(BufferedImage image, TiffFrame2 frame) {
        float xResolution = getXResolution(frame.getOptions());
        float yResolution = getYResolution(frame.getOptions());

        if (xResolution == 0 && yResolution != 0) {
            xResolution = yResolution;
        }
        if (yResolution == 0 && xResolution != 0) {
            yResolution = xResolution;
        }

        @SuppressWarnings("unchecked")
        Hashtable<String, Object> properties = new Hashtable();
        if (xResolution * yResolution != 0) {
            properties.put("dpiX", xResolution);
            properties.put("dpiY", yResolution);
        }
        if (isCmyk(frame)) {
            properties.put("pixelFormat", 8207);
        }
        // Existing image properties are copied last, so any with the same names replace the values
        // set above.
        if (image.getPropertyNames() != null) {
            for (String propertyName : image.getPropertyNames()) {
                properties.put(propertyName, image.getProperty(propertyName));
            }
        }
        if (!properties.isEmpty()) {
            return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), properties);
        }
        return image;
    }

    /**
     * An absent value or a zero numerator counts as 0, which applyResolution treats as unknown.
     */
    private float getXResolution(TiffDirectory directory) {
        return directory.getXResolution() != null && directory.getXResolution().getNumerator() != 0 ? directory.getXResolution().getValue() : 0;
    }

    private float getYResolution(TiffDirectory directory) {
        return directory.getYResolution() != null && directory.getYResolution().getNumerator() != 0 ? directory.getYResolution().getValue() : 0;
    }

}
