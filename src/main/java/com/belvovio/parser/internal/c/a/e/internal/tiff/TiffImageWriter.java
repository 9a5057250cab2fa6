/*
 * Encodes java.awt images as TIFF onto a Stream through the ImageIO ImageWriter contract, either
 * one image per write call or several images as a sequence. Each image becomes a TiffFrame2 in
 * createFrame. Its TiffDirectory is filled by configureDirectory with photometric, bit depth,
 * sample format, palette, resolution and strip layout, all derived from the image's color and
 * sample models. createOutput writes the header once per output, and writeFrame hands each frame
 * to TiffFrame2.writeFrame, marking only the final frame as last. Sequences need
 * prepareWriteSequence, then any number of writeToSequence calls, then endWriteSequence; between
 * these calls the writer keeps the open output, the chosen byte order and one pending frame.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiff;

import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffFrame2;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.Rational;
import com.belvovio.parser.internal.c.a.e.internal.tiffio.TiffDataStream;
import com.belvovio.parser.internal.c.a.e.internal.tiffio.TiffIfdLoader;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.c.a.e.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.e.system.io.Stream;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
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

public class TiffImageWriter extends ImageWriter {
    private Stream stream;
    /**
     * Set by prepareWriteSequence and cleared by endWriteSequence; writeToSequence refuses to run
     * while it is false.
     */
    private boolean sequenceOpen = false;
    /**
     * Byte order of the current output, where 0 means none has been chosen yet, which lets
     * createFrame take it from the image metadata's TIFF document.
     */
    private int byteOrder = 0;
    /**
     * True from prepareWriteSequence until the first sequence image arrives, which is the point
     * where the header is written with that image's byte order.
     */
    private boolean firstImage = false;
    private TiffDataStream output = null;
    private long[] ifdOffsets = null;
    /**
     * Latest sequence frame, held unwritten so that only the frame written by endWriteSequence
     * gets the last-frame flag.
     */
    private TiffFrame2 pendingFrame = null;

    @Override
    public void setOutput(Object o) {
        // Only a Stream is accepted as output; null clears it and any other object throws.
        if (o instanceof Stream)
            this.stream = (Stream) o;
        else if (o == null)
            this.stream = null;
        else
            throw new IllegalArgumentException("Illegal output type!");
    }

    public TiffImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return TiffImageMetadata.empty();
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
        // Requires an output set through setOutput, and resets every per-sequence field so one
        // writer can run several sequences in turn.
        if (this.stream == null) {
            throw new InvalidOperationException("stream is null");
        } else {
            this.sequenceOpen = true;
            this.firstImage = true;
            this.byteOrder = 0;
            this.output = null;
            this.pendingFrame = null;
        }
    }

    @Override
    public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException {
        if (!this.sequenceOpen) {
            throw new InvalidOperationException("need to call prepareWriteSequence method");
        } else if (this.stream == null) {
            throw new InvalidOperationException("output == null!");
        } else if (image == null) {
            throw new IllegalArgumentException("image == null!");
        } else {
            // createFrame returns the frame and passes the byte order back through this
            // one-element array, reading the current value first.
            int[] byteOrderHolder = new int[]{this.byteOrder};
            TiffFrame2 frame = this.createFrame(image, byteOrderHolder);
            this.byteOrder = byteOrderHolder[0];
            // Only the first image creates the output and header, so later images cannot change
            // the byte order already written.
            if (this.firstImage) {
                this.output = this.createOutput(this.byteOrder);
                this.firstImage = false;
            }

            // Each call writes the previous frame as a non-last frame and keeps the new one: with
            // images A, B and C, A is written on B's call, B on C's call and C in
            // endWriteSequence.
            if (this.pendingFrame != null) {
                this.writeFrame(this.output, this.pendingFrame, false);
            }
            this.pendingFrame = frame;
        }
    }

    @Override
    public void endWriteSequence() throws IOException {
        // A sequence that received no images has no pending frame, so no frame is written here.
        if (this.pendingFrame != null) {
            this.writeFrame(this.output, this.pendingFrame, true);
            this.pendingFrame = null;
        }
        this.firstImage = false;
        this.sequenceOpen = false;
        this.byteOrder = 0;
        this.ifdOffsets = null;
        // The output is released only after the held-back frame has been written with the
        // last-frame flag.
        this.output.dispose();
        this.output = null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (this.stream == null) {
            throw new InvalidOperationException("output == null!");
        } else if (image == null) {
            throw new IllegalArgumentException("image == null!");
        } else {
            // Single writes start from 19789 instead of 0, so createFrame keeps this value for
            // metadata-backed images and replaces it with the new directory's byte order
            // otherwise.
            this.byteOrder = 19789;
            int[] byteOrderHolder = new int[]{this.byteOrder};
            TiffFrame2 frame = this.createFrame(image, byteOrderHolder);
            this.byteOrder = byteOrderHolder[0];
            TiffDataStream dataStream = this.createOutput(this.byteOrder);
            // Each call rebuilds the header at offset 0, writes exactly one frame flagged as last,
            // then disposes of the data stream.
            this.writeFrame(dataStream, frame, true);
            dataStream.dispose();
        }
    }

    // Writes the TIFF header: byte order mark, magic number 42 and the first IFD offset.
    private TiffDataStream createOutput(int byteOrder) {
        TiffDataStream dataStream = TiffIfdLoader.create(this.stream, byteOrder);
        // Seeking to 0 puts the header at the start of the stream; its 8 bytes end exactly where
        // the first directory offset written below points.
        dataStream.getStream().seek(0L, 0);
        dataStream.writeShort((short) byteOrder);
        dataStream.writeShort((short) 42);
        dataStream.writeUInt32(8L);
        return dataStream;
    }

    private void writeFrame(TiffDataStream dataStream, TiffFrame2 frame, boolean lastFrame) {
        // Compression 1 becomes 5 and 6 becomes 7 on the frame's own options before writing, so
        // the frame passed in is changed; other codes pass through as they are.
        switch (frame.getOptions().getCompression()) {
            case 1:
                frame.getOptions().setCompression(5);
                break;
            case 6:
                frame.getOptions().setCompression(7);
                break;
            default:
        }
        long[][] ifdOffsetsHolder = new long[][]{this.ifdOffsets};
        // The last-frame flag is true for single-image writes and for the final frame of a
        // sequence, which is held back until endWriteSequence.
        TiffFrame2.writeFrame(frame, dataStream, lastFrame, frame.getOptions(), frame.getStripInfo());
        this.ifdOffsets = ifdOffsetsHolder[0];
    }

    private TiffFrame2 createFrame(IIOImage image, int[] byteOrderHolder) {
        RenderedImage renderedImage = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();
        TiffFrame2 frame = null;
        int width = renderedImage.getWidth();
        int height = renderedImage.getHeight();
        // Pixels are read through PixelConverter from the image cast to BufferedImage, and
        // savePixels later stores them over the full width by height rectangle.
        int[] pixels = com.belvovio.parser.internal.c.a.e.internal.imaging.PixelConverter.getPixels((BufferedImage)renderedImage);
        int byteOrder = byteOrderHolder[0];
        // With TiffImageMetadata, the directory is built from the source frame's options and the
        // source strip info is bound to the new frame; the metadata's document supplies the byte
        // order only while none is set.
        if (metadata != null && metadata instanceof TiffImageMetadata) {
            TiffImageMetadata imageMetadata = (TiffImageMetadata)metadata;
            TiffFrame2 sourceFrame = imageMetadata.getImageDirectory();
            if (byteOrder == 0) {
                byteOrder = imageMetadata.getTiffDocument().getByteOrder();
            }

            if (frame == null) {
                TiffDirectory directory = this.configureDirectory(renderedImage, new TiffDirectory(sourceFrame.getOptions()));
                frame = new TiffFrame2(directory, width, height);
                frame.bindBuffer(sourceFrame.getStripInfo());
                frame.savePixels(new Rectangle2(0, 0, width, height), pixels);
            }
        } else {
            // Without TIFF metadata, a fresh directory gets rows per strip equal to the height,
            // which configureDirectory keeps as one strip, along with predictor 2 and resolution
            // unit 2.
            TiffDirectory directory = new TiffDirectory(3);
            directory.setRowsPerStrip((long)height);
            directory.setPredictor(2);
            Object dpiX = renderedImage.getProperty("dpiX");
            Object dpiY = renderedImage.getProperty("dpiY");
            if (dpiX != BufferedImage.UndefinedProperty) {
                // Resolution is stored as a rational with denominator 100, keeping two decimals: a
                // dpiX of 72.5 becomes 7250/100.
                directory.setXResolution(new Rational(Float.valueOf((Float)dpiX * 100.0F).longValue(), 100L));
            }

            if (dpiY != BufferedImage.UndefinedProperty) {
                directory.setYResolution(new Rational(Float.valueOf((Float)dpiY * 100.0F).longValue(), 100L));
            }

            directory.setResolutionUnit(2);
            directory = this.configureDirectory(renderedImage, directory);
            frame = new TiffFrame2(directory, width, height);
            frame.savePixels(new Rectangle2(0, 0, width, height), pixels);
            // In this branch the byte order comes from the new directory, replacing any value
            // passed in.
            byteOrder = directory.getByteOrder();
        }

        byteOrderHolder[0] = byteOrder;
        return frame;
    }

    private TiffDirectory configureDirectory(RenderedImage image, TiffDirectory directory) {
        ColorModel colorModel = image.getColorModel();
        SampleModel sampleModel = image.getSampleModel();
        // Planar configuration is forced to 1, whatever the source directory held.
        if(directory.getPlanarConfiguration() != 1) directory.setPlanarConfiguration(1);

        short[] extraSamples = null;
        int photometric = -1;
        // An existing photometric entry is kept, except value 3, which drops to -1 when the color
        // model has no palette so that it is derived below.
        if(directory.getEntry(262) != null) {
            photometric = directory.getPhotometric();
            if(photometric == 3 && !(colorModel instanceof IndexColorModel)) photometric = -1;
        }

        int[] sampleSizes = sampleModel.getSampleSize();
        int samplesPerPixel = sampleModel.getNumBands();
        boolean hasAlpha = false;

        // Alpha counts only for multi-band images whose color model reports it: an RGBA image
        // leaves 3 color samples plus one extra sample, 1 when alpha is premultiplied and 2
        // otherwise.
        if(samplesPerPixel > 1 && colorModel != null && colorModel.hasAlpha()) {
            --samplesPerPixel;
            hasAlpha = true;
            extraSamples = new short[1];
            if(colorModel.isAlphaPremultiplied()) {
                extraSamples[0] = 1;
            } else {
                extraSamples[0] = 2;
            }
        }

        // A bitspPixel property of 48 or 32 overrides the band count; both give 3 color samples,
        // and only 32 keeps alpha.
        Object bitsPerPixelProperty = image.getProperty("bitspPixel");
        int bitsPerPixel = 0;
        if(!bitsPerPixelProperty.equals(BufferedImage.UndefinedProperty)) {
            bitsPerPixel = ((Integer)bitsPerPixelProperty).intValue();
        }

        if(bitsPerPixel == 48) {
            samplesPerPixel = 3;
            hasAlpha = false;
        } else if(bitsPerPixel == 32) {
            samplesPerPixel = 3;
            hasAlpha = true;
        }

        int defaultPhotometric;
        // Three color samples default to photometric 2, but a kept photometric value wins.
        if(samplesPerPixel == 3) {
            defaultPhotometric = 2;
            if(photometric == -1) {
                photometric = defaultPhotometric;
            }
        } else if(sampleModel.getNumBands() == 1 && colorModel instanceof IndexColorModel) {
            IndexColorModel indexModel = (IndexColorModel)colorModel;
            int firstRed = indexModel.getRed(0);
            int secondRed = indexModel.getRed(1);
            // A two-entry black and white palette is written as a bilevel image.
            if(indexModel.getMapSize() == 2 && firstRed == indexModel.getGreen(0) && firstRed == indexModel.getBlue(0) && secondRed == indexModel.getGreen(1) && secondRed == indexModel.getBlue(1) && (firstRed == 0 || firstRed == 255) && (secondRed == 0 || secondRed == 255) && firstRed != secondRed) {
                // A kept 0 or 1 stays; otherwise a palette starting with black gives 1 and one
                // starting with white gives 0. Any other palette gets 3.
                if(photometric != 1 && photometric != 0) {
                    photometric = firstRed == 0?1:0;
                }
            } else {
                photometric = 3;
            }
        } else {
            if(colorModel != null) {
                // Other layouts choose by ColorSpace type: TYPE_Lab (1) gives 8, TYPE_YCbCr (3)
                // gives 6, TYPE_CMYK (9) gives 5, and any other type or a missing color model
                // gives 1.
                switch(colorModel.getColorSpace().getType()) {
                case 1:
                    defaultPhotometric = 8;
                    break;
                case 3:
                    defaultPhotometric = 6;
                    break;
                case 9:
                    defaultPhotometric = 5;
                    break;
                default:
                    defaultPhotometric = 1;
                }
            } else {
                defaultPhotometric = 1;
            }

            if(photometric == -1) {
                photometric = defaultPhotometric;
            }
        }

        directory.setPhotometric(photometric);
        // Only an encoderParameters property can change compression here; without it, the
        // directory's compression stays.
        Object encoderParameters = image.getProperty("encoderParameters");
        if(!encoderParameters.equals(BufferedImage.UndefinedProperty)) {
            directory.setCompression(this.resolveCompression(encoderParameters, directory.getCompression()));
        }

        int predictor = directory.getPredictor();
        // The predictor is kept only when the first sample is 8 bits and the predictor is 1 or 2;
        // every other case falls back to 1.
        if(sampleSizes[0] != 8 || predictor != 1 && predictor != 2) {
            directory.setPredictor(1);
        }

        boolean exifRgb = false;
        // The flag needs three 8-bit samples and an entry 34665, plus either compression 1 with
        // photometric 2 or 6, or compression 6.
        if(samplesPerPixel == 3 && sampleSizes[0] == 8 && sampleSizes[1] == 8 && sampleSizes[2] == 8 && directory.getEntry(34665) != null) {
            if(directory.getCompression() == 1 && (photometric == 2 || photometric == 6)) {
                exifRgb = true;
            } else if(directory.getCompression() == 6) {
                exifRgb = true;
            }
        }

        boolean singleOldJpegStrip = exifRgb && directory.getCompression() == 6;
        int[] bitsPerSample = new int[samplesPerPixel + (hasAlpha?1:0)];
        int maxBits = 0;

        // Only color samples feed the maximum; the alpha entry receives the same depth below.
        for(int i = 0; i < samplesPerPixel; ++i) {
            maxBits = Math.max(maxBits, sampleSizes[i]);
        }

        // Depths round up to 4, 8, 16 or 32, while 1, 2, 4, 8 and 16 stay as they are: a 5-bit
        // model gives 8 and a 12-bit one gives 16.
        if(maxBits == 3) {
            maxBits = 4;
        } else if(maxBits > 4 && maxBits < 8) {
            maxBits = 8;
        } else if(maxBits > 8 && maxBits < 16) {
            maxBits = 16;
        } else if(maxBits > 16) {
            maxBits = 32;
        }

        // Three or four 16-bit entries are written at 8 bits each, so a 48-bit RGB image is stored
        // as 8/8/8.
        if(bitsPerSample.length == 3 && maxBits == 16) {
            maxBits = 8;
        }

        if(bitsPerSample.length == 4 && maxBits == 16) {
            maxBits = 8;
        }

        for(int i = 0; i < bitsPerSample.length; ++i) {
            bitsPerSample[i] = (short)maxBits;
        }

        // A photometric 0 or 1 image that reached four 8-bit entries is written as one 16-bit
        // sample instead.
        if((photometric == 1 || photometric == 0) && bitsPerSample.length == 4 && bitsPerSample[0] == 8 && bitsPerSample[1] == 8 && bitsPerSample[2] == 8 && bitsPerSample[3] == 8) {
            bitsPerSample = new int[]{16};
        }

        if(bitsPerSample.length == 1 && bitsPerSample[0] == 1) {
            int[] currentBitsPerSample = directory.getBitsPerSample();
            if(currentBitsPerSample == null || currentBitsPerSample.length != 1 || currentBitsPerSample[0] != 1) {
                directory.removeEntry(258);
            }
        } else {
            directory.setBitsPerSample(bitsPerSample);
        }

        TiffDataType2 sampleFormatEntry = directory.getEntry(339);
        // A sample format is derived only when none exists and the depth is 16 or 32:
        // unsigned-short data (DataBuffer type 1) at 16 gives 1, float data (type 4) at 32 gives
        // 3, and anything else gives 2. Otherwise, including when an entry already exists,
        // resetSampleFormat runs.
        if(sampleFormatEntry == null && (maxBits == 16 || maxBits == 32)) {
            int dataType = sampleModel.getDataType();
            int sampleFormat;
            if(maxBits == 16 && dataType == 1) {
                sampleFormat = 1;
            } else if(maxBits == 32 && dataType == 4) {
                sampleFormat = 3;
            } else {
                sampleFormat = 2;
            }

            // One value is written per sample as counted by the directory itself, not by the local
            // samplesPerPixel.
            int[] sampleFormats = new int[directory.getSamplesPerPixel()];

            for(int i = 0; i < sampleFormats.length; ++i) {
                sampleFormats[i] = sampleFormat;
            }

            directory.setSampleFormat(sampleFormats);
        } else {
            directory.resetSampleFormat();
        }

        // Only the first extra sample is written; without alpha, entry 338 is removed.
        if(extraSamples != null) {
            directory.setExtraSamples(extraSamples[0]);
        } else {
            directory.removeEntry(338);
        }

        directory.setBitsPerSample(bitsPerSample);
        if(photometric == 3 && colorModel instanceof IndexColorModel) {
            // The map holds all red values, then all green, then all blue, each block 2^bits long:
            // for 4 bits that is 48 ints, with green at 16 to 31. Entries past the palette size
            // stay 0.
            int[] colorMap = new int[3 * (1 << bitsPerSample[0])];
            IndexColorModel indexModel = (IndexColorModel)colorModel;
            int colorCount = 1 << bitsPerSample[0];
            int mapSize = Math.min(colorCount, indexModel.getMapSize());

            // Palette entries are scaled from 8 to 16 bits per channel.
            for(int i = 0; i < mapSize; ++i) {
                // Integer math: 255 gives 65535, and 128 gives 128 * 65535 / 255 = 32896.
                colorMap[i] = indexModel.getRed(i) * 65535 / 255;
                colorMap[colorCount + i] = indexModel.getGreen(i) * 65535 / 255;
                colorMap[2 * colorCount + i] = indexModel.getBlue(i) * 65535 / 255;
            }

            directory.setColorMap(colorMap);
        } else {
            directory.removeEntry(320);
        }

        TiffDataType2 xResolution = directory.getEntry(282);
        TiffDataType2 yResolution = directory.getEntry(283);
        // With neither resolution present and no entry 296, 286 or 287, both axes become 1/1 with
        // unit 1. Otherwise the unit picks a value from the longer side, and any other unit gives
        // 1/1.
        if(xResolution == null && yResolution == null) {
            TiffDataType2 resolutionUnit = directory.getEntry(296);
            Rational[] resolution = new Rational[1];
            if(resolutionUnit == null && directory.getEntry(286) == null && directory.getEntry(287) == null) {
                resolution[0] = new Rational(1L, 1L);
                directory.setResolutionUnit(1);
            } else {
                int unit = directory.getResolutionUnit();
                int maxSide = Math.max(image.getWidth(), image.getHeight());
                switch(unit) {
                    case 2:
                        // A 1000 by 600 image gets 1000/4, which is 250.
                        resolution[0] = new Rational(maxSide, 4L);
                        break;
                    case 3:
                        // A longer side of 1000 gives 100000/1016, about 98.4.
                        resolution[0] = new Rational((int)(100L * maxSide), 1016L);
                        break;
                    default:
                        resolution[0] = new Rational(1L, 1L);
                }
            }

            directory.setXResolution(resolution[0]);
            directory.setYResolution(resolution[0]);
        } else if(xResolution == null && yResolution != null) {
            directory.setXResolution(directory.getYResolution());
        } else if(xResolution != null && yResolution == null) {
            directory.setYResolution(directory.getXResolution());
        }

        int width = image.getWidth();
        directory.setImageWidth((long)width);
        int height = image.getHeight();
        directory.setImageLength((long)height);
        long rowsPerStrip;
        // An existing rows-per-strip entry is honored, with a negative value meaning the whole
        // height.
        if(directory.getEntry(278) != null) {
            rowsPerStrip = directory.getRowsPerStrip();
            if(rowsPerStrip < 0L) {
                rowsPerStrip = (long)height;
            }
        } else {
            // Aims at strips of about 8192 bytes, with at least 8 rows each.
            rowsPerStrip = Math.max(Math.max(8192 / ((maxBits * (samplesPerPixel + (hasAlpha?1:0)) * width + 7) / 8), 1), 8);
        }
        // As an example of the default, an 8-bit RGB image 640 wide has rows of 1920 bytes; 8192 /
        // 1920 = 4, which is raised to the minimum of 8. Strip rows are then capped at the height.
        long stripRows = Math.min(rowsPerStrip, height);
        int tileWidth = width;
        int tileHeight = (int)stripRows;
        boolean tiled = false;
        // Compression 7 strips are rounded to the nearest multiple of 8 rows for one sample or 16
        // otherwise, at least one block, but only when the image needs more than one strip: 8 rows
        // of RGB become 16, and 24 rows become 32.
        if(directory.getCompression() == 7) {
            int verticalSubsampling;
            int horizontalSubsampling;
            if(samplesPerPixel == 1) {
                verticalSubsampling = 1;
                horizontalSubsampling = 1;
            } else {
                verticalSubsampling = 2;
                horizontalSubsampling = 2;
            }

            if(tiled) {
                int blockWidth = 8 * horizontalSubsampling;
                int blockHeight = 8 * verticalSubsampling;
                tileWidth = Math.max(blockWidth * ((tileWidth + blockWidth / 2) / blockWidth), blockWidth);
                tileHeight = Math.max(blockHeight * ((tileHeight + blockHeight / 2) / blockHeight), blockHeight);
            } else if(stripRows < (long)height) {
                int blockSize = 8 * Math.max(horizontalSubsampling, verticalSubsampling);
                stripRows = tileHeight = Math.max(blockSize * ((tileHeight + blockSize / 2) / blockSize), blockSize);
            }
        } else if(singleOldJpegStrip) {
            tileWidth = width;
            tileHeight = height;
        } else if(tiled) {
            if(tileWidth % 16 != 0) {
                tileWidth = Math.max(16 * ((tileWidth + 8) / 16), 16);
            }

            if(tileHeight % 16 != 0) {
                tileHeight = Math.max(16 * ((tileHeight + 8) / 16), 16);
            }
        }

        // Ceiling division: a height of 100 with 16-row strips gives 7 strips.
        int tilesAcross = (width + tileWidth - 1) / tileWidth;
        int tilesDown = (height + tileHeight - 1) / tileHeight;
        // For strips, entries 322 to 325 are removed and the final strip row count is stored.
        if(!tiled) {
            directory.removeEntry(322);
            directory.removeEntry(323);
            directory.removeEntry(324);
            directory.removeEntry(325);
            directory.setRowsPerStrip(stripRows);
            directory.setStripByteCounts(new long[]{(long)tilesDown});
            directory.setStripOffsets(new long[]{(long)tilesDown});
        }

        return directory;
    }

    // Maps the compression encoder parameter, if present, to a TIFF compression code.
    private int resolveCompression(Object parameters, int defaultCompression) {
        // Parameters are an array of two-element arrays holding a Guid and an Integer. Only the
        // first pair with this Guid counts, and its values 2, 3, 4 and 5 become 5, 3, 4 and 2.
        Guid compressionId = new Guid("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
        Object[] entries = (Object[])((Object[])parameters);
        int compression = defaultCompression;
        Object[] entryArray = entries;
        int count = entries.length;

        for(int index = 0; index < count; ++index) {
            Object[] entry = (Object[])((Object[])entryArray[index]);
            Guid id = (Guid)entry[0];
            int value = ((Integer)entry[1]).intValue();
            // Any other value keeps the default compression but still ends the search.
            if(id.equals(compressionId)) {
                switch(value) {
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
                }
                break;
            }
        }

        return compression;
    }
}
