/*
 * Maps the compression code in a raster's data options to a TiffRasterDecoder used to read tile or
 * strip data. create switches on getCompression, builds the decoder from the options and the given
 * width and height, applies extra setup for some codes, and then attaches the memory manager. A
 * code with no matching case raises ArgumentOutOfRangeException instead of returning a decoder.
 * The private constructor leaves create as the only way in.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterwriters.BaselineDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterwriters.LzwDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterwriters.PackBitsDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterwriters.PngCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterwriters.PngDeflateEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.tiffenums.TiffCompression;
import com.belvovio.parser.internal.c.a.p.internal.tiffformat.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.enumutils.EnumNames;

final public class TiffCodecFactory {

    private TiffCodecFactory() {
    }

    /**
     * Used for read tile or strip data
     *
     * @param dataOptions the data options
     * @param width the image width
     * @param height the image height
     * @param memoryManager the memory manager for the decoder
     * @return the decoder for the compression of the data options
     */
    public static TiffRasterDecoder create(RasterImageBase dataOptions, int width, int height, MemoryManager memoryManager) {
        TiffRasterDecoder codec;
        // Each listed code picks one decoder type, and codes that share case labels (2 to 4, 6 and
        // 7, 8 and 32946) get the same type and the same setup.
        switch (dataOptions.getCompression()) {

            case 1:
                codec = new BaselineDecoder(dataOptions, width, height);
                break;

            case 2:
            case 3:
            case 4:
                codec = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterwriters.CcittFaxEncoder(dataOptions, width, height);
                break;

            case 5: {
                LzwDecoder lwz = new LzwDecoder(dataOptions, width, height);
                lwz.setPredictor(dataOptions.getPredictor());
                // Samples per pixel and bits per sample are masked with 0xffff so they are read as
                // unsigned 16-bit values, and only the first bits-per-sample entry is used.
                lwz.setSamplesPerPixel(dataOptions.getSamplesPerPixel() & 0xffff);
                lwz.setBitsPerSample(dataOptions.getBitsPerSample()[0] & 0xffff);
                // Row bytes is width times samples per pixel: a 100-pixel row with 3 samples gives
                // 300.
                lwz.setRowBytes(width * (dataOptions.getSamplesPerPixel() & 0xffff));
                lwz.setSampleSize(8);
                codec = lwz;
                break;
            }
            case 6:
            case 7:
                codec = new PngCodec(dataOptions, width, height);
                break;
            case 8:
            case 32946: {
                PngDeflateEncoder deflate = new PngDeflateEncoder(dataOptions, width, height, true);
                deflate.setChannels(dataOptions.getSamplesPerPixel() & 0xffff);
                deflate.setRowWidth(dataOptions.getBitsPerSample()[0] & 0xffff);
                deflate.setRowHeight(width * (dataOptions.getSamplesPerPixel() & 0xffff));
                codec = deflate;
                break;
            }

            case 32773:
                codec = new PackBitsDecoder(dataOptions, width, height);
                break;
            default:
                // The message ends with the name EnumNames finds for the code in TiffCompression,
                // so the unsupported code is reported by name.
                throw new ArgumentOutOfRangeException(TextRun.concat(new String[]{"codec not supported - Codec #",
                        EnumNames.getName(TiffCompression.class, dataOptions.getCompression())}));
        }
        // Every case that does not throw reaches this line, so each decoder leaves create with the
        // caller's memory manager set.
        codec.setMemoryManager(memoryManager);
        return codec;
    }
}
