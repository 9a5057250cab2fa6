/*
 * Encodes BufferedImages as TIFF into the package's own Stream type, either one image through
 * write or several through the prepareWriteSequence, writeToSequence and endWriteSequence calls,
 * which must come in that order. For each image, buildDirectory takes the pixels and options. It
 * copies them from a TiffImageMetadata template when one is attached, or builds new options with
 * strip, predictor and resolution defaults. configureDirectory then fits photometric, sample,
 * color map, resolution and strip tags to the image's color and sample models. createTiffWriter
 * writes the header once, and writeDirectory adjusts compression before handing each frame to
 * TiffFrame2.writeFrame.
 */
package com.belvovio.parser.internal.c.a.i.internal.tiff;

import com.belvovio.parser.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.c.a.i.internal.drawing.ImageDrawer;
import com.belvovio.parser.internal.c.a.i.internal.tiffstream.DataStream;
import com.belvovio.parser.internal.c.a.i.internal.tiffstream.TiffStreamFactory2;
import com.belvovio.parser.internal.primitives.DateFormatter;
import com.belvovio.parser.internal.tiff.options.TiffOptions2;
import com.belvovio.parser.internal.tiff2.DirectoryEntry;
import com.belvovio.parser.internal.tiff2.Rational;
import com.belvovio.parser.internal.tiff2.TiffFrame2;
import com.belvovio.parser.internal.c.a.i.system.io.Stream;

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

/**
 * Image writer that encodes images as TIFF into a {@link Stream}.
 */
public class TiffImageWriter2 extends ImageWriter {
    /**
     * Destination set through setOutput. Every write path checks it first and fails while it is
     * null.
     */
    private Stream output;

    @Override
    public void setOutput(Object output) {
        // A null argument clears the output, and any other non-Stream argument throws.
        if (output instanceof Stream) {
            this.output = (Stream) output;
        } else if (output == null) {
            this.output = null;
        } else {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    public TiffImageWriter2(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * No stream metadata is produced, so callers get null.
     */
    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    /**
     * Returns a fresh TiffImageMetadata, the one metadata type that buildDirectory treats as a
     * template for the frame's options and color map.
     */
    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return TiffImageMetadata.create();
    }

    /**
     * Conversion of stream metadata is not supported and yields null.
     */
    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    /**
     * Conversion of image metadata is not supported either and yields null.
     */
    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    /**
     * Set by prepareWriteSequence and cleared by endWriteSequence. writeToSequence refuses to run
     * while it is false.
     */
    private boolean sequenceStarted = false;
    /**
     * Byte order mark for the current output. The value 0 means none has been chosen yet, which
     * lets a template's value be taken.
     */
    private int byteOrder = 0;
    /**
     * True from prepareWriteSequence until the first frame arrives, which is when the shared
     * writer and header get created.
     */
    private boolean firstFrame = false;
    /**
     * Writer shared by all frames of one sequence. It is disposed and cleared in endWriteSequence.
     */
    private DataStream tiffWriter = null;
    private long[] lastStripOffsets = null;
    /**
     * Frame held back until the next frame or endWriteSequence shows whether it is the last one.
     */
    private TiffFrame2 pendingFrame = null;

    @Override
    public boolean canWriteSequence() {
        return true;
    }

    @Override
    public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException {
        // A sequence cannot start without a destination, so the check is made here rather than at
        // the first frame.
        if (output == null) {
            throw new InvalidOperationException("stream is null");
        }
        // Resetting every piece of sequence state here means a new sequence never inherits a byte
        // order, writer or pending frame from the one before.
        sequenceStarted = true;
        firstFrame = true;
        byteOrder = 0;
        tiffWriter = null;
        pendingFrame = null;
    }

    @Override
    public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException {
        if (!sequenceStarted) {
            throw new InvalidOperationException("need to call prepareWriteSequence method");
        }

        if (output == null) {
            throw new InvalidOperationException("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // A one-element array serves as an in/out parameter. buildDirectory reads the current byte
        // order and may replace it with the one it chooses.
        int[] byteOrderRef = {byteOrder};
        TiffFrame2 frame = buildDirectory(image, byteOrderRef);
        byteOrder = byteOrderRef[0];

        // The header and writer are created once, with the byte order found for the first frame.
        // Byte orders found for later frames change the field but not the stream already being
        // written.
        if (firstFrame) {
            tiffWriter = createTiffWriter(byteOrder);
            firstFrame = false;
        }

        // The previous frame is written only now that another frame follows it, with append true.
        // As a result, only the final frame is written with writeFrame's third argument set to
        // true.
        if (pendingFrame != null) {
            writeDirectory(tiffWriter, pendingFrame, true);
        }
        pendingFrame = frame;
    }

    @Override
    public void endWriteSequence() throws IOException {
        // The held-back frame is the last of the sequence and is written with append false.
        if (pendingFrame != null) {
            writeDirectory(tiffWriter, pendingFrame, false);
            pendingFrame = null;
        }
        firstFrame = false;
        sequenceStarted = false;
        byteOrder = 0;
        lastStripOffsets = null;
        // The writer is disposed only after the final directory has been written, and the state is
        // reset so a new sequence can start.
        tiffWriter.dispose();
        tiffWriter = null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (output == null) {
            throw new InvalidOperationException("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // 0x4D4D, the "MM" byte order mark
        byteOrder = 19789;
        // Because byteOrder is already non-zero, a template's byte order is ignored here. Images
        // without template metadata still take the value from their options.
        int[] byteOrderRef = {byteOrder};
        TiffFrame2 frame = buildDirectory(image, byteOrderRef);
        byteOrder = byteOrderRef[0];
        DataStream stream = createTiffWriter(byteOrder);
        writeDirectory(stream, frame, false);
        // A single-image write owns its writer for this one call and disposes it right away.
        stream.dispose();
    }

    /**
     * Writes the TIFF header at the start of the stream: the byte order mark, the value 42 (0x2A),
     * and the offset 8 of the first directory, which lies just past the header.
     */
    private DataStream createTiffWriter(int byteOrder) {
        DataStream stream = TiffStreamFactory2.create(output, byteOrder);
        // Seeking to 0 puts the header at the start of the output even if the stream was
        // positioned elsewhere.
        stream.getStream().seek(0L, 0);
        stream.writeShort((short) byteOrder);
        stream.writeShort((short) 0x002A);
        stream.writeOffset(8L);
        return stream;
    }

    /**
     * The third argument to writeFrame is true for a single-image write and for the final frame of
     * a sequence, which is held back until endWriteSequence, and false for the other frames.
     */
    private void writeDirectory(DataStream stream, TiffFrame2 frame, boolean append) {
        // Compression 1 is written as 5, compression 6 as 7
        switch (frame.getOptions().getCompression()) {
            case 1:
                frame.getOptions().setCompression(5);
                break;
            case 6:
                frame.getOptions().setCompression(7);
                break;
        }

        long[][] lastStripOffsetsRef = {lastStripOffsets};
        // The third argument is the inverse of append, so a frame followed by others passes false.
        TiffFrame2.writeFrame(frame, stream, !append, frame.getOptions(), frame.getColorMap2());
        lastStripOffsets = lastStripOffsetsRef[0];
    }

    private TiffFrame2 buildDirectory(IIOImage image, int[] byteOrder) {
        // The rendered image must be a BufferedImage, because the pixel read below casts it.
        RenderedImage renderedImage = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();
        TiffImageMetadata tiffMetadata = null;
        TiffFrame2 templateFrame = null;
        TiffFrame2 last_frame = null;

        int width = renderedImage.getWidth();
        int height = renderedImage.getHeight();
        int[] pixel = ImageDrawer.getPixels((BufferedImage) renderedImage);

        TiffOptions2 options = null;

        // A TiffImageMetadata acts as a template. Its frame's options are copied and then
        // reconfigured for this image, and its color map is carried over into the new frame.
        if (metadata != null && metadata instanceof TiffImageMetadata) {
            tiffMetadata = (TiffImageMetadata) metadata;
            templateFrame = tiffMetadata.getFrame();

            // The template's getMinSampleValue supplies the byte order only when none is set yet,
            // such as for the first frame of a sequence.
            if (byteOrder[0] == 0) {
                byteOrder[0] = tiffMetadata.getDocument().getMinSampleValue();
            }

            if (last_frame == null) // create directory by template metadata image
            {
                options = configureDirectory(renderedImage, new TiffOptions2(templateFrame.getOptions()));
                last_frame = new TiffFrame2(options, width, height);

                last_frame.replaceCache(templateFrame.getColorMap2());

                last_frame.setPixels(new Rectangle2(0, 0, width, height),
                        pixel);
            }
        } else {
            // Without a template, the whole image goes into one strip, uses predictor 2 and has
            // resolution unit 2 (inches in TIFF).
            options = new TiffOptions2(3);

            // only single image
            options.setRowsPerStrip((long) height);
            options.setPredictor(2);

            Object dpiX = renderedImage.getProperty("dpiX");
            Object dpiY = renderedImage.getProperty("dpiY");

            // The dpiX and dpiY properties must be Float when present. They are stored in
            // hundredths, so 72.0 dpi becomes 7200/100.
            if (dpiX != BufferedImage.UndefinedProperty) {
                options.setXResolution(new Rational(
                        Float.valueOf((Float) dpiX * 100.0F).longValue(), 100L));
            }

            if (dpiY != BufferedImage.UndefinedProperty) {
                options.setYResolution(new Rational(
                        Float.valueOf((Float) dpiY * 100.0F).longValue(), 100L));
            }

            options.setResolutionUnit(2);

            options = configureDirectory(renderedImage, options);
            last_frame = new TiffFrame2(options, width, height);

            last_frame.setPixels(new Rectangle2(0, 0, width, height), pixel);
            // Here the byte order always comes from the new options, replacing whatever value was
            // passed in.
            byteOrder[0] = options.getByteOrder();
        }

        return last_frame;
    }

    private TiffOptions2 configureDirectory(RenderedImage image,
                                            TiffOptions2 options) {
        ColorModel colorModel = image.getColorModel();
        SampleModel sampleModel = image.getSampleModel();

        // Planar configuration is forced to 1, so samples are interleaved per pixel.
        if (options.getPlanarConfiguration() != 1)
            options.setPlanarConfiguration(1);

        int[] sampleSize;
        int photoInterpretation = -1;

        // 262: PhotometricInterpretation tag
        if (options.getTag(262) != null) {
            photoInterpretation = options.getPhotometricInterpretation();

            // a palette needs an indexed color model
            if (photoInterpretation == 3 && !(colorModel instanceof IndexColorModel))
                photoInterpretation = -1;
        }

        sampleSize = sampleModel.getSampleSize();

        int sampesPerPixel = sampleModel.getNumBands();

        short[] extraSampleType = null;
        int sampleCount = 0;

        // When there is more than one band and the color model has alpha, one band moves from the
        // color samples to the extra samples. ExtraSamples value 1 marks premultiplied alpha and 2
        // marks unassociated alpha.
        if (sampesPerPixel > 1 && colorModel != null && colorModel.hasAlpha()) {
            sampesPerPixel--;
            sampleCount++;
            extraSampleType = new short[1];

            if (colorModel.isAlphaPremultiplied())
                extraSampleType[0] = 1;
            else
                extraSampleType[0] = 2;
        }

        Object bitsPerPixelValue = image.getProperty("bitspPixel");
        int bitsPerPixel = 0;

        // An image property "bitspPixel" of 48 or 32 overrides the band count: three color
        // samples, plus one extra sample when the value is 32.
        if (!bitsPerPixelValue.equals(BufferedImage.UndefinedProperty))
            bitsPerPixel = (Integer) bitsPerPixelValue;

        if (bitsPerPixel == 48) {
            sampesPerPixel = 3;
            sampleCount = 0;
        } else if (bitsPerPixel == 32) {
            sampesPerPixel = 3;
            sampleCount = 1;
        }

        // Three color samples mean RGB (2), unless the options already gave an interpretation.
        if (sampesPerPixel == 3) {
            if (photoInterpretation == -1)
                photoInterpretation = 2;
        } else if (sampleModel.getNumBands() == 1 && colorModel instanceof IndexColorModel) {
            IndexColorModel indexColorModel = (IndexColorModel) colorModel;

            int red0 = indexColorModel.getRed(0);
            int red1 = indexColorModel.getRed(1);
            // two-entry palette of pure black and white
            if (indexColorModel.getMapSize() == 2 &&
                    (red0 == indexColorModel.getGreen(0) && red0 == indexColorModel.getBlue(0)) &&
                    (red1 == indexColorModel.getGreen(1) && red1 == indexColorModel.getBlue(1)) &&
                    (red0 == 0 || red0 == 0xff) &&
                    (red1 == 0 || red1 == 0xff) &&
                    red0 != red1) {
                if (photoInterpretation != 1 && photoInterpretation != 0)
                    photoInterpretation = red0 == 0 ? 1 : 0;
            } else {
                photoInterpretation = 3;
            }
        } else {
            // Other images map their color space type: Lab to 8, YCbCr to 6, CMYK to 5, and gray
            // or any unlisted type to 1. This value is used only when no interpretation was set
            // before.
            int clrSpace = 1;
            if (colorModel != null) {
                switch (colorModel.getColorSpace().getType()) {
                    case ColorSpace.TYPE_Lab:
                        clrSpace = 8;
                        break;
                    case ColorSpace.TYPE_YCbCr:
                        clrSpace = 6;
                        break;
                    case ColorSpace.TYPE_CMYK:
                        clrSpace = 5;
                        break;
                    default:
                        clrSpace = 1;
                }
            }

            if (photoInterpretation == -1)
                photoInterpretation = clrSpace;
        }

        options.setPhotometricInterpretation(photoInterpretation);

        Object compressionParams = image.getProperty("encoderParameters");

        // An "encoderParameters" image property can replace the compression. mapCompression keeps
        // the current value when it finds no match.
        if (!compressionParams.equals(BufferedImage.UndefinedProperty)) {
            options.setCompression(mapCompression(compressionParams, options.getCompression()));
        }

        int imagepredictor = options.getPredictor();

        // The predictor is reset to 1 unless the first sample is 8 bits wide and the predictor is
        // 1 or 2.
        if (sampleSize[0] != 8 ||
                (imagepredictor != 1
                        && imagepredictor != 2)
                ) {
            options.setPredictor(1);
        }

        boolean istiled = false;

        boolean useycbcr = false;

        // 34665: EXIF IFD tag
        if (sampesPerPixel == 3 &&
                sampleSize[0] == 8 &&
                sampleSize[1] == 8 &&
                sampleSize[2] == 8 && options.getTag(34665) != null) {
            // YCbCr is chosen only for three 8-bit samples whose options carry the EXIF IFD tag.
            // It also needs either compression 1 with RGB or YCbCr interpretation, or compression
            // 6.
            if (options.getCompression() == 1 && (photoInterpretation == 2
                    || photoInterpretation == 6))
                useycbcr = true;
            else if (options.getCompression() == 6)
                useycbcr = true;
        }

        boolean wholeImage = false;
        if (useycbcr && options.getCompression() == 6)
            wholeImage = true;

        // One entry per color sample plus one per extra sample, so RGBA gives 4 entries.
        int[] bitsPerSampleArray = new int[sampesPerPixel + sampleCount];
        int bps = 0;

        // The widest color sample sets the depth of every entry. Extra samples do not count toward
        // this width.
        for (int i = 0; i < sampesPerPixel; i++)
            bps = Math.max(bps, sampleSize[i]);

        int bitsPerSample = bps;

        // Odd widths round up to a standard depth: 3 becomes 4, 5 to 7 become 8, 9 to 15 become
        // 16, and anything above 16 becomes 32. Widths of 1, 2, 4, 8 and 16 stay as they are.
        if (bitsPerSample == 3) {
            bitsPerSample = 4;
        } else if (bitsPerSample > 4 && bitsPerSample < 8) {
            bitsPerSample = 8;
        } else if (bitsPerSample > 8 && bitsPerSample < 16) {
            bitsPerSample = 16;
        } else if (bitsPerSample > 16) {
            bitsPerSample = 32;
        }

        // Three- and four-entry images at 16 bits are reduced to 8 bits per sample.
        if (bitsPerSampleArray.length == 3 && bitsPerSample == 16)
            bitsPerSample = (short) 8;

        if (bitsPerSampleArray.length == 4 && bitsPerSample == 16)
            bitsPerSample = (short) 8;

        for (int i = 0; i < bitsPerSampleArray.length; i++) {
            bitsPerSampleArray[i] = (short) bitsPerSample;
        }

        // A gray image with four 8-bit entries is recorded as one 16-bit entry.
        if ((photoInterpretation == 1 ||
                photoInterpretation == 0) && bitsPerSampleArray.length == 4 &&
                bitsPerSampleArray[0] == 8 &&
                bitsPerSampleArray[1] == 8 &&
                bitsPerSampleArray[2] == 8 &&
                bitsPerSampleArray[3] == 8) {
            bitsPerSampleArray = new int[]{16};
        }

        // A single 1-bit sample keeps an existing BitsPerSample of exactly {1} and otherwise
        // removes the tag.
        if (bitsPerSampleArray.length == 1 && bitsPerSampleArray[0] == 1) {
            // Select the fewest bits per sample.
            int[] bits = options.getBitsPerSample();
            if (!(bits != null &&
                    bits.length == 1 &&
                    bits[0] == 1)
                    )
                options.removeTag(258); // BitsPerSample
        } else {
            options.setBitsPerSample(bitsPerSampleArray);
        }

        // 339: SampleFormat tag
        DirectoryEntry tag = options.getTag(339);
        // SampleFormat is added only when absent and the depth is 16 or 32. The default is 2
        // (signed integer), with 1 (unsigned) for USHORT data at 16 bits and 3 (float) for FLOAT
        // data at 32 bits. The array has one entry per value reported by getSamplesPerPixel.
        if (tag == null && (bitsPerSample == 16 || bitsPerSample == 32)) {
            int dataType = sampleModel.getDataType();
            int fmt = 2;
            if (bitsPerSample == 16) {
                if (dataType == DataBuffer.TYPE_USHORT)
                    fmt = 1;
            } else if (bitsPerSample == 32) {
                if (dataType == DataBuffer.TYPE_FLOAT)
                    fmt = 3;
            }

            int[] safmt = new int[options.getSamplesPerPixel()];
            for (int n = 0; n < safmt.length; n++)
                safmt[n] = fmt;

            options.setSampleFormat(safmt);
        } else {
            options.getSampleFormat();
        }

        // ExtraSamples is written only when alpha was found, so a template's stale entry is
        // removed for images without alpha.
        if (extraSampleType != null)
            options.setExtraSamples((short) (extraSampleType[0]));
        else
            options.removeTag(338); // ExtraSamples

        options.setBitsPerSample(bitsPerSampleArray);

        // The map holds all reds, then all greens, then all blues, each with 2^bits slots. Values
        // are scaled from 0–255 to 0–65535 by a factor of 257, so 128 becomes 32896. Slots past
        // the palette size stay 0.
        if (photoInterpretation == 3 && colorModel instanceof IndexColorModel) {
            int[] colorMap = new int[3 * (1 << bitsPerSampleArray[0])];

            IndexColorModel cm = (IndexColorModel) colorModel;
            int len = 1 << bitsPerSampleArray[0];
            int m = Math.min(len, cm.getMapSize());
            for (int i = 0; i < m; i++) {
                colorMap[i] = cm.getRed(i) * 65535 / 255;
                colorMap[len + i] = cm.getGreen(i) * 65535 / 255;
                colorMap[2 * len + i] = cm.getBlue(i) * 65535 / 255;
            }

            options.setColorMap(colorMap);
        } else {
            options.removeTag(320); // ColorMap
        }

        // 282/283: XResolution/YResolution tags
        DirectoryEntry tgxr = options.getTag(282);
        DirectoryEntry tgyr = options.getTag(283);

        // When both resolution tags are missing, a value is derived if ResolutionUnit or a
        // position tag exists. Otherwise 1/1 is used with unit 1, and a single missing tag is
        // copied from the other one.
        if (tgxr == null && tgyr == null) {
            // 296: ResolutionUnit tag
            DirectoryEntry tgsbit = options.getTag(296);
            Rational[] resolution = new Rational[1];

            // 286/287: XPosition/YPosition tags
            if (tgsbit != null || options.getTag(286) != null || options.getTag(287) != null) {
                int resbase = options.getResolutionUnit();
                int szimacre = Math.max(image.getWidth(), image.getHeight());

                // The result comes from the larger dimension. For an 800x600 image with unit 2 it
                // is 800/4 = 200, and with unit 3 it is 80000/1016.
                switch (resbase) {
                    case 2:
                        resolution[0] = new Rational(szimacre, 4L);
                        break;

                    case 3:
                        resolution[0] = new Rational(
                                (int) (100L * szimacre), 1016L);
                        break;

                    default:
                        resolution[0] = new Rational(1L, 1L);
                        break;
                }
            } else {
                resolution[0] = new Rational(1L, 1L);
                options.setResolutionUnit(1);
            }

            options.setXResolution(resolution[0]);
            options.setYResolution(resolution[0]);
        } else if (tgxr == null && tgyr != null)
            options.setXResolution(options.getYResolution());
        else if (tgxr != null && tgyr == null)
            options.setYResolution(options.getXResolution());

        int imgWidth = image.getWidth();
        options.setImageWidth((long) imgWidth);
        int imgHeight = image.getHeight();
        options.setImageLength((long) imgHeight);

        long rowsPerStrip;
        // 278: RowsPerStrip tag
        if (options.getTag(278) != null) {
            // An existing RowsPerStrip is kept, but a negative value means the whole image height.
            rowsPerStrip = options.getRowsPerStrip();
            if (rowsPerStrip < 0)
                rowsPerStrip = imgHeight;
        } else {
            // about 8192 bytes per strip, but at least 8 rows
            rowsPerStrip = Math.max(
                    Math.max(
                            8192 / ((bitsPerSample * (sampesPerPixel + sampleCount) * imgWidth + 7) / 8),
                            1),
                    8
            );
        }
        // For example, 100 pixels of three 8-bit samples give (8*3*100+7)/8 = 300 bytes per row,
        // and 8192/300 = 27 rows. A 4000-pixel RGB row of 12000 bytes gives 0, which is raised to
        // 8. The result is then capped at the image height.
        rowsPerStrip = Math.min(rowsPerStrip, imgHeight);

        int tileWidth = imgWidth;
        int tileHeight = (int) rowsPerStrip;

        // With compression 7, multi-sample images use 2x2 sampling, so a partial-height strip is
        // rounded to the nearest multiple of 16. For example, 27 rows become 16*((27+8)/16) = 32,
        // and the minimum is 16. Single-sample images round to multiples of 8.
        if (options.getCompression() == 7) {
            int horizontalSampling;
            int verticalSampling;
            if (sampesPerPixel == 1) {
                verticalSampling = 1;
                horizontalSampling = 1;
            } else {
                verticalSampling = 2;
                horizontalSampling = 2;
            }

            if (istiled) {
                int alignX = 8 * horizontalSampling;
                int alignY = 8 * verticalSampling;
                tileWidth = Math.max(alignX * ((tileWidth + alignX / 2) / alignX), alignX);
                tileHeight = Math.max(alignY * ((tileHeight + alignY / 2) / alignY), alignY);
            } else if (rowsPerStrip < imgHeight) {
                int max = 8 * Math.max(horizontalSampling, verticalSampling);
                rowsPerStrip = tileHeight = Math.max(max * ((tileHeight + max / 2) / max), max);
            }
        } else if (wholeImage) {
            tileWidth = imgWidth;
            tileHeight = imgHeight;
        } else if (istiled) {
            if (tileWidth % 16 != 0) {
                tileWidth = Math.max(16 * ((tileWidth + 8) / 16), 16);
            }
            if (tileHeight % 16 != 0) {
                tileHeight = Math.max(16 * ((tileHeight + 8) / 16), 16);
            }
        }

        // Counts are rounded up, so 100 rows in strips of 27 give (100+26)/27 = 4 strips.
        int stripsAcross = (imgWidth + tileWidth - 1) / tileWidth;
        int stripsDown = (imgHeight + tileHeight - 1) / tileHeight;

        if (!istiled) {
            // 322-325: tile tags
            options.removeTag(322);
            options.removeTag(323);
            options.removeTag(324);
            options.removeTag(325);

            // The offset and byte count arrays are allocated zeroed with one slot per strip, ready
            // to be filled in when the frame is written.
            options.setRowsPerStrip(rowsPerStrip);
            options.setStripOffsets(new long[stripsDown]);
            options.setStripByteCounts(new long[stripsDown]);
        }

        return options;
    }

    /**
     * Maps the compression value found in the encoder parameters to a TIFF compression code,
     * or returns the given default when there is none.
     */
    private int mapCompression(Object compressionParams, int defaultCompression) {
        // Only encoder parameter pairs whose key equals this fixed identifier are looked at.
        DateFormatter guid = new DateFormatter("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");

        Object[] arr = (Object[]) compressionParams;
        int compression = defaultCompression;

        // Each item must be an Object[] pair of a DateFormatter key and an Integer value, because
        // the casts below depend on it.
        for (Object item : arr) {
            Object[] values = (Object[]) item;

            DateFormatter key = (DateFormatter) values[0];
            int value = (Integer) values[1];

            if (!key.equals(guid))
                continue;

            // Parameter value 2 maps to TIFF compression 5, 3 to 3, 4 to 4 and 5 to 2. Any other
            // value keeps the default.
            switch (value) {
                default:
                    break;

                case 2:
                    compression = 5;
                    break;

                case 3:
                    compression = 3;
                    break;

                case 4:
                    compression = 4;
                    break;

                case 5:
                    compression = 2;
                    break;
            }

            // The first pair with the matching key decides the result, and any later pairs are
            // ignored.
            break;
        }

        return compression;
    }
}
