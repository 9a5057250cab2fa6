/*
 * Encodes rendered images into TIFF data through the Image I/O writer interface, either one image
 * per write call or as a page sequence driven by prepareWriteSequence, writeToSequence and
 * endWriteSequence. Every image goes through encodeImage, which first applies any requested colour
 * depth and then builds an ImageDirectory, from the image alone or from TiffMetadata attached to
 * the IIOImage. configureFields then derives the compression, photometric, sample, alpha, colour
 * map, resolution and strip fields. The resulting TiffPage is handed to TiffFrame2.writeFrame
 * through a DataWriter that createPage opens at the start of the stream. In sequence mode one page
 * is always held back, so the last page can be written with a different flag when the sequence
 * ends.
 */
package com.belvovio.parser.internal.imageio2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.render3.ImageHelper;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.tiff4.IfdBuilder;
import com.belvovio.parser.internal.tiff4.TiffPage;
import com.belvovio.parser.internal.tiff4.Rational;
import com.belvovio.parser.internal.tiff4.TiffDataType2;
import com.belvovio.parser.internal.c.a.s.internal.tiff3.TiffFrame2;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.CmykColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.colormodels.Rgb48ColorModel;
import com.belvovio.parser.internal.c.a.s.internal.utils.StreamCleanup;
import com.belvovio.parser.internal.c.a.s.internal.ifd.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.pixels.PixelReader;
import com.belvovio.parser.internal.c.a.s.internal.writers.DataWriter;
import com.belvovio.parser.internal.c.a.s.internal.writers.DataWriterFactory;
import com.belvovio.parser.internal.c.a.s.internal.encoding.parameters.ColorDepthEncoder;
import com.belvovio.parser.internal.c.a.s.internal.encoding.parameters.CompressionEncoder;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class TiffImageWriter extends ImageWriter {

    /**
     * Supported colour depths for the colour-depth encoder parameter, kept index-aligned with
     * depthCodes: applyColorDepth finds the bit count here and uses the same index into
     * depthCodes. For example, 24 is found at index 3 and selects depthCodes[3].
     */
    private static final int[] bitDepths = new int[]{1, 4, 8, 24, 32};
    /**
     * Pixel format codes matched one-to-one with bitDepths. Changing either array without the
     * other breaks the index pairing used by applyColorDepth.
     */
    private static final int[] depthCodes = new int[]{196865, 197634, 198659, 137224, 2498570};

    /**
     * The raw target stream. It is also the null check that every write entry point performs
     * before doing any work.
     */
    private SeekableStream output;
    /**
     * Container wrapped around output. Every DataWriter is created on it, and dispose releases it.
     */
    private StreamContainer2 streamWriter;

    /**
     * Set by prepareWriteSequence and cleared by endWriteSequence. writeToSequence refuses to run
     * unless it is set.
     */
    private boolean sequenceStarted = false;
    /**
     * Value seeded into the in/out offset array handed to encodeImage and later passed to
     * DataWriterFactory.create. Between sequence pages it carries the value produced by the
     * previous encode.
     */
    private int nextOffset = 0;
    /**
     * Writer for the output. It is created once, on the first page of a sequence or on each single
     * write, and all pages of a sequence share it.
     */
    private DataWriter currentPage = null;
    /**
     * Page encoded by the last writeToSequence call but not yet written. It is held back until the
     * next page arrives or the sequence ends.
     */
    private TiffPage pendingPage = null;

    @Override
    public void setOutput(Object data) {
        // A null argument clears the output, and any other non-stream argument throws.
        // Setting a new stream replaces the container without releasing the old one.
        if (data instanceof SeekableStream) {
            // The previous container is not released here. Call dispose first if the old stream
            // must be freed.
            output = (SeekableStream) data;
            streamWriter = new StreamContainer2(output);
        } else if (data == null) {
            output = null;
            streamWriter = null;
        } else {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public void dispose() {
        // The null check lets dispose run more than once without releasing the container twice.
        if (streamWriter != null) {
            StreamCleanup.release(streamWriter);
            streamWriter = null;
        }
        // The output stream field is left as it is. Only the container and the page writer are
        // dropped.
        currentPage = null;
    }

    public TiffImageWriter(ImageWriterSpi spi) {
        super(spi);
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Handing this empty TiffMetadata back inside an IIOImage routes encodeImage to the
        // metadata-driven path instead of the plain one.
        return TiffMetadata.createEmpty();
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    @Override
    public boolean canWriteSequence() {
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        // A sequence cannot start without a target. The stream is checked now, so failures surface
        // before any page is encoded.
        if (this.output == null) {
            throw new InvalidOperationException("stream is null");
        }

        // Resets all per-sequence state. Calling this again in the middle of a sequence drops any
        // pending page without writing or disposing it.
        sequenceStarted = true;
        nextOffset = 0;
        currentPage = null;
        pendingPage = null;
    }

    @Override
    public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException {
        if (!sequenceStarted) {
            throw new InvalidOperationException("need to call prepareWriteSequence method");
        }
        if (this.output == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // One-element array used as an in/out parameter. encodeImage may replace the seed value,
        // and the result becomes nextOffset.
        int[] offset = new int[]{nextOffset};
        TiffPage page = null;
        try {
            page = encodeImage(image, offset);

            nextOffset = offset[0];
            // Only the first page of a sequence opens the writer. Later pages reuse it, so the
            // offset values they produce do not reach DataWriterFactory.
            if (currentPage == null) {
                this.currentPage = createPage(nextOffset);
            }

            // Writing is delayed by one page. Each call writes the page from the previous call
            // with sequence=true and keeps the new one pending, so for three images the first and
            // second are written during the second and third calls.
            if (pendingPage != null) {
                writeImageData(currentPage, pendingPage, true);
                pendingPage.dispose();
            }
            // Clearing page hands ownership to pendingPage, so the finally block does not dispose
            // it. If encoding or writing throws first, the new page is disposed there instead.
            pendingPage = page;
            page = null;
        } finally {
            if (page != null) {
                page.dispose();
            }
        }
    }

    @Override
    public void endWriteSequence() throws IOException {
        // The held-back page is the last one, so it is written with sequence=false. The flag
        // passed to writeFrame is therefore true only for this page. If no image was added,
        // nothing is written.
        if (pendingPage != null) {
            try {
                writeImageData(currentPage, pendingPage, false);
            } finally {
                // The page is disposed and cleared even when writing fails, so a later sequence
                // never sees a stale pending page.
                pendingPage.dispose();
                pendingPage = null;
            }
        }
        // Resets the state so that writeToSequence fails until prepareWriteSequence is called
        // again.
        sequenceStarted = false;
        nextOffset = 0;
        currentPage = null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (this.output == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // A single write does not need prepareWriteSequence. It seeds a fixed non-zero value,
        // which encodeWithMetadata keeps because it only replaces zero, and which encodePlain
        // overwrites with the directory's getByteOrder value.
        nextOffset = 0x4D4D;
        int[] offset = new int[]{nextOffset};
        TiffPage page = null;
        try {
            page = encodeImage(image, offset);
            nextOffset = offset[0];

            // Each single write opens a fresh writer at the start of the stream, so repeated write
            // calls rewrite the file from offset zero rather than appending.
            currentPage = createPage(nextOffset);
            writeImageData(currentPage, page, false);
        } finally {
            if (page != null) {
                page.dispose();
            }
        }
    }

    private DataWriter createPage(int offset) {
        // The offset argument is the value that encodeImage left in the in/out array.
        DataWriter currentPage = DataWriterFactory.create(streamWriter, offset);
        // Seeking to zero places the header at the very start of the stream, whatever the stream's
        // current position.
        currentPage.getStream().seek(0L, 0);
        IfdBuilder.writeHeader(currentPage);

        return currentPage;
    }

    private void writeImageData(DataWriter currentPage, TiffPage page, boolean sequence) {
        // The third argument is the inverse of sequence. It is true for a single write and for the
        // final page of a sequence, and false for the pages written while the sequence is still
        // open.
        TiffFrame2.writeFrame(page, currentPage, !sequence, page.releaseSource(), page.clearSource(),
                page.getFrameOptions(), page.getFrameFlags());
    }

    private TiffPage encodeImage(IIOImage image, int[] offset) {
        // The later casts to BufferedImage in the encode paths require the rendered image to be a
        // BufferedImage.
        RenderedImage renderedImage = image.getRenderedImage();
        Map<String, Object> props = readProperties(renderedImage);

        // Colour depth is applied before anything else, so every later step sees the converted
        // image and its sample layout.
        renderedImage = applyColorDepth(renderedImage, props);

        IIOMetadata metadata = image.getMetadata();

        // Metadata of any other IIOMetadata type is ignored, and the image is encoded as if no
        // metadata were attached.
        if (metadata == null || !(metadata instanceof TiffMetadata)) {
            return encodePlain(renderedImage, props, offset);
        }

        return encodeWithMetadata(renderedImage, props, (TiffMetadata) metadata, offset);
    }

    private TiffPage encodeWithMetadata(RenderedImage renderedImage, Map<String, Object> props, TiffMetadata metadata, int[] offset) {
        int width = renderedImage.getWidth();
        int height = renderedImage.getHeight();

        // The directory is seeded from the metadata's frame info via releaseSource, and
        // clearSource is later applied as the result's palette.
        TiffPage page = metadata.getFrameInfo();
        ImageDirectory dir = new ImageDirectory(page.releaseSource());
        // paletteSet=true here keeps 16-bit three-sample images at 16 bits in bitsPerSample; the
        // plain path reduces them to 8.
        dir = configureFields(renderedImage, props, dir, true);

        TiffPage result;
        // Photometric 5: separated (CMYK)
        if (dir.getPhotometric() == 5 && renderedImage.getColorModel().getColorSpace() instanceof CmykColorSpace) {
            byte[] data = copyBytes((BufferedImage) renderedImage);
            result = new TiffFrame2(dir, width, height);
            ((TiffFrame2) result).writeBytes(data);

            // Compression is normalised after configureFields, so this raw-byte frame ends up with
            // Deflate, LZW or no compression; any other code becomes 5.
            setDefaultCompression(dir);
        } else if (dir.getBitsPerPixel() == 48 && renderedImage.getColorModel() instanceof Rgb48ColorModel) {
            byte[] data = extractSampleBytes((BufferedImage) renderedImage);
            result = new TiffFrame2(dir, width, height);
            ((TiffFrame2) result).writeBytes(data);

            setDefaultCompression(dir);
        } else {
            // Every other image is stored through setPixels as packed int pixels covering the full
            // image rectangle.
            result = new TiffPage(dir, width, height);

            final int[] data = PixelReader.readPixels((BufferedImage) renderedImage);
            result.setPixels(new Rectangle2(0, 0, width, height), data);
        }

        result.setPalette(page.clearSource());

        // Zero means no earlier value was supplied, which happens only on the first page of a
        // sequence. The metadata decoder's getByteOrder value is then used.
        if (offset[0] == 0) {
            offset[0] = metadata.getDecoder().getByteOrder();
        }

        return result;
    }

    private TiffPage encodePlain(RenderedImage renderedImage, Map<String, Object> props, int[] offset) {
        int width = renderedImage.getWidth();
        int height = renderedImage.getHeight();

        // A fresh directory, with the height as its first rows-per-strip value and predictor 2.
        // configureFields may change both later.
        ImageDirectory dir = new ImageDirectory(3);
        dir.setRowsPerStrip((long) height);

        // Set predictor.
        dir.setPredictor(2);

        // Set resolution.
        Object dpiX = props.get("dpiX");
        // The dpiX property must be a Float. It is stored as a rational in hundredths, so 96.0
        // becomes 9600/100 and 72.5 becomes 7250/100; digits past two decimals are truncated by
        // longValue.
        if (dpiX != null && dpiX != BufferedImage.UndefinedProperty) {
            dir.setXResolution(new Rational(Float.valueOf((Float) dpiX * 100).longValue(), 100L));
        }

        Object dpiY = props.get("dpiY");
        if (dpiY != null && dpiY != BufferedImage.UndefinedProperty) {
            dir.setYResolution(new Rational(Float.valueOf((Float) dpiY * 100).longValue(), 100L));
        }

        // Resolution unit (2=inch)
        dir.setResolutionUnit(2);

        dir = configureFields(renderedImage, props, dir, false);

        // The plain path always overwrites the offset with the directory's getByteOrder value,
        // whatever value the caller seeded.
        offset[0] = dir.getByteOrder();
        TiffPage result = new TiffPage(dir, width, height);
        final int[] data = PixelReader.readPixels((BufferedImage) renderedImage);
        result.setPixels(new Rectangle2(0, 0, width, height), data);

        return result;
    }

    private Map<String, Object> readProperties(RenderedImage renderedImage) {
        // Property values are copied once into a map, so the later encoder-parameter, dpi and
        // bit-depth lookups do not call back into the image.
        Map<String, Object> props = new HashMap<String, Object>();
        String[] names = renderedImage.getPropertyNames();
        // A null name array gives an empty map, and the lookups then fall back to their defaults.
        if (names != null) {
            for (String name : names) {
                props.put(name, renderedImage.getProperty(name));
            }
        }
        return props;
    }

    private byte[] copyBytes(BufferedImage image) {
        DataBuffer buffer = image.getRaster().getDataBuffer();

        if (buffer.getDataType() == DataBuffer.TYPE_BYTE) {
            byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

            // A copy is returned, so the frame does not share the raster's backing array.
            byte[] result = new byte[data.length];
            System.arraycopy(data, 0, result, 0, data.length);

            return result;
        } else {
            throw new IllegalArgumentException("Not supported data type: " + buffer.getDataType());
        }
    }

    private byte[] extractSampleBytes(BufferedImage image) {
        DataBuffer buffer = image.getRaster().getDataBuffer();

        if (buffer.getDataType() == DataBuffer.TYPE_USHORT) {
            // Both short buffer types are converted with the same helper, so signed and unsigned
            // 16-bit data produce identical bytes.
            return shortsToBytes(((DataBufferUShort) image.getRaster().getDataBuffer()).getData());
        } else if (buffer.getDataType() == DataBuffer.TYPE_SHORT) {
            return shortsToBytes(((DataBufferShort) image.getRaster().getDataBuffer()).getData());
        } else if (buffer.getDataType() == DataBuffer.TYPE_BYTE) {
            // A byte buffer is assumed to hold 16-bit samples as pairs. Swapping each pair gives
            // the same order that shortsToBytes produces.
            return swapByteOrder(((DataBufferByte) image.getRaster().getDataBuffer()).getData());
        } else {
            throw new IllegalArgumentException("Not supported data type: " + buffer.getDataType());
        }
    }

    private byte[] shortsToBytes(short[] input) {
        byte[] output = new byte[input.length * 2];
        for (int nShort = 0; nShort < input.length; nShort++) {
            // Each short is split into its high and low byte, then written low byte first. For
            // example, 0x1234 becomes 0x34 followed by 0x12.
            byte[] bytes = new byte[]{
                    (byte) ((input[nShort] >> 8) & 0xFF),
                    (byte) ((input[nShort] >> 0) & 0xFF),
            };
            output[nShort * 2] = bytes[1];
            output[nShort * 2 + 1] = bytes[0];
        }

        return output;
    }

    private byte[] swapByteOrder(byte[] data) {
        // Swap bytes
        byte[] tmp = new byte[data.length];
        // Swaps each adjacent pair, so {a, b, c, d} becomes {b, a, d, c}. The loop assumes an even
        // length.
        for (int n = 0; n < data.length; n += 2) {
            tmp[n] = data[n + 1];
            tmp[n + 1] = data[n];
        }

        return tmp;
    }

    private ImageDirectory configureFields(RenderedImage renderedImage, Map<String, Object> props, ImageDirectory IFD, boolean paletteSet) {
        // Compression is settled first because both the next check and applyPredictor read it.
        applyCompressionParam(props, IFD);

        // The value tested is the compression code. For codes 2, 3 and 4 the directory gets a
        // single one-bit sample and photometric 0, and every other field step below is skipped.
        if (isPhotometricSupported(IFD.getCompression())) {
            IFD.setBitsPerSample(new int[]{1});
            IFD.setPhotometric(0);
        } else {
            // ImageInfo is built once and shared by all the following steps, so they agree on
            // sample count, alpha and bit depth.
            ImageInfo imageInfo = buildImageInfo(renderedImage, props, paletteSet);

            ensurePlanarConfig(IFD);

            applyPredictor(renderedImage, IFD);

            // Photometric must be set before setColorMap and setStripLayout, which both read it
            // back from the directory.
            setPhotometric(renderedImage, IFD, imageInfo);

            setBitsPerSample(IFD, imageInfo);

            setSampleFormat(renderedImage, IFD, imageInfo);

            setAlphaTag(IFD, imageInfo);

            setColorMap(renderedImage, IFD, imageInfo);

            setResolution(renderedImage, IFD, imageInfo);

            setImageSize(renderedImage, IFD);

            setStripLayout(renderedImage, IFD, imageInfo);
        }

        return IFD;
    }

    private RenderedImage applyColorDepth(RenderedImage renderedImage, Map<String, Object> props) {
        // No colour-depth parameter leaves the image untouched. The image is also returned
        // unchanged when it already has the target pixel format.
        Integer bitsPerPixel = getColorDepthParam(props);
        if (bitsPerPixel == null) {
            return renderedImage;
        }

        int colorDepth = -1;
        for (int index = 0; index < TiffImageWriter.bitDepths.length; index++) {
            if (bitsPerPixel == TiffImageWriter.bitDepths[index]) {
                colorDepth = index;
                break;
            }
        }

        // A requested depth outside bitDepths, such as 16, throws ArgumentException before any
        // conversion.
        if (colorDepth == -1) {
            throw new ArgumentException("Encoder.ColorDepth");
        }


        // Images that are not BufferedImages pass through unconverted after the depth has been
        // validated.
        if (!(renderedImage instanceof BufferedImage)) {
            return renderedImage;
        }

        Bitmap2 image = Bitmap2.fromBufferedImage((BufferedImage) renderedImage);
        int depthCode = TiffImageWriter.depthCodes[colorDepth];
        if (image.getPixelFormat() == depthCode) {
            return renderedImage;
        }

        // Conversion produces a new image in the target pixel format; the caller's image is not
        // altered.
        return ImageHelper.cloneImage(image, depthCode).getBufferedImage();
    }

    private Integer getColorDepthParam(Map<String, Object> props) {
        Guid colorDepthGuid = ColorDepthEncoder.getGuid();

        // Read codec parameters
        Object[] encoderParameters = (Object[]) props.get("encoderParameters");
        if (encoderParameters == null) {
            return null;
        }

        for (Object entry : encoderParameters) {
            Object[] encoderParameter = (Object[]) entry;
            Guid guid = (Guid) encoderParameter[0];
            if (guid.equals(colorDepthGuid)) {
                // A matching entry whose value is not an Integer throws ClassCastException here.
                return (Integer) encoderParameter[1];
            }
        }

        return null;
    }

    private void setDefaultCompression(ImageDirectory IFD) {
        // Keep Deflate, LZW or no compression; otherwise use LZW.
        if (IFD.getCompression() != 32946 && IFD.getCompression() != 8 &&
                IFD.getCompression() != 5 && IFD.getCompression() != 1) {
            IFD.setCompression(5);
        }
    }

    private void applyCompressionParam(Map<String, Object> props, ImageDirectory IFD) {
        Integer compParam = mapCompressionParam(props);
        // Without a usable compression parameter, the directory's current compression is kept. It
        // then still passes through the remapping below.
        if (compParam == null) {
            compParam = IFD.getCompression();
        }

        switch (compParam) {
            // Old-style JPEG is written as JPEG.
            case 6:
                compParam = 7;
                break;

        }

        IFD.setCompression(compParam);
    }

    private Integer mapCompressionParam(Map<String, Object> props) {
        Guid compressionGuid = CompressionEncoder.getGuid();

        // Read codec parameters
        Object encoderParameters = props.get("encoderParameters");
        if (encoderParameters == null) {
            return null;
        }

        // Unlike the colour-depth lookup, every entry's value is unboxed to int before its Guid is
        // compared, so each entry needs a non-null Integer value.
        for (Object entry : (Object[]) encoderParameters) {
            Object[] encoderParameter = (Object[]) entry;
            Guid guid = (Guid) encoderParameter[0];
            int val = (Integer) encoderParameter[1];
            if (guid.equals(compressionGuid)) {
                // Map the encoder value to a TIFF compression code.
                switch (val) {
                    case 2:
                        return 5;

                    case 3:
                        return 3;

                    case 4:
                        return 4;

                    case 5:
                        return 32773;

                    case 6:
                        return 1;

                    default:
                        return null;
                }
            }
        }

        return null;
    }

    private ImageInfo buildImageInfo(RenderedImage renderedImage, Map<String, Object> props, boolean paletteSet) {
        SampleModel sampleModel = renderedImage.getSampleModel();
        ColorModel colorModel = renderedImage.getColorModel();
        // The band count includes alpha. The next step removes one band for alpha, so an RGBA
        // raster gives 3 colour samples and 1 alpha channel.
        int samplesPerPixel = sampleModel.getNumBands();

        // Check alpha channel
        boolean hasAlpha = colorModel != null && colorModel.hasAlpha();

        boolean alphaPremultiplied = hasAlpha && colorModel.isAlphaPremultiplied();
        int alphaChannels = 0;
        // A single-band image with an alpha-capable colour model keeps its one sample and gets no
        // alpha channel.
        if (samplesPerPixel > 1 && hasAlpha) {
            alphaChannels = 1;
            samplesPerPixel--;
        }

        Integer colorDepth = getColorDepthParam(props);
        // Without the encoder parameter, the bitspPixel property is used. If that is absent too,
        // the value is 0, which triggers neither override below.
        if (colorDepth == null) {
            colorDepth = getBitsPerPixel(props);
        }

        // An explicit 48 forces three colour samples with no alpha; 32 forces three samples plus
        // one alpha channel, whatever the raster holds.
        if (colorDepth == 48) {
            samplesPerPixel = 3;
            hasAlpha = false;
            alphaChannels = 0;
        } else if (colorDepth == 32) {
            samplesPerPixel = 3;
            hasAlpha = true;
            alphaChannels = 1;
        }

        int bitsPerSample = bitsPerSample(renderedImage, samplesPerPixel, alphaChannels, paletteSet);
        int[] bitsPerChannel = createFilledArray(samplesPerPixel, alphaChannels, bitsPerSample);

        return new ImageInfo(samplesPerPixel, hasAlpha, alphaPremultiplied,
                alphaChannels, bitsPerSample, bitsPerChannel);
    }

    private int bitsPerSample(RenderedImage renderedImage, int samplesPerPixel, int alphaChannels, boolean preserveBitsPerSample) {
        // Only the colour samples are inspected, not the alpha band. The loop assumes the sample
        // model has at least samplesPerPixel entries.
        int[] bitsPerSamples = renderedImage.getSampleModel().getSampleSize();
        int maxBits = 0;
        for (int nSample = 0; nSample < samplesPerPixel; nSample++) {
            int bits = bitsPerSamples[nSample];
            maxBits = Math.max(maxBits, bits);
        }

        int bitsPerSample;
        // Odd widths are rounded up to a standard size: 3 becomes 4, 5 to 7 become 8, 9 to 15
        // become 16, and anything above 16 becomes 32. Values of 1, 2, 4, 8 and 16 pass through
        // unchanged.
        if (maxBits == 3) {
            bitsPerSample = 4;
        } else if (maxBits > 4 && maxBits < 8) {
            bitsPerSample = 8;
        } else if (maxBits > 8 && maxBits < 16) {
            bitsPerSample = 16;
        } else if (maxBits > 16) {
            bitsPerSample = 32;
        } else {
            bitsPerSample = maxBits;
        }

        // spp counts colour samples plus alpha, so an RGBA image gives 4.
        int spp = samplesPerPixel + alphaChannels;

        // 16-bit RGB is reduced to 8 bits unless preserveBitsPerSample is set. 16-bit four-sample
        // data is always reduced, and 2-bit single-sample data widens to 4.
        if (!preserveBitsPerSample && spp == 3 &&
                bitsPerSample == 16) {
            bitsPerSample = 8;
        }

        if (spp == 4 && bitsPerSample == 16) {
            bitsPerSample = 8;
        }

        if (spp == 1 && bitsPerSample == 2) {
            bitsPerSample = 4;
        }

        return bitsPerSample;
    }

    private int[] createFilledArray(int samplesPerPixel, int alphaChannels, int bitsPerSample) {
        // One entry per colour sample plus alpha, all at the same depth. For example, 3 samples, 1
        // alpha and 8 bits give {8, 8, 8, 8}.
        int[] bitsPerChannel = new int[samplesPerPixel + alphaChannels];
        Arrays.fill(bitsPerChannel, bitsPerSample);

        return bitsPerChannel;
    }

    private void ensurePlanarConfig(ImageDirectory IFD) {
        // Any other planar configuration is replaced by 1, so samples are always written
        // interleaved.
        if (IFD.getPlanarConfiguration() != 1) {
            IFD.setPlanarConfiguration(1);
        }
    }

    private void applyPredictor(RenderedImage renderedImage, ImageDirectory IFD) {
        // The predictor is reset to 1 whenever isPredictorAllowed returns true. Predictor 2
        // survives only for 8-bit data with a compression other than 1 or 32773.
        if (isPredictorAllowed(renderedImage, IFD)) {
            IFD.setPredictor(1);
        }
    }

    private boolean isPredictorAllowed(RenderedImage renderedImage, ImageDirectory IFD) {
        int predictor = IFD.getPredictor();
        // Only the first sample's size is checked. It is taken from the raster, not from the bits
        // computed for the directory.
        int bitsPerSample = renderedImage.getSampleModel().getSampleSize()[0];

        if (bitsPerSample == 8 && (predictor == 1 || predictor == 2)) {
            int compression = IFD.getCompression();
            return compression == 1 || compression == 32773;
        }

        return true;
    }

    private void setPhotometric(RenderedImage renderedImage, ImageDirectory IFD, ImageInfo imageInfo) {
        ColorModel colorModel = renderedImage.getColorModel();

        int photometricInt = -1;

        // A photometric already in the directory, for example from metadata, is kept. The
        // exception is palette (3) without an IndexColorModel, which falls back to the guessing
        // below.
        if (IFD.getPhotometric() != -1) {
            photometricInt = IFD.getPhotometric();

            // 3: palette
            if (photometricInt == 3 &&
                    !(colorModel instanceof IndexColorModel)) {
                // Writer specified palette photometric type,
                // but there is no palette available.
                // Ignore the photometric type, we'll guess below...
                photometricInt = -1;
            }
        }

        // Determine whether the image has a color map.
        if (imageInfo.samplesPerPixel == 3) {
            // A 3-banded image is assumed to be RGB.

            if (photometricInt == -1) {
                // Only an unresolved value is replaced here. A caller-supplied photometric for a
                // three-sample image is kept.
                photometricInt = 2;
            }
        } else if (imageInfo.samplesPerPixel == 1 && colorModel instanceof IndexColorModel) {
            // Check the color map.
            IndexColorModel cm = (IndexColorModel) colorModel;
            // For single-sample indexed images the palette decides. It may override a
            // caller-supplied value with 3.
            photometricInt = resolveIndexedPhotometric(cm, photometricInt);
        } else if (photometricInt == -1) {
            photometricInt = photometricFromColorSpace(renderedImage);
        }

        // Four 8-bit channels cannot be written as greyscale, so 0 or 1 becomes 2. For example, an
        // 8-bit RGBA image guessed as 1 ends up as 2.
        if ((photometricInt == 1 || photometricInt == 0) && imageInfo.hasEightBitChannels()) {
            photometricInt = 2;
        }

        IFD.setPhotometric(photometricInt);
    }

    private void setBitsPerSample(ImageDirectory IFD, ImageInfo imageInfo) {
        IFD.setBitsPerSample(imageInfo.bitsPerChannel);
    }

    private void setSampleFormat(RenderedImage renderedImage, ImageDirectory IFD, ImageInfo imageInfo) {
        // Tag 339: sample format
        if (IFD.getField(339) == null && (imageInfo.bitDepth == 16 || imageInfo.bitDepth == 32)) {
            int renderedType = renderedImage.getSampleModel().getDataType();

            int sampleFormat;
            // Unsigned 16-bit gives 1 and 32-bit float gives 3. Every other 16-bit or 32-bit data
            // type, including signed short and int, gives 2.
            if (imageInfo.bitDepth == 16 && renderedType == DataBuffer.TYPE_USHORT) {
                sampleFormat = 1;
            } else if (imageInfo.bitDepth == 32 && renderedType == DataBuffer.TYPE_FLOAT) {
                sampleFormat = 3;
            } else {
                sampleFormat = 2;
            }

            // The array length comes from the directory's own sample count, not from ImageInfo.
            int[] sampleFormats = new int[IFD.getSamplesPerPixel()];
            Arrays.fill(sampleFormats, sampleFormat);

            IFD.setSampleFormat(sampleFormats);
        }
    }

    private void setAlphaTag(ImageDirectory IFD, ImageInfo imageInfo) {
        // Without alpha, any tag 338 carried over from metadata is removed. With alpha, it is set
        // to 1 for premultiplied data or 2 otherwise.
        if (!imageInfo.hasAlpha) {
            // Clean up the tag if no alpha.
            IFD.removeField(338);
        } else {
            // 1 = associated (premultiplied) alpha, 2 = unassociated alpha
            IFD.setExtraSamples(imageInfo.alphaPremultiplied ? 1 : 2);
        }
    }

    private void setColorMap(RenderedImage renderedImage, ImageDirectory IFD, ImageInfo imageInfo) {
        ColorModel colorModel = renderedImage.getColorModel();

        if (IFD.getPhotometric() == 3 && colorModel instanceof IndexColorModel) {
            IndexColorModel palette = (IndexColorModel) colorModel;

            // The map holds all reds, then all greens, then all blues, each with 2^bits entries.
            // For 4-bit samples that is 16 entries per channel, 48 in total.
            int[] colors = new int[3 * (1 << imageInfo.bitsPerChannel[0])];
            int count = (1 << imageInfo.bitsPerChannel[0]);

            // Palettes larger than 2^bits are cut off. Smaller ones leave the remaining entries at
            // 0.
            int p_count = Math.min(count, palette.getMapSize());

            for (int i = 0; i < p_count; i++) {
                // Scales 8-bit components to 16 bits. For example, 255 gives 65535 and 128 gives
                // 128*65535/255 = 32896.
                colors[i] = palette.getRed(i) * 65535 / 255;
                colors[i + count] = palette.getGreen(i) * 65535 / 255;
                colors[i + (2 * count)] = palette.getBlue(i) * 65535 / 255;
            }

            IFD.setColorMap(colors);
        } else {
            // Clean up the tag if palette photometric interpretation
            // is not specified.
            IFD.removeField(320);
        }
    }

    private void setResolution(RenderedImage renderedImage, ImageDirectory IFD, ImageInfo imageInfo) {
        TiffDataType2 xResolutionTag = IFD.getField(282);
        TiffDataType2 yResolutionTag = IFD.getField(283);

        // When neither resolution exists, a default is derived. When only one exists, it is copied
        // to the other, so both always end up set.
        if (xResolutionTag == null && yResolutionTag == null) {
            TiffDataType2 resolutionUnitTag = IFD.getField(296);

            Rational[] resolution = new Rational[1];
            // A resolution unit or either of tags 286 or 287 makes the value depend on the unit
            // and the larger image side. Otherwise the unit becomes 1 and the resolution 1/1.
            if (resolutionUnitTag != null || IFD.getField(286) != null || IFD.getField(287) != null) {
                int resolutionUnit = IFD.getResolutionUnit();
                int imageDimension = Math.max(renderedImage.getWidth(), renderedImage.getHeight());
                switch (resolutionUnit) {
                    // Inch
                    case 2:
                        // For a 1000x800 image with unit 2 this gives 1000/4. Unit 3 gives
                        // 100000/1016, and any other unit gives 1/1.
                        resolution[0] = new Rational(imageDimension, 4L);
                        break;

                    // Centimeter
                    case 3:
                        resolution[0] = new Rational((int) (100L * imageDimension), 1016L);
                        break;

                    default:
                        resolution[0] = new Rational(1L, 1L);
                        break;
                }
            } else {
                IFD.setResolutionUnit(1);
                resolution[0] = new Rational(1L, 1L);
            }

            IFD.setXResolution(resolution[0]);
            IFD.setYResolution(resolution[0]);
        } else if (xResolutionTag == null && yResolutionTag != null) {
            IFD.setXResolution(IFD.getYResolution());
        } else if (xResolutionTag != null && yResolutionTag == null) {
            IFD.setYResolution(IFD.getXResolution());
        }
    }

    private void setImageSize(RenderedImage renderedImage, ImageDirectory IFD) {
        IFD.setImageWidth((long) renderedImage.getWidth());
        IFD.setImageLength((long) renderedImage.getHeight());
    }

    private void setStripLayout(RenderedImage renderedImage, ImageDirectory IFD, ImageInfo imageInfo) {
        int imageWidth = renderedImage.getWidth();
        int imageHeight = renderedImage.getHeight();

        // Computed before the layout logic. The JPEG branch below may round it further.
        long strip_height = computeRowsPerStrip(renderedImage, IFD, imageInfo);

        // ---------------------------------------
        // Compute the tile layout if we are going to tile,
        // otherwise compute the strip layout
        // ---------------------------------------
        boolean tile = false;

        int tile_width, tile_height;

        tile_width = imageWidth;
        tile_height = (int) strip_height;

        boolean useJpegTables = isJpegEncoded(renderedImage, IFD, imageInfo);

        // Compression 7: JPEG
        if (IFD.getCompression() == 7) {
            int yc, xc;
            if (imageInfo.samplesPerPixel == 1) {
                yc = 1;
                xc = 1;
            } else {
                yc = 2;
                xc = 2;
            }

            if (tile) {
                int tile_width_multiple = 8 * xc;
                int tile_height_multiple = 8 * yc;

                int tmpI = (tile_width + (tile_width_multiple / 2)) / tile_width_multiple;
                tile_width = Math.max(tile_width_multiple * tmpI, tile_width_multiple);

                tmpI = (tile_height + (tile_height_multiple / 2)) / tile_height_multiple;
                tile_height = Math.max(tile_height_multiple * tmpI, tile_height_multiple);
            } else if (strip_height < imageHeight) {
                int h_multiple = 8 * Math.max(yc, xc);
                strip_height = tile_height = (int) Math.max(h_multiple * ((tile_height + (h_multiple / 2)) / h_multiple), h_multiple);
            }
        } else if (useJpegTables) {
            // Tile dimensions must be identical to image dimensions
            tile_width = imageWidth;
            tile_height = imageHeight;
        } else if (tile) {
            // Tile dimensions must be a multiple of 16.
            if (tile_width % 16 != 0) {
                tile_width = Math.max(16 * ((tile_width + 8) / 16), 16);
            }
            if (tile_height % 16 != 0) {
                tile_height = Math.max(16 * ((tile_height + 8) / 16), 16);
            }
        }

        // Ceiling divisions give the number of strips or tiles. For example, a height of 100 with
        // 16-row strips gives (100+15)/16 = 7.
        int stripTiles_x = (imageWidth + tile_width - 1) / tile_width;
        int stripTiles_y = (imageHeight + tile_height - 1) / tile_height;

        if (!tile) {
            // Remove tile related fields
            IFD.removeField(322);
            IFD.removeField(323);
            IFD.removeField(324);
            IFD.removeField(325);

            // Update strip related fields
            IFD.setRowsPerStrip(strip_height);

            int n_strips = stripTiles_y;
            // Both arrays get a single element holding the strip count.
            IFD.setStripOffsets(new long[]{n_strips});
            IFD.setStripByteCounts(new long[]{n_strips});
        }
    }

    private long computeRowsPerStrip(RenderedImage renderedImage, ImageDirectory IFD, ImageInfo imageInfo) {
        int imageWidth = renderedImage.getWidth();
        int imageHeight = renderedImage.getHeight();

        // ----------------------------------------
        // Compute the number of rows per strip
        // ----------------------------------------
        long strip_height;

        // Tag 278: rows per strip
        if (IFD.getField(278) != null) {
            strip_height = IFD.getRowsPerStrip();
            if (strip_height < 0) {
                strip_height = imageHeight;
            }
        } else {
            final int max_strip_size = 8192;
            // Without tag 278, strips target about 8192 bytes with at least 8 rows. For example, a
            // 1000-pixel 8-bit RGB row is (1000*3*8+7)/8 = 3000 bytes, 8192/3000 = 2 rows, raised
            // to the 8-row minimum.
            int bytesPerRow = (imageWidth * (imageInfo.samplesPerPixel + imageInfo.alphaChannels) *
                    imageInfo.bitDepth + 7) / 8;
            strip_height = Math.max(max_strip_size / bytesPerRow, 1);

            // Enforce a minimum strip height of eight rows.
            final int min_rows_per_strip = 8;
            strip_height = Math.max(strip_height, min_rows_per_strip);
        }

        // The strip height never exceeds the image height, so a 5-row image gets 5-row strips.
        strip_height = Math.min(strip_height, imageHeight);
        return strip_height;
    }

    private int resolveIndexedPhotometric(IndexColorModel cm, int photometricInt) {
        // A black-and-white palette is written as bilevel. Any other palette forces palette
        // photometric 3, even over a caller-supplied value.
        if (isBilevelPalette(cm)) {
            // Okay to write this as bilevel.
            if (photometricInt != 1 &&
                    photometricInt != 0) {
                // A caller-supplied 0 or 1 is kept. Otherwise the result is 1 when entry 0 is
                // black and 0 when it is white.
                photometricInt = (cm.getRed(0) == 0) ? 1 : 0;
            }
        } else {
            // Write this as palette data using the color map information.
            photometricInt = 3;
        }

        return photometricInt;
    }

    private boolean isBilevelPalette(IndexColorModel cm) {
        int r0 = cm.getRed(0);
        int r1 = cm.getRed(1);

        // Both entries must be grey, each must be pure black or pure white, and they must differ.
        boolean equalRg = r0 == cm.getGreen(0) && r0 == cm.getBlue(0) &&
                r1 == cm.getGreen(1) && r1 == cm.getBlue(1);
        boolean extremeCol = (r0 == 0 || r0 == 255) && (r1 == 0 || r1 == 255);
        boolean diffCEntry = r0 != r1;

        // Only two-entry maps qualify. A palette of black and white in either order passes, while
        // black and grey does not.
        return cm.getMapSize() == 2 && equalRg && extremeCol && diffCEntry;
    }

    private int photometricFromColorSpace(RenderedImage renderedImage) {
        ColorModel colorModel = renderedImage.getColorModel();

        // A missing colour model falls back to 1, as does any colour space other than Lab, YCbCr
        // or CMYK.
        if (colorModel == null) {
            return 1;
        }
        switch (colorModel.getColorSpace().getType()) {
            case ColorSpace.TYPE_Lab:
                return 8;
            case ColorSpace.TYPE_YCbCr:
                return 6;
            case ColorSpace.TYPE_CMYK:
                return 5;
        }
        return 1;
    }

    private boolean isJpegEncoded(RenderedImage renderedImage, ImageDirectory IFD, ImageInfo imageInfo) {
        // Test for JPEG compressed image format
        int useJpegTables = 0;

        int[] bitsPerSamples = renderedImage.getSampleModel().getSampleSize();

        // Needs three colour samples with 8 bits each in the first three raster bands, and tag
        // 34665 present.
        if (imageInfo.samplesPerPixel == 3 &&
                bitsPerSamples[0] == 8 &&
                bitsPerSamples[1] == 8 &&
                bitsPerSamples[2] == 8) {
            int photometricInt = IFD.getPhotometric();
            if (IFD.getField(34665) != null) {
                if (IFD.getCompression() == 1 &&
                        (photometricInt == 2 ||
                                photometricInt == 6)) {

                    useJpegTables = 1;
                } else if (IFD.getCompression() == 6) {
                    useJpegTables = 1;
                }
            }
        }

        // Returns true only when the compression is 6 as well, so the compression-1 case above
        // sets the local value but never yields true.
        return (useJpegTables != 0 && IFD.getCompression() == 6);
    }

    private int getBitsPerPixel(Map<String, Object> props) {
        Object bitsPerPixel = props.get("bitspPixel");
        // The property is cast to int, so it must be an Integer when present. A missing property
        // gives 0.
        return bitsPerPixel != null ? (int) bitsPerPixel : 0;
    }

    private boolean isPhotometricSupported(int photometric) {
        // Receives the compression code from configureFields. Codes 2, 3 and 4 select the bilevel
        // layout.
        return photometric == 3
                || photometric == 4
                || photometric == 2;
    }

    /**
     * Image layout shared by the configureFields steps. samplesPerPixel excludes alpha, and
     * bitsPerChannel covers the colour samples plus alpha.
     */
    private static class ImageInfo {
        final int samplesPerPixel;
        final boolean hasAlpha;
        final boolean alphaPremultiplied;
        final int alphaChannels;
        /**
         * Bits per sample after rounding. It drives the sample format and the strip size
         * calculation.
         */
        final int bitDepth;
        final int[] bitsPerChannel;

        ImageInfo(int samplesPerPixel, boolean hasAlpha, boolean alphaPremultiplied, int alphaChannels, int bitDepth, int[] bitsPerChannel) {
            this.samplesPerPixel = samplesPerPixel;
            this.hasAlpha = hasAlpha;
            this.alphaPremultiplied = alphaPremultiplied;
            this.alphaChannels = alphaChannels;
            this.bitDepth = bitDepth;
            this.bitsPerChannel = bitsPerChannel;
        }

        /**
         * True only for exactly four channels of 8 bits, for example 8-bit RGBA. setPhotometric
         * uses it to rule out grey photometrics.
         */
        public boolean hasEightBitChannels() {
            return this.bitsPerChannel.length == 4 &&
                    this.bitsPerChannel[0] == 8 &&
                    this.bitsPerChannel[1] == 8 &&
                    this.bitsPerChannel[2] == 8 &&
                    this.bitsPerChannel[3] == 8;
        }
    }
}
