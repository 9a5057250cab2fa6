/*
 * Rewrites a metafile stream as an in-memory TIFF when needed, otherwise returns it unchanged.
 * openFile and openStream both go through normalize. normalize probes the stream with
 * needsConversion, then either rewinds it or hands it to convertToBitmap. convertToBitmap decodes
 * the data again, copies every pixel into a new TIFF frame and returns an encoded stream. The
 * probe consumes data, so every path resets the position to zero before the stream is read again.
 */
package com.belvovio.parser.internal.imaging.codec2;

import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.IO.InvalidDataException;
import com.belvovio.parser.internal.c.a.i.internal.geometry.GifBlockOwner;
import com.belvovio.parser.internal.c.a.i.internal.geometry.LoadOptions2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.StreamSegment;
import com.belvovio.parser.internal.core.api.imaging.system.io.FileStream;
import com.belvovio.parser.internal.core.api.imaging.system.io.MemoryStream;
import com.belvovio.parser.internal.core.api.imaging.system.io.Stream;
import com.belvovio.parser.internal.tiff.options.TiffOptions2;
import com.belvovio.parser.internal.tiff2.TiffDocument;
import com.belvovio.parser.internal.tiff2.TiffFrame2;

import java.io.InputStream;

public class MetafileConverter {
    /**
     * The caller owns the returned stream. The file stream is closed whenever it is not the one
     * returned: either normalize converted it, or normalize threw while result was still null.
     */
    public static Stream openFile(String path) {
        Stream stream = new FileStream(path, 3);
        Stream result = null;
        try {
            result = normalize(stream);
            return result;
        } finally {
            if (result != stream) {
                stream.close();
            }
        }
    }

    public static Stream openStream(InputStream inputStream) {
        Stream stream = Stream.fromJava(inputStream);
        return normalize(stream);
    }

    public static Stream normalize(Stream source) {
        Stream stream = source;
        if (needsConversion(source)) {
            // needsConversion moved the position, so the decoder must start from the first byte
            // again.
            source.setPosition(0);
            stream = convertToBitmap(source);
        } else {
            source.setPosition(0);
        }

        return stream;
    }

    private static Stream convertToBitmap(Stream source) {
        StreamSegment segment = new StreamSegment(source);
        // Loaded through a segment view over source. The loaded object is disposed in the finally
        // block, whether the copy succeeds or throws.
        GifBlockOwner metafile = new CompositeImageLoader().load(segment, new LoadOptions2());
        try {
            if (!(metafile instanceof TiffDocument)) {
                throw new InvalidDataException();
            }

            TiffDocument metafileDocument = (TiffDocument)metafile;
            int width = metafileDocument.getWidth();
            int height = metafileDocument.getHeight();
            TiffOptions2 tiffOptions = new TiffOptions2(12);

            TiffFrame2 tiffFrame = new TiffFrame2(tiffOptions, width, height);
            TiffDocument tiffDocument = new TiffDocument(tiffFrame);
            int[] pixels = metafileDocument.readPixels(metafileDocument.getSize());

            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // Pixels are stored row by row: with width 4, the pixel at x 1, y 2 is at
                    // index 1 + 4 * 2 = 9.
                    int pixel = pixels[x + width * y];
                    tiffFrame.setPixel(x, y, pixel);
                }
            }

            MemoryStream stream = new MemoryStream();
            tiffDocument.save(stream);
            stream.setPosition(0);
            return stream;
        } finally {
            if (metafile != null) {
                metafile.dispose();
            }
        }
    }

    /**
     * True only when the data loads as a TiffDocument whose options report photometric
     * interpretation 5 and no ink names. Any other type, a failed check or any exception while
     * loading or inspecting gives false.
     */
    private static boolean needsConversion(Stream source) {
        try {
            GifBlockOwner image = new CompositeImageLoader().load(source);
            try {
                if (!(image instanceof TiffDocument)) {
                    return false;
                }

                TiffDocument tiffDocument = (TiffDocument)image;
                TiffOptions2 options = tiffDocument.getFrame().getOptions();
                if (options.getPhotometricInterpretation() != 5 || options.getInkNames() != null) {
                    return false;
                }
            } finally {
                image.dispose();
            }
        } catch (Exception ex) {
            return false;
        }

        return true;
    }
}
