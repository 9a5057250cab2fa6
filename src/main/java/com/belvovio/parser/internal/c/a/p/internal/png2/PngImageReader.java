/*
 * Decodes a single PNG image for javax.imageio from a Stream or an ImageInputStream. The first
 * call that needs image data runs initDecoder, which reads all chunks once and caches the metadata
 * and a transparency flag until setInput supplies new input. getImageTypes derives destination
 * types from the colour type, the bit depth and that flag. read fills the chosen destination row
 * by row with a ScanlineRenderer picked by colour type. The result is rebuilt with dpiX, dpiY,
 * bitspPixel and pixelFormat properties, which PngImageWriter reads back when the image is
 * written.
 */
package com.belvovio.parser.internal.c.a.p.internal.png2;

import com.belvovio.parser.internal.c.a.p.internal.decoder.PngDecoder;
import com.belvovio.parser.internal.c.a.p.internal.decoder.PngException;
import com.belvovio.parser.internal.c.a.p.internal.metadata.PngMetadata;
import com.belvovio.parser.internal.imaging.colormodel.ImageTypeFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOException;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class PngImageReader extends ImageReader {

    /**
     * Colour type codes the PNG standard allows; getImageTypes and createRowRenderer throw for any
     * other value.
     */
    static final int COLOR_GRAYSCALE = 0;
    static final int COLOR_TRUECOLOR = 2;
    static final int COLOR_INDEXED = 3;
    static final int COLOR_GRAYSCALE_ALPHA = 4;
    static final int COLOR_TRUECOLOR_ALPHA = 6;

    // Whether the input has been decoded
    private boolean initialized = false;

    // Our own decoder
    private PngDecoder decoder = null;

    // The decoded metadata
    private PngMetadata metadata = null;

    // Whether there is any transparency.
    private boolean hasAlpha = false;

    public PngImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input) {
        // The field is set directly, without the base class checks, so any object is accepted
        // here; checkInput only rejects null, and initDecoder casts anything that isn't a Stream
        // to ImageInputStream.
        this.input = input;
        this.initialized = false;
    }

    /** Initializes the decoder. */
    private void initDecoder() {
        // The initialized flag is reset by setInput, so a new input set after decoding is read
        // afresh.
        if (!initialized) {
            checkInput();
            if (input instanceof Stream) {
				decoder = new PngDecoder(((Stream) input).toInputStream(), "pnginput");
			} else {
				decoder = new PngDecoder(copyToByteStream((ImageInputStream) input),"pnginput");
			}
            // The metadata and detectTransparency are taken from the decoder only after readChunks
            // has run, so these steps stay in this order.
            decoder.readChunks();
            decoder.setAlphaExpansion(true);
            metadata = decoder.getMetadata();
            hasAlpha = detectTransparency();
            // Set last, so an exception while reading leaves the reader uninitialized and the next
            // call tries again.
            initialized = true;
        }
    }

    /**
     * Detects transparency inside png.
     * @return true if image has transparency and false otherwise.
     */
    private boolean detectTransparency(){

        // More than 32 bits per pixel, such as 48-bit truecolour, counts as transparent before the
        // colour type is even looked at.
        if (decoder.header.bitsPerPixel > 32){
            return true;
        }

        switch (metadata.getHeader().getColorType()){
            case COLOR_GRAYSCALE:
                // Grayscale counts as transparent at every pixel size except one bit. One-bit
                // grayscale, truecolour, and indexed images at bit depths other than 2 fall
                // through to the tRNS check below.
                if (decoder.header.bitsPerPixel != 1) {
                    return true;
                }
                break;
            case COLOR_INDEXED:
                if (metadata.getHeader().getBitDepth() == 2){
                    return true;
                }
                break;
            case COLOR_GRAYSCALE_ALPHA:
                return true;
            // Truecolour with alpha always has transparency, so a tRNS chunk is never consulted for it.
            case COLOR_TRUECOLOR_ALPHA:
                return true;
        }

        if (metadata.getTransparency() != null) {
            return true;
        }
        return false;
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        checkInput();
        return 1;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        initDecoder();
        return metadata.getHeader().getWidth();
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);
        initDecoder();
        return metadata.getHeader().getHeight();
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        checkImageIndex(imageIndex);

        initDecoder();

        // Example: 8-bit truecolour without transparency yields TYPE_3BYTE_BGR, TYPE_INT_RGB and
        // TYPE_INT_BGR; with hasAlpha set, every colour type yields TYPE_4BYTE_ABGR and
        // TYPE_INT_ARGB.
        int bitDepth = metadata.getHeader().getBitDepth();
        int type = metadata.getHeader().getColorType();
        List<ImageTypeSpecifier> types = new ArrayList<ImageTypeSpecifier>(1);
        switch (type) {
            case COLOR_GRAYSCALE:
                addGrayscaleTypes(types, bitDepth);
                break;
            case COLOR_TRUECOLOR:
                addTruecolorTypes(types, bitDepth);
                break;
            case COLOR_INDEXED:
                addIndexedTypes(types, bitDepth);
                break;
            case COLOR_GRAYSCALE_ALPHA:
                addGrayAlphaTypes(types, bitDepth);
                break;
            case COLOR_TRUECOLOR_ALPHA:
                addTruecolorAlphaTypes(types, bitDepth);
                break;
            default:
                throw new ArgumentOutOfRangeException("PNG image type should be on of (0 - Greyscale, 2 - Truecolour, 3 - Indexed-colour, 4 - Greyscale with alpha, 6 - Truecolour with alpha) but got " + type);
        }

        return types.iterator();
    }

    /**
     * Called with the header bit depth. With transparency the gray image is delivered as ARGB;
     * otherwise it gets a gray indexed type of that depth.
     */
    private void addGrayscaleTypes(List<ImageTypeSpecifier> types, int bitsPerPixel){
        switch (bitsPerPixel){
            case 1:
            case 2:
            case 4:
            case 8:
            case 16:
                if (hasAlpha){
                    addRgbTypes(types);
                } else {
                    types.add(ImageTypeFactory.createGrayIndexed(bitsPerPixel));
                }
                break;
            default:
                throw new ArgumentOutOfRangeException("BitDepth for Greyscale PNG image should be one of (1, 2, 4, 8, 16) but got " + bitsPerPixel);
        }
    }

    private void addGrayAlphaTypes(List<ImageTypeSpecifier> types, int bitsPerPixel){
        switch (bitsPerPixel){
            case 8:
            case 16:
                addRgbTypes(types);
                break;
            default:
                throw new ArgumentOutOfRangeException("BitDepth for Greyscale with alpha PNG image should be one of (8, 16) but got " + bitsPerPixel);
        }
    }

    /**
     * Without transparency, builds an indexed type from the first three entries of the palette's
     * colour table; a transparent indexed image is delivered as ARGB instead.
     */
    private void addIndexedTypes(List<ImageTypeSpecifier> types, int bitsPerPixel){
        switch (bitsPerPixel){
            case 1:
            case 2:
            case 4:
            case 8:
                if (hasAlpha){
                    addRgbTypes(types);
                } else {
                    types.add(ImageTypeFactory.createIndexedPalette(bitsPerPixel,
                                                                    metadata.getPalette().getColorTable()[0],
                                                                    metadata.getPalette().getColorTable()[1],
                                                                    metadata.getPalette().getColorTable()[2]));
                }
                break;
            default:
                throw new ArgumentOutOfRangeException("BitDepth for Indexed-colour PNG image should be one of (1, 2, 4, 8) but got " + bitsPerPixel);
        }
    }

    private void addTruecolorTypes(List<ImageTypeSpecifier> types, int bitsPerPixel){
        switch (bitsPerPixel){
            case 8:
            case 16:
                if (hasAlpha){
                    addRgbTypes(types);
                } else {
                    types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
                    types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB));
                    types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_BGR));
                }
                break;
            default:
                throw new ArgumentOutOfRangeException("BitDepth for Truecolour PNG image should be one of (8, 16) but got " + bitsPerPixel);
        }
    }

    private void addTruecolorAlphaTypes(List<ImageTypeSpecifier> types, int bitsPerPixel){
        switch (bitsPerPixel) {
            case 8:
            case 16:
                addRgbTypes(types);
                break;
            default:
                throw new ArgumentOutOfRangeException("BitDepth for Truecolour with alpha PNG image should be one of (8, 16) but got " + bitsPerPixel);
        }
    }

    /**
     * TYPE_4BYTE_ABGR is listed first, so it is what getDestination picks when the param names no
     * destination or type.
     */
    private void addRgbTypes(List<ImageTypeSpecifier> types) {
        types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
        types.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB));
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        // No stream-level metadata is produced; per-image metadata comes from getImageMetadata.
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IIOException {
        checkImageIndex(imageIndex);
        initDecoder();
        return metadata;
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        checkImageIndex(imageIndex);

        // Rendering and rebuilding happen on every call; only the chunk reading in initDecoder is
        // cached.
        return createImageWithMetadata(decodeImage(param), imageIndex);
    }

    private BufferedImage decodeImage(ImageReadParam param) throws IOException {
        initDecoder();
        int width = decoder.header.width;
        int height = decoder.header.height;

        // getImageTypes(0) also runs initDecoder; getDestination uses the param's destination or
        // type if given, else the first type in the list.
        BufferedImage dst = getDestination(param, getImageTypes(0), width, height);

        try {
            createRowRenderer(metadata.getHeader().getColorType(), dst).render();
        } catch (PngException e) {
            // a decoding error keeps the rows rendered so far
        }

        // The decoder is released once rendering ends, whether it finished or stopped on a
        // PngException.
        decoder.release();
        return dst;
    }

    /**
     * The header colour type decides which subclass turns raw decoder rows into ints for setRGB.
     */
    private ScanlineRenderer createRowRenderer(int colorModel, BufferedImage dst) {
        switch (colorModel) {
            case COLOR_GRAYSCALE:
                return new GrayScanlineRenderer(decoder, dst);
            case COLOR_TRUECOLOR:
                return new RgbScanlineRenderer(decoder, dst);
            case COLOR_INDEXED:
                return new IndexedScanlineRenderer(decoder, dst);
            case COLOR_GRAYSCALE_ALPHA:
                return new GrayAlphaScanlineRenderer(decoder, dst);
            case COLOR_TRUECOLOR_ALPHA:
                return new RgbaScanlineRenderer(decoder, dst);
            default:
                throw new ArgumentOutOfRangeException("colorModel", "should be Gray(0), GrayAlpha(4), Palette(3), Rgb(2), Rgba(6)");
        }
    }

    /**
     * BufferedImage properties can only be supplied through its constructor, so a new image is
     * built around the decoded raster and colour model with the properties attached.
     */
    private BufferedImage createImageWithMetadata(BufferedImage outputImage, int imageIndex) throws IIOException {
		Hashtable<String, Object> properties = new Hashtable<>();

		int bitsPerPixel = decoder.header.bitsPerPixel;

		double[] dpi = metadata.getResolution();
		// Resolution is recorded only when both axes are positive, so a zero or missing resolution
		// adds no dpi keys.
		if (dpi[0] > 0 && dpi[1] > 0) {
			properties.put("dpiX", (float) dpi[0]);
			properties.put("dpiY", (float) dpi[1]);
		}

		properties.put("bitspPixel", bitsPerPixel);
		// With transparency, the stored bits per pixel is replaced by 32 and a pixelFormat code is
		// added. PngImageWriter reads both and uses its own default code when pixelFormat is
		// absent.
		if (hasAlpha) {
			properties.put("pixelFormat", 2498570);
			properties.put("bitspPixel", 32);
		}

		return new BufferedImage(outputImage.getColorModel(), outputImage.getRaster(), outputImage.isAlphaPremultiplied(),
				properties);
	}

    private void checkInput() {
        if (input == null) {
            throw new InvalidOperationException("No input source set!");
        }
    }

    /**
     * The reader exposes exactly one image, so any index other than 0 throws.
     */
    private void checkImageIndex(int imageIndex) {
        if (imageIndex != 0) {
            throw new IndexOutOfBoundsException("imageIndex != 0!");
        }
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks so PngDecoder gets a plain
     * InputStream. mark and reset return the source to its starting position afterwards. Returns
     * null for a null stream or when reading fails.
     */
    private static InputStream copyToByteStream(ImageInputStream pStream) {
		try {
			// copy to bytearrayinputstream
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (pStream == null) {
				return null;
			}
			pStream.mark();
			byte[] buf = new byte[1024];
			int num;
			while ((num = pStream.read(buf)) > -1) {
				baos.write(buf, 0, num);
			}
			baos.flush();
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			pStream.reset();
			return bais;
		} catch (IOException pIoE) {
			return null;
		}
	}
}
