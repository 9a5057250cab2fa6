/*
 * Writes rendered images as TIFF under the javax.imageio writer contract. It writes either one
 * image per write call, or several images through prepareWriteSequence, writeToSequence and
 * endWriteSequence, called in that order. Each image passes through buildImage, which derives TIFF
 * options and hands them to configureTags. configureTags settles the photometric, sample,
 * color-map, resolution and strip tags before the pixels are attached. The header (byte order, 42,
 * first directory at offset 8) is written once per output, and TiffFrame2.writeFrame then
 * serializes each frame. Sequence state lives in instance fields, so one writer handles one
 * sequence at a time.
 */
package com.belvovio.parser.internal.c.a.p.internal.tiff2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParamId;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter;
import com.belvovio.parser.internal.core.engine.graphics.internal.pixels.PixelReader;
import com.belvovio.parser.internal.core.engine.graphics.internal.streams.DataStream;
import com.belvovio.parser.internal.core.engine.graphics.internal.streams.TiffStreamWriterFactory;
import com.belvovio.parser.internal.c.a.p.internal.options.TiffOptions2;
import com.belvovio.parser.internal.c.a.p.internal.tiff.Rational;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffFrame2;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffValue;
import com.belvovio.parser.internal.core.engine.graphics.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.core.engine.graphics.internal.ms.System.ByteArrayUtil;
import com.belvovio.parser.internal.core.engine.graphics.internal.ms.System.IO.Stream;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class TiffImageWriter2 extends ImageWriter {

    @Override
    public void setOutput(Object output) {
        // A null value clears the output, and any other non-Stream type throws.
        if (output instanceof Stream)
            this.output = (Stream) output;
        else if (output == null)
            this.output = null;
        else
            throw new IllegalArgumentException("Illegal output type!");
    }

    private Stream output;
    private boolean writingSequence = false;
    /**
     * Carries the byte order between sequence calls, not an offset. It is 0 before the first
     * image, which lets buildImage take the order from metadata; after that it holds the order
     * chosen for the first image, used for both the stream and the header.
     */
    private int nextOffset = 0;
    /**
     * True only between prepareWriteSequence and the first writeToSequence; it decides when the
     * header is written.
     */
    private boolean firstImage = false;
    /**
     * Created by the first writeToSequence and disposed by endWriteSequence.
     */
    private DataStream tiffWriter = null;
    private long[] offsets = null;

    public TiffImageWriter2(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return TiffImageMetadata.createEmpty();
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
    public void prepareWriteSequence(IIOMetadata streamMetadata)
            throws IOException {
        // Must run before writeToSequence and needs a Stream already given to setOutput. It
        // re-arms firstImage so that the next frame writes the file header.
        if (output == null)
            throw new ArgumentException2("stream is null");
        writingSequence = true;
        firstImage = true;
        tiffWriter = null;
    }

    @Override
    public void writeToSequence(IIOImage image, ImageWriteParam param)
            throws IOException {
        if (!writingSequence)
            throw new ArgumentException2("need to call prepareWriteSequence method");
        if (image == null)
            throw new java.lang.IllegalArgumentException("image == null!");
        // The one-element array lets buildImage hand back the byte order it resolved. A non-zero
        // incoming value stops buildImage from reading the order from the source document.
        final int[] nextOffsets = new int[]{nextOffset};
        TiffFrame2 frame = buildImage(image, nextOffsets);
        nextOffset = nextOffsets[0];
        // The stream and header are created only after the first frame is built, because the
        // stream's byte order comes from that frame.
        if (firstImage) {
            tiffWriter = TiffStreamWriterFactory.create(output, nextOffset);
            tiffWriter.getStream().seek(0L, 0);
            // The header's byte-order marker is the same value the stream was created with.
            tiffWriter.writeShort((short) nextOffset);
            tiffWriter.writeShort((short) 42);
            tiffWriter.writeInt(8L);
            firstImage = false;
        }
        final long[][] offsetsArr = new long[][]{offsets};
        TiffFrame2.writeFrame(frame, tiffWriter, false, frame.getOptions(), frame.getIfd());
        this.offsets = offsetsArr[0];
    }

    @Override
    public void endWriteSequence() throws IOException {
        // Runs after the last writeToSequence and needs at least one frame, since tiffWriter is
        // created by the first frame. It writes the current position through writeOffset, then a
        // zero 32-bit word, then clears all sequence state so a new sequence can start.
        tiffWriter.writeOffset(tiffWriter.getPosition());
        tiffWriter.writeInt(0L);

        firstImage = false;
        writingSequence = false;
        nextOffset = 0;
        offsets = null;

        tiffWriter.dispose();
        tiffWriter = null;
    }

    /**
     * Builds the frame to write and returns the resolved byte order through byteOrderRef[0]. The
     * image must be a BufferedImage, because its pixels are read through a cast. With
     * TiffImageMetadata, options start as a copy of the source frame's options and the source
     * directory is attached as cache; a zero incoming byte order is replaced by the source
     * document's. Without it, options start fresh, DPI properties become resolution tags, and the
     * byte order comes from those options.
     */
    private TiffFrame2 buildImage(IIOImage image, int[] byteOrderRef) {
        RenderedImage renderedImage = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();

        TiffValue colorMapTag = null;

        int imageWidth = renderedImage.getWidth();
        int imageLength = renderedImage.getHeight();
        int[] pixelData = PixelReader.componentPixels((BufferedImage) renderedImage);
        byte[] buf = null;


        TiffFrame2 resultFrame = null;
        int byteOrder = byteOrderRef[0];
        if (metadata != null && metadata instanceof TiffImageMetadata) {
            TiffImageMetadata tiffMetadata = (TiffImageMetadata) metadata;
            TiffFrame2 img = tiffMetadata.getImage();

            if (byteOrder == 0) {
                byteOrder = tiffMetadata.getPage().getByteOrder();
            }

            if (resultFrame == null) {
                TiffOptions2 options = new TiffOptions2(img.getOptions());
                options = configureTags(renderedImage, options);

                resultFrame = new TiffFrame2(options, imageWidth, imageLength);
                resultFrame.setCacheImage(img.getIfd());
                resultFrame.setPixels(new ByteWriter(0, 0, imageWidth, imageLength), pixelData);
            }
        } else {
            TiffOptions2 options = new TiffOptions2(0);
            Object dpiX = renderedImage.getProperty("dpiX");
            Object dpiY = renderedImage.getProperty("dpiY");
            if (dpiX != BufferedImage.UndefinedProperty)
                options.setXResolution(new Rational((long) ((float) dpiX * 100f), 100L));
            if (dpiY != BufferedImage.UndefinedProperty)
                options.setYResolution(new Rational((long) ((float) dpiY * 100f), 100L));

            // In TIFF, resolution unit 2 means inches, matching the DPI values.
            options.setResolutionUnit(2);
            options = configureTags(renderedImage, options);
            resultFrame = new TiffFrame2(options, imageWidth, imageLength);
            resultFrame.setPixels(new ByteWriter(0, 0, imageWidth, imageLength), pixelData);
            byteOrder = options.getByteOrder();
        }
        byteOrderRef[0] = byteOrder;
        return resultFrame;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (output == null)
            throw new ArgumentException2("output == null!");
        if (image == null)
            throw new java.lang.IllegalArgumentException("image == null!");

        // 19789 is 0x4D4D ("MM"), the big-endian byte order marker
        int defaultByteOrder = 19789;
        // In the metadata branch of buildImage this non-zero default is kept, so the output is
        // big-endian; without metadata the options' byte order replaces it.
        int[] byteOrderRef = new int[]{defaultByteOrder};
        TiffFrame2 resultFrame = buildImage(image, byteOrderRef);
        int byteOrder = byteOrderRef[0];

        DataStream tiffWriter = TiffStreamWriterFactory.create(output, byteOrder);
        // TIFF header layout: the byte-order marker, the magic number 42, and 8 as the offset of
        // the first directory, directly after this 8-byte header.
        tiffWriter.getStream().seek(0L, 0);
        tiffWriter.writeShort((short) byteOrder);
        tiffWriter.writeShort((short) 42);
        tiffWriter.writeInt(8L);

        // Compression 6 (old-style JPEG) is written as compression 7 (JPEG)
        if (resultFrame.getOptions().getCompression() == 6) {
            resultFrame.getOptions().setCompression(7);
        }

        TiffFrame2.writeFrame(resultFrame, tiffWriter, true, resultFrame.getOptions(), resultFrame.getIfd());

        // Disposed after the single frame; each later write creates a new DataStream over the same
        // output.
        tiffWriter.dispose();
    }


    /**
     * Adjusts the options in place and returns them, using TIFF tag numbers directly (262
     * Photometric, 258 BitsPerSample, 338 ExtraSamples, 339 SampleFormat, 320 ColorMap, 282/283
     * resolution, 278 RowsPerStrip). Order matters here. Channel count and extra samples are
     * settled first, then photometric, compression and bit depth. The strip layout comes last
     * because it depends on the bit depth and the sample count.
     */
    private TiffOptions2 configureTags(RenderedImage img, TiffOptions2 options) {
        ColorModel cm = img.getColorModel();
        SampleModel sm = img.getSampleModel();

        // Only chunky (interleaved) planar configuration, value 1, is written.
        if (options.getPlanarConfiguration() != 1)
            options.setPlanarConfiguration(1);

        short[] extraSamples = null;
        int photometric = -1;

        // An existing photometric is kept, except palette (3) when no IndexColorModel can supply
        // the map. A value of -1 means still undecided.
        if (options.getTag(262) != null) {
            photometric = options.getPhotometric();
            if (photometric == 3 && !(cm instanceof IndexColorModel))
                photometric = -1;
        }


        int patchTransform = 0;

        int[] sampleSizes = sm.getSampleSize();
        int colorChannels = sm.getNumBands();

        // An alpha band is split off as one extra sample, and patchTransform counts extra samples.
        // The extra-sample value is 1 for premultiplied (associated) alpha and 2 for straight
        // (unassociated) alpha.
        if (colorChannels > 1 && cm != null && cm.hasAlpha()) {
            colorChannels--;
            patchTransform = 1;
            extraSamples = new short[1];
            if (cm.isAlphaPremultiplied())
                extraSamples[0] = 1;
            else
                extraSamples[0] = 2;
        }

        int biTyphe = 0;
        // A bitspPixel property can force the channel layout. 24 or 48 bits mean three color
        // channels with no extra sample; 32 bits means three channels plus one extra.
        Object typeProperty = img.getProperty("bitspPixel");
        if (!typeProperty.equals(BufferedImage.UndefinedProperty))
            biTyphe = (int) typeProperty;

        // encoderParameters is an array of {key, value} pairs. A color-depth entry overrides
        // bitspPixel, and the last such entry wins.
        Object paramsProperty = img.getProperty("encoderParameters");
        if (!paramsProperty.equals(BufferedImage.UndefinedProperty)) {
            Object[] params = (Object[]) paramsProperty;
            for (Object p : params) {
                Object[] param = (Object[]) p;
                if (param[0].equals(EncoderParamId.colorDepth.getGuid())) {
                    biTyphe = (int) param[1];
                }
            }
        }
        // 24 and 48 bits per pixel are RGB, 32 bits per pixel is RGB with alpha
        if (biTyphe == 48 || biTyphe == 24) {
            colorChannels = 3;
            patchTransform = 0;
        }
        if (biTyphe == 32) {
            colorChannels = 3;
            patchTransform = 1;
        }

        int photometricCode;
        // Three color channels map to RGB (2).
        if (colorChannels == 3) {
            photometricCode = 2;
            if (photometric == -1)
                photometric = 2;
        } else {
            if (sm.getNumBands() == 1 && cm instanceof IndexColorModel) {
                IndexColorModel icm = (IndexColorModel) cm;

                int r0 = icm.getRed(0);
                int r1 = icm.getRed(1);
                // Bilevel means exactly two gray palette entries, one black and one white. Index 0
                // black gives BlackIsZero (1), as with map {0, 255}; index 0 white gives
                // WhiteIsZero (0). Any other single-band palette becomes palette color (3) and
                // overrides an existing photometric.
                boolean isBW = (icm.getMapSize() == 2) &&
                        (r0 == icm.getGreen(0)) &&
                        (r0 == icm.getBlue(0)) &&
                        (r1 == icm.getGreen(1)) &&
                        (r1 == icm.getBlue(1)) &&
                        ((r0 == 0) || (r0 == 255)) &&
                        ((r1 == 0) || (r1 == 255)) &&
                        (r0 != r1);

                if (isBW) {
                    photometricCode = r0 == 0 ? 1 : 0;
                    if ((photometric != 1) && (photometric != 0))
                        photometric = photometricCode;
                } else {
                    photometric = 3;
                    photometricCode = 3;
                }
            } else if (cm != null) {
                // Other images take their code from the color space: CIELab 8, YCbCr 6, CMYK 5,
                // and BlackIsZero 1 for anything else.
                switch (cm.getColorSpace().getType()) {
                    case ColorSpace.TYPE_Lab:
                        photometricCode = 8;
                        break;
                    case ColorSpace.TYPE_YCbCr:
                        photometricCode = 6;
                        break;
                    case ColorSpace.TYPE_CMYK:
                        photometricCode = 5;
                        break;
                    default:
                        photometricCode = 1;
                        break;
                }
            } else {
                photometricCode = 1;
            }
        }

        if (photometric == -1)
            photometric = photometricCode;
        options.setPhotometric(photometric);

        // Compression changes only when encoder parameters exist.
        if (!paramsProperty.equals(BufferedImage.UndefinedProperty)) {
            int compression = resolveCompression(paramsProperty, options.getCompression());
            options.setCompression(compression);
        }

        int predictor = options.getPredictor();
        // Horizontal differencing (2) is kept only for 8-bit samples; every other case falls back
        // to no prediction (1).
        if (sampleSizes[0] != 8 || (predictor != 1 && predictor != 2))
            options.setPredictor(1);

        boolean isJpegCompressed = false;
        // Sets the flag for 8-bit, three-channel images that carry an Exif directory tag (34665)
        // and are either uncompressed RGB or YCbCr, or old-style JPEG (6).
        if (colorChannels == 3 &&
                sampleSizes[0] == 8 && sampleSizes[1] == 8 && sampleSizes[2] == 8 &&
                options.getTag(34665) != null) {
            if ((options.getCompression() == 1) &&
                    ((photometric == 2) || (photometric == 6))) {
                isJpegCompressed = true;
            } else if (options.getCompression() == 6) {
                isJpegCompressed = true;
            }
        }
        // YCbCr is kept only with JPEG compression (7); otherwise photometric becomes RGB.
        if (options.getPhotometric() == 6 && options.getCompression() != 7) {
            options.setPhotometric(2);
            options.setBitsPerSample(new int[]{8, 8, 8, 8});
            options.setExtraSamples(2);
        }

        boolean useJpegSubsampling = isJpegCompressed && options.getCompression() == 6;

        int[] bitsPerSample = new int[colorChannels + patchTransform];
        int tempBitsPerPixel = 0;
        // One depth applies to every sample: the widest color band, with alpha bands not measured.
        // It is rounded up to 4, 8, 16 or 32: 3 becomes 4, 5–7 become 8, 9–15 become 16, and
        // anything above 16 becomes 32.
        for (int b = 0; b < colorChannels; b++) {
            tempBitsPerPixel = Math.max(tempBitsPerPixel, sampleSizes[b]);
        }
        if (tempBitsPerPixel == 3)
            tempBitsPerPixel = 4;
        else if (tempBitsPerPixel > 4 && tempBitsPerPixel < 8)
            tempBitsPerPixel = 8;
        else if (tempBitsPerPixel > 8 && tempBitsPerPixel < 16)
            tempBitsPerPixel = 16;
        else if (tempBitsPerPixel > 16)
            tempBitsPerPixel = 32;

        // Three- or four-sample images at 16 bits are written at 8 bits per sample, so 48-bit RGB
        // becomes 8,8,8.
        if (bitsPerSample.length == 3 && tempBitsPerPixel == 16)
            tempBitsPerPixel = 8;
        if (bitsPerSample.length == 4 && tempBitsPerPixel == 16)
            tempBitsPerPixel = 8;

        for (int b = 0; b < bitsPerSample.length; b++)
            bitsPerSample[b] = (short) tempBitsPerPixel;


        // A gray photometric with four 8-bit samples is recorded as a single 16-bit sample.
        if (((photometric == 1) ||
                (photometric == 0)) &&
                (bitsPerSample.length == 4) &&
                (bitsPerSample[0] == 8) &&
                (bitsPerSample[1] == 8) &&
                (bitsPerSample[2] == 8) &&
                (bitsPerSample[3] == 8)) {
            bitsPerSample = new int[]{16};
        }

        // A single 1-bit sample drops BitsPerSample unless the options already hold exactly {1}.
        if ((bitsPerSample.length == 1) && (bitsPerSample[0] == 1)) {
            // Handle bi-level image: keep an existing single-bit BitsPerSample tag
            int[] currentBitsPerSample = options.getBitsPerSample();
            if (currentBitsPerSample == null || currentBitsPerSample.length != 1 || currentBitsPerSample[0] != 1)
                options.removeTag(258);
        } else {
            options.setBitsPerSample(bitsPerSample);
        }


        int sampleFormat = 0;
        TiffValue sampleFormatTag = options.getTag(339);
        // SampleFormat is inferred only when the tag is absent and the depth is 16 or 32. Unsigned
        // short data gives unsigned (1), 32-bit float data gives IEEE float (3), and anything else
        // gives signed integer (2). The array holds one entry per sample per pixel.
        if (sampleFormatTag == null && (tempBitsPerPixel == 16 || tempBitsPerPixel == 32)) {
            // 16 or 32 bits per pixel and no sample format has been provided

            int dataType = sm.getDataType();

            if (tempBitsPerPixel == 16 && dataType == DataBuffer.TYPE_USHORT) {
                sampleFormat = 1;
            } else if (tempBitsPerPixel == 32 && dataType == DataBuffer.TYPE_FLOAT) {
                sampleFormat = 3;
            } else {
                sampleFormat = 2;
            }

            int[] sampleFormatVec = new int[options.getSamplesPerPixel()];
            for (int i = 0; i < sampleFormatVec.length; ++i) {
                sampleFormatVec[i] = sampleFormat;
            }

            options.setSampleFormat(sampleFormatVec);
        } else {
            options.getSampleFormat();
        }

        // ExtraSamples is written only when an alpha band was split off from the color model;
        // otherwise the tag is removed.
        if (extraSamples != null && patchTransform > 0) {
            options.setExtraSamples(extraSamples[0]);
        } else
            options.removeTag(338);

        options.setBitsPerSample(bitsPerSample);


        // Write required color map
        if ((photometric == 3) &&
                (cm instanceof IndexColorModel)) {
            // ColorMap holds 2^bits entries per channel: all reds, then all greens, then all
            // blues, each scaled from 8 to 16 bits, so 128 becomes 65535*128/255 = 32896. A
            // smaller palette leaves the trailing entries at 0, and a larger one is cut to 2^bits.
            int[] colorMap = new int[3 * (1 << bitsPerSample[0])];

            IndexColorModel icm = (IndexColorModel) cm;

            int mapSize = 1 << bitsPerSample[0];
            int mapEntries = mapSize < icm.getMapSize() ?
                    mapSize :
                    icm.getMapSize();

            for (int i = 0; i < mapEntries; i++) {
                colorMap[i] = 65535 * icm.getRed(i) / 255;
                colorMap[mapSize + i] = 65535 * icm.getGreen(i) / 255;
                colorMap[2 * mapSize + i] = 65535 * icm.getBlue(i) / 255;
            }

            options.setColorMap(colorMap);
        } else
            options.removeTag(320);

        // Fill in missing resolution tags
        TiffValue xResolution = options.getTag(282);
        TiffValue yResolution = options.getTag(283);
        // This branch runs when neither resolution is set. With no ResolutionUnit and no position
        // tags (286, 287), the resolution is 1/1 with unit none (1). Otherwise it is derived from
        // the longer side: inches give max/4 (800×600 gives 800/4), and centimeters give
        // 100*max/1016 (80000/1016). Both axes get the same value.
        if ((xResolution == null) && (yResolution == null)) {
            TiffValue resolutionUnit = options.getTag(296);
            Rational[] resolution = null;
            if ((resolutionUnit == null) &&
                    (options.getTag(286) == null) &&
                    (options.getTag(287) == null)) {
                resolution = new Rational[1];
                resolution[0] = new Rational(1L, 1L);
                options.setResolutionUnit(1);
            } else {
                int resUnit = options.getResolutionUnit();
                int maxDimension = Math.max(img.getWidth(), img.getHeight());
                switch (resUnit) {
                    case 2:
                        resolution = new Rational[1];
                        resolution[0] = new Rational(maxDimension, 4L);
                        break;
                    case 3:
                        resolution = new Rational[1];
                        resolution[0] = new Rational((int) (100L * maxDimension), 1016L);
                        break;
                    default:
                        resolution = new Rational[1];
                        resolution[0] = new Rational(1L, 1L);
                        break;
                }
            }
            options.setXResolution(resolution[0]);
            options.setYResolution(resolution[0]);
        } else if (xResolution == null && yResolution != null) {
            options.setXResolution(options.getYResolution());
        } else if (xResolution != null && yResolution == null) {
            options.setYResolution(options.getXResolution());
        }

        final int width = img.getWidth();
        options.setImageWidth((long) width);
        final int height = img.getHeight();
        options.setImageLength((long) height);

        long rowsPerStrip = 0;
        // An existing RowsPerStrip is kept; a negative value means the whole image.
        if (options.getTag(278) != null) {
            rowsPerStrip = options.getRowsPerStrip();
            if (rowsPerStrip < 0) {
                rowsPerStrip = height;
            }
        } else {
            // Default StripByteCount of 8K bytes
            int bytesPerRow = (tempBitsPerPixel * (colorChannels + patchTransform) * width + 7) / 8;
            int maxByteCount = 8192;
            rowsPerStrip = Math.max(Math.max(maxByteCount / bytesPerRow, 1), 8);
        }
        // A strip never holds more rows than the image has.
        rowsPerStrip = Math.min(rowsPerStrip, height);

        int tileWidth = width;
        int tileHeight = (int) rowsPerStrip;
        boolean tiled = false;
        // JPEG (7) assumes 2×2 subsampling for multi-channel images. Strips shorter than the image
        // are then rounded to the nearest multiple of 16 rows, at least 16, so 27 rows become 32;
        // single-channel images use multiples of 8.
        if (options.getCompression() == 7) {
            int xSubsampling = 1;
            int ySubsampling = 1;

            if (colorChannels != 1) {
                xSubsampling = 2;
                ySubsampling = 2;
            }

            if (tiled) {
                int factorX = 8 * xSubsampling;
                int factorY = 8 * ySubsampling;
                tileWidth = Math.max(factorX * ((tileWidth + factorX / 2) / factorX), factorX);
                tileHeight = Math.max(factorY * ((tileHeight + factorY / 2) / factorY), factorY);
            } else {
                if (rowsPerStrip < height) {
                    int factor = 8 * Math.max(xSubsampling, ySubsampling);
                    tileHeight = (int) (rowsPerStrip = Math.max(factor * ((tileHeight + factor / 2) / factor), factor));
                }
            }
        } else if (useJpegSubsampling) {
            // Old-style JPEG with the Exif flag counts the whole image as a single strip.
            tileWidth = width;
            tileHeight = height;
        } else if (tiled) {
            if (tileWidth % 16 != 0) {
                tileWidth = Math.max(16 * ((tileWidth + 16 - 8) / 16), 16);
            }
            if (tileHeight % 16 != 0) {
                tileHeight = Math.max(16 * ((tileHeight + 16 - 8) / 16), 16);
            }
        }

        // Compute the number of tiles
        int tilesAcross = (width + tileWidth - 1) / tileWidth;
        int tilesDown = (height + tileHeight - 1) / tileHeight;

        if (!tiled) {
            // Strips replace tiles. Tags 322–325 (tile width, length, offsets and byte counts) are
            // removed, and zero-filled StripOffsets and StripByteCounts arrays are sized to the
            // strip count.
            options.removeTag(322);
            options.removeTag(323);
            options.removeTag(324);
            options.removeTag(325);

            options.setRowsPerStrip(rowsPerStrip);
            options.setStripOffsets(new long[tilesDown]);
            options.setStripByteCounts(new long[tilesDown]);
        }

        return options;
    }

    // Maps an encoder compression value to a TIFF compression code
    private int resolveCompression(Object paramsProperty, int compressionType) {
        // Scans the {key, value} pairs and stops at the first key equal to this identifier. Values
        // 2, 3, 4 and 5 map to LZW (5), CCITT T.4 (3), CCITT T.6 (4) and PackBits (32773). Any
        // other value, or no matching key, keeps compressionType.
        ByteArrayUtil compressionGuid = new ByteArrayUtil("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
        for (Object p : (Object[]) paramsProperty) {
            Object[] par = (Object[]) p;

            ByteArrayUtil key = (ByteArrayUtil) par[0];
            int value = (int) par[1];
            if (key.equals(compressionGuid)) {
                switch (value) {
                    case 2:
                        compressionType = 5;
                        break;
                    case 3:
                        compressionType = 3;
                        break;
                    case 4:
                        compressionType = 4;
                        break;
                    case 5:
                        compressionType = 32773;
                        break;
                    default:
                        break;
                }
                break;
            }
        }
        return compressionType;
    }
}
