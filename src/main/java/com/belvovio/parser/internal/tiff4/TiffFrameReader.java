/*
 * Supplies decoded pixels for one TIFF image directory. The constructor picks a decoder by the
 * directory's compression value and keeps it as a template that getReader exposes. loadPixels
 * builds a fresh decoder the same way and gives it the active frame. It then copies state from the
 * template with FontTableCopier.copyTables and decodes the requested rectangle from the stream
 * into the sink. setActiveFrame keeps the template's frame in step with the one that reads use.
 */
package com.belvovio.parser.internal.tiff4;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.DataReader;
import com.belvovio.parser.internal.c.a.s.internal.binaryio.StreamFactory;
import com.belvovio.parser.internal.c.a.s.internal.copying.FontTableCopier;
import com.belvovio.parser.internal.c.a.s.internal.dataloading.BrushStyle;
import com.belvovio.parser.internal.c.a.s.internal.dataloading.ColorSink;
import com.belvovio.parser.internal.c.a.s.internal.dataloading.FrameLoader;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.streams2.LayerState;
import com.belvovio.parser.internal.streams2.RefCountedStream;
import com.belvovio.parser.internal.streams2.StreamContainer2;
import com.belvovio.parser.internal.c.a.s.internal.tiff2.CcittDecoder;
import com.belvovio.parser.internal.c.a.s.internal.tiff2.FlaggedStripDecoder;
import com.belvovio.parser.internal.c.a.s.internal.tiff2.PackBitsDecoder;
import com.belvovio.parser.internal.c.a.s.internal.tiff2.PredictorStripDecoder;
import com.belvovio.parser.internal.c.a.s.internal.tiff2.TiffJpegDecoder;
import com.belvovio.parser.internal.c.a.s.internal.tiff2.TiffRasterReader;
import com.belvovio.parser.internal.c.a.s.internal.tiff2.TiffTileReader;
import com.belvovio.parser.internal.c.a.s.internal.tiffdirectory.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.tiffenums.TiffCompression;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class TiffFrameReader implements BrushStyle {
    private final int imageWidth;
    private final int imageHeight;
    private ImageDirectory dataOptions;
    private final LayerState codecOptions;
    private final TiffCodec2 reader;
    private final SeekableStream dataStream;
    private TiffPage activeFrame;

    public TiffFrameReader(ImageDirectory dataOptions, int width, int height, SeekableStream encodedData, LayerState options) {
        if (dataOptions == null) {
            throw new ArgumentNullException("dataOptions");
        }

        if (encodedData == null) {
            throw new ArgumentNullException("dataStream");
        }

        // dataOptions, width and height must all be set before createCodec runs, because it reads
        // all three.
        setDataOptions(dataOptions);
        this.dataStream = encodedData;
        imageWidth = width;
        imageHeight = height;
        codecOptions = options;
        reader = createCodec(options);
    }

    public final ImageDirectory getDataOptions() {
        return dataOptions;
    }

    @Override
    public final boolean isRawDataAvailable() {
        return false;
    }

    public final void setActiveFrame(TiffPage value) {
        // Compares references, so setting the same frame again does not call setFrame on the
        // template decoder.
        if (activeFrame != value) {
            activeFrame = value;
            reader.setFrame(activeFrame);
        }
    }

    public final TiffCodec2 getReader() {
        return reader;
    }

    @Override
    public final void loadPixels(Rectangle2 rectangle, ColorSink colorSink) {
        // The lock is the sync root that RefCountedStream gives for dataStream, so readers sharing
        // that root take turns seeking to 0 and decoding.
        synchronized (RefCountedStream.getSyncRoot(dataStream)) {
            boolean succeeded = false;
            dataStream.seek(0L, 0);

            StreamContainer2 s = new StreamContainer2(dataStream);
            try {
                DataReader reader = StreamFactory.createReader(s, dataOptions.getByteOrder());
                // Each call builds its own decoder bound to activeFrame instead of decoding with
                // the template returned by getReader.
                TiffCodec2 newReader = createCodec(codecOptions);
                newReader.setFrame(activeFrame);

                FontTableCopier.copyTables(newReader, getReader(), null, null);
                newReader.readImageData(reader, rectangle.copy(), colorSink);

                succeeded = true;
            } finally {
                // On failure the container is first disposed with disposeInternal(true); dispose
                // runs in both cases.
                if (s != null) {
                    if (!succeeded) {
                        s.disposeInternal(true);
                    }

                    s.dispose();
                }
            }
        }
    }

    @Override
    public final void loadRawData(Rectangle2 rectangle, GraphicsState2 brushSize, FrameLoader frameLoader) {
        throw new NotImplementedException();
    }

    private TiffCodec2 createCodec(LayerState options) {
        TiffCodec2 reader;

        // Compression values map to decoders as marked, and any other value throws
        // ArgumentOutOfRangeException naming the compression.
        switch (dataOptions.getCompression()) {
            case 1: // uncompressed
                // The codecOptions field and the options parameter hold the same object at both
                // call sites, so mixing the two across cases does not change which options a
                // decoder gets.
                reader = new TiffRasterReader(dataOptions, imageWidth, imageHeight, codecOptions);
                break;
            case 2: // CCITT RLE
            case 3: // CCITT fax 3
            case 4: // CCITT fax 4
                reader = new CcittDecoder(dataOptions, imageWidth, imageHeight, codecOptions);
                break;
            case 5: // LZW
                PredictorStripDecoder codec = new PredictorStripDecoder(dataOptions, imageWidth, imageHeight, codecOptions);
                codec.setPredictor(dataOptions.getPredictor());
                // Unsigned 16-bit fields are masked with 0xffff, and only the first
                // bits-per-sample entry is used. Samples per row is width times samples per pixel,
                // so 100 pixels of 3 samples give 300.
                codec.setSamplesPerPixel(dataOptions.getSamplesPerPixel() & 0xffff);
                codec.setBitsPerSample(dataOptions.getBitsPerSample()[0] & 0xffff);
                codec.setSamplesPerRow(imageWidth * (dataOptions.getSamplesPerPixel() & 0xffff));
                codec.setPixelOrder(8);
                reader = codec;
                break;
            case 6: // old-style JPEG
                reader = new TiffJpegDecoder(dataOptions, imageWidth, imageHeight, options);
                break;
            case 7: // JPEG
                reader = new TiffTileReader(dataOptions, imageWidth, imageHeight, options);
                break;
            case 32773: // PackBits
                PackBitsDecoder packBitsDecoder = new PackBitsDecoder(dataOptions, imageWidth, imageHeight, codecOptions);
                // Configured like the LZW decoder apart from the pixel order setting.
                packBitsDecoder.setPredictor(dataOptions.getPredictor());
                packBitsDecoder.setSamplesPerPixel(dataOptions.getSamplesPerPixel() & 0xffff);
                packBitsDecoder.setBitsPerSample(dataOptions.getBitsPerSample()[0] & 0xffff);
                packBitsDecoder.setSamplesPerRow(imageWidth * (dataOptions.getSamplesPerPixel() & 0xffff));
                reader = packBitsDecoder;
                break;
            case 8: // Deflate
            case 32946: // old Deflate
                // Both deflate values share one decoder, built with true as an extra flag and
                // configured like the PackBits decoder.
                FlaggedStripDecoder flaggedStripDecoder = new FlaggedStripDecoder(dataOptions, imageWidth, imageHeight, codecOptions, true);
                flaggedStripDecoder.setPredictor(dataOptions.getPredictor());
                flaggedStripDecoder.setSamplesPerPixel(dataOptions.getSamplesPerPixel() & 0xffff);
                flaggedStripDecoder.setBitsPerSample(dataOptions.getBitsPerSample()[0] & 0xffff);
                flaggedStripDecoder.setSamplesPerRow(imageWidth * (dataOptions.getSamplesPerPixel() & 0xffff));
                reader = flaggedStripDecoder;
                break;
            default:
                throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{"codec not supported - Codec #",
                        EnumHelper.getName(TiffCompression.class, dataOptions.getCompression())}));
        }
        return reader;
    }

    private void setDataOptions(ImageDirectory value) {
        dataOptions = value;
    }
}
