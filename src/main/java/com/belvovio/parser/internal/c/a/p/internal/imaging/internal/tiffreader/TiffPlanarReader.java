/*
 * Reads TIFF strip data for one region and turns it into pixel bytes, for both the contiguous
 * layout and the layout where each sample has its own strips. renderTo hands this object to a
 * StripRenderer as its RegionReader. readRegion then picks readContiguous or readSeparate by the
 * planar configuration and passes the result through postProcess. Both paths load whole strips
 * with readStripData, optionally JPEG-decode them, run the directory's row converter over the
 * bytes and finish with ImageAssembler. The JPEG choice and the sample count are fixed in the
 * constructor and shared by both paths.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffreader;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.accessors.ByteArrayAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.JpegBlockDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg.JpegDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.TiffReaderBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.ImageAssembler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.RegionReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.StripRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.strips.RowDecoder;
import com.belvovio.parser.internal.imaging.internal.tiff.TiffStripImage;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.decodeerrors.DecodeException;

public class TiffPlanarReader extends TiffReaderBase implements RegionReader {
    private final TiffStripImage directory;
    private final boolean useJpegDecoding;
    private final JpegBlockDecoder jpegBlockDecoder;
    private final int samplesPerPixel;

    public TiffPlanarReader(TiffStripImage directory, BinaryReader reader, RawDataSettings2 settings, ByteRowSink rowSink) {
        super(reader, settings, rowSink, directory);
        this.directory = directory;
        // The setting is masked with 0xffff so it is read as unsigned 16-bit; a stored -1 becomes
        // 65535 rather than a negative count.
        samplesPerPixel = getSettings().samplesPerPixel & 0xffff;
        // JPEG decoding applies only for compression code 6, and only when the photometric value
        // is neither 7 nor 6; TiffStripReader.readStrip makes the same test.
        useJpegDecoding = getSettings().compression == 6 && this.directory.getPhotometric() != 7 && this.directory.getPhotometric() != 6;
        if (useJpegDecoding) {
            // The block decoder is built once for the full image size and reused by
            // readContiguous; when JPEG is off the field stays null, so every use is guarded by
            // useJpegDecoding.
            jpegBlockDecoder = JpegDecoder.create(this.directory.getTags(), this.directory.getWidth(), this.directory.getHeight(), getReader());
        } else {
            jpegBlockDecoder = null;
        }
    }

    @Override
    public void renderTo(Rectangle2 region) {
        // Falls back to defaultSettings when no settings were given, so the renderer never
        // receives null settings from here.
        new StripRenderer(directory.getBitsPerPixel(), directory.getWidth(), directory.getHeight(), rowSink, settings != null ? settings : defaultSettings, options).renderTo(region, this);
    }

    @Override
    public final byte[] readRegion(int index, int x, int y, Rectangle2 region) {
        // A planarConfiguration of 1 takes the single-strip path; any other value is treated as
        // separately stored planes.
        return postProcess(getSettings().planarConfiguration == 1 ? readContiguous(index, x, y, region) : readSeparate(index, x, y, region), region);
    }

    @Override
    protected byte[] readStrip(Rectangle2 region) {
        // Rendering goes through readRegion, so the strip-based entry point of the base class is
        // rejected here.
        throw new NotSupportedException();
    }

    private byte[] readStripData(int stripIndex) {
        // The index is checked against both the offsets array and the byte-counts array because
        // each is read separately.
        if (stripIndex < 0 || stripIndex >= directory.getStripOffsets().length || stripIndex >= directory.getStripByteCounts().length) {
            throw new DecodeException("Invalid image strip index.");
        }
        // Both values are masked to unsigned 32-bit, so a stored -1 becomes 4294967295 instead of
        // a negative length or offset.
        long byteCount = directory.getStripByteCounts()[stripIndex] & 0xffffffffL;
        long offset = directory.getStripOffsets()[stripIndex] & 0xffffffffL;
        // The count must fit a Java array; 4294967295 is rejected here instead of wrapping in the
        // int cast below.
        if (byteCount > Integer.MAX_VALUE) {
            throw new DecodeException("Invalid image strip byte count.");
        }
        byte[] stripData = new byte[(int) byteCount];
        reader.readInto(stripData, 0, offset, byteCount);
        return stripData;
    }

    private byte[] readContiguous(int index, int x, int y, Rectangle2 region) {
        byte[] stripData = readStripData(index);
        // With JPEG the strip is decoded to pixels first; otherwise the raw strip bytes are
        // wrapped unchanged.
        ByteAccessor byteArrayAccessor = useJpegDecoding ? jpegBlockDecoder.decodeBlock(stripData) : new ByteArrayAccessor(stripData);
        int pixelCount = region.getWidth() * region.getHeight();
        RowDecoder converter = directory.createConverter(settings, getSettings(), region.Clone());
        // A one-element array serves as an in/out cursor that the converter advances.
        int[] position = {0};
        converter.decode(byteArrayAccessor, byteArrayAccessor.getLength(), pixelCount, position);
        return ImageAssembler.assemble(byteArrayAccessor, region.Clone(), defaultSettings, directory);
    }

    private byte[] readSeparate(int index, int x, int y, Rectangle2 region) {
        byte[][] planes = new byte[samplesPerPixel][];
        JpegDecoder jpegDecoder = null;
        if (useJpegDecoding) {
            jpegDecoder = new JpegDecoder(directory.getTags(), directory.getWidth(), directory.getHeight());
        }
        // Strips are taken as grouped plane by plane: with 3 samples and 30 offsets each plane has
        // 10 strips, so plane i's strip for index 4 is i*10+4.
        int stripsPerPlane = directory.getStripOffsets().length / samplesPerPixel;
        for (int i = 0; i < samplesPerPixel; i++) {
            int stripIndex = (i * stripsPerPlane) + index;
            byte[] stripData = readStripData(stripIndex);
            if (i == 1 || i == 2) {
                planes[i] = useJpegDecoding ? jpegDecoder.decode(stripData) : stripData;
            } else {
                planes[i] = stripData;
            }
        }
        // The size is computed in long so width*height*samples can be tested before allocating;
        // 40000x40000x3 = 4.8e9 exceeds Integer.MAX_VALUE and is rejected.
        long imagePixels = (long) directory.getWidth() * directory.getHeight();
        if (imagePixels * samplesPerPixel > Integer.MAX_VALUE) {
            throw new DecodeException("Invalid image size.");
        }
        for (int i = 0; i < samplesPerPixel; i++) {
            // Every plane needs at least one byte per image pixel, because the interleave loop
            // below reads each plane at every pixel number.
            if (planes[i] == null || planes[i].length < imagePixels) {
                throw new DecodeException("Invalid image plane size.");
            }
        }
        byte[] pixels = (byte[]) ArrayFactory.getFactory(0).newArray(byte.class, imagePixels * samplesPerPixel);
        // Interleave the separate planes into one pixel-ordered buffer.
        for (long pixel = 0; pixel < imagePixels; pixel++) {
            for (long sample = 0; sample < samplesPerPixel; sample++) {
                // Sample s of pixel p goes to p*samplesPerPixel+s; with 3 samples, pixel 2's plane
                // bytes land at 6, 7 and 8.
                pixels[(int) ((samplesPerPixel * pixel) + sample)] = planes[(int) sample][(int) pixel];
            }
        }
        int pixelCount = region.getWidth() * region.getHeight();
        RowDecoder converter = directory.createConverter(settings, getSettings(), region);
        int[] position = {0};
        converter.decode(pixels, pixels.length, pixelCount, position);
        return ImageAssembler.assemble(pixels, region.Clone(), defaultSettings, directory);
    }
}
