/*
 * Loads and saves Bitmap2 images through a TIFF path. load tries CompositeDecoder and copies
 * pixels into a new Bitmap2 only when the result is a TiffImage2 whose active frame has
 * photometric value 5 and no ink names; otherwise it rewinds and lets Bitmap2 read the stream
 * itself. save turns each pixel into a CmykColor, writes them into a TiffImage2 built with
 * TiffOptions2(12), and serializes the image twice so that the second pass fills a buffer of
 * exactly the right size.
 */
package com.belvovio.parser.internal.core.api.base.internal.imagecodec;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.core.api.base.internal.colors.Color;
import com.belvovio.parser.internal.core.api.base.internal.compression.RleEncoder;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidDataException2;
import com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.CmykColor;
import com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageBase;
import com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RasterImageBase;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffFrame2;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffImage2;
import com.belvovio.parser.internal.tiff.TiffOptions2;

import java.io.IOException;
import java.util.Arrays;

public class ImageFileIO {
    public static Bitmap2 load(AbstractStream abstractStream) throws IOException {
        // One-element array acting as an out parameter that tryDecode fills.
        ImageBase[] imageBase = new ImageBase[1];
        if (tryDecode(abstractStream, imageBase)) {
            return toMatrix(imageBase[0]);
        }

        // Not a CMYK TIFF: let the bitmap read the stream from the start
        abstractStream.setPosition(0);
        // Any failure inside tryDecode, including a decoder exception, ends up here instead of
        // propagating.
        return new Bitmap2(abstractStream);
    }

    public static void save(Bitmap2 targetMatrix, AbstractStream abstractStream) {
        int width = targetMatrix.getWidth();
        int height = targetMatrix.getHeight();

        TiffFrame2 tiffFrame2 = new TiffFrame2(new TiffOptions2(12), width, height);
        RasterImageBase tiffImage2 = new TiffImage2(tiffFrame2);

        // Row-major buffer: pixel (x=j, y=i) sits at j + i*width, so with width 4 the pixel (1,2)
        // goes to index 9.
        CmykColor[] pixels = new CmykColor[width * height];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                Color color = new Color(targetMatrix.getPixel(j, i));
                // Masking with 0xFF keeps only the low eight bits, so a channel read as a negative
                // byte becomes 0..255 before fromCmyk.
                pixels[j + i * width] = CmykColor.fromCmyk(
                        color.getCyan() & 0xFF,
                        color.getMagenta() & 0xFF,
                        color.getYellow() & 0xFF,
                        color.getBlack() & 0xFF);
            }
        }

        tiffImage2.writeColors(tiffImage2.getImage(), pixels);
        Arrays.fill(pixels, null); // Clean Memory
        pixels = null;

        // Dummy Stream For Internal Calculation. It is Easy For The Program to
        // do memory Allocation Based on The Body Length
        final AbstractStream byteArrayStream0 = new ByteArrayStream();
        tiffImage2.save(byteArrayStream0);

        // The exact size comes from the first save, cast to int, so the serialized TIFF must fit
        // in an int length.
        byte[] data = new byte[(int) byteArrayStream0.getLength()];

        final AbstractStream byteArrayStream1 = new ByteArrayStream(data);
        // The bytes finally written out are taken from data, so this second save must fill that
        // array.
        tiffImage2.save(byteArrayStream1);
        byteArrayStream1.flush();

        RleEncoder rleEncoder = new RleEncoder(byteArrayStream1);
        // Runs before data is copied to the caller's stream, so anything it changes in the backing
        // array is part of the output.
        rleEncoder.encode();
        abstractStream.write(data, 0, data.length);
    }

    /**
     * Copies a TiffImage2's pixels into a new Bitmap2 and throws InvalidDataException2 for any
     * other image type.
     */
    private static Bitmap2 toMatrix(ImageBase imageBase) {
        if (!(imageBase instanceof TiffImage2)) {
            throw new InvalidDataException2();
        }

        TiffImage2 tiffImage2 = (TiffImage2) imageBase;
        int width = tiffImage2.getWidth();
        int height = tiffImage2.getHeight();

        Bitmap2 toBeFilled = new Bitmap2(width, height);
        // The ints are read as ARGB in row-major order, index x + y*width, which matches the loop
        // below.
        int[] colors = tiffImage2.readPixelArray(tiffImage2.getImage());

        // The outer loop runs over columns and the inner over rows; with width 3, pixel (2,1)
        // reads index 5.
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                toBeFilled.setPixel(i, j, DrawingColor.fromArgb(colors[i + j * width]));
            }
        }

        return toBeFilled;
    }

    /**
     * Returns true only for a TiffImage2 with photometric 5 and null ink names. Any exception,
     * whether from decoding or from the option lookup, becomes false, and imageBases[0] may still
     * hold a decoded non-TIFF image when false is returned.
     */
    private static boolean tryDecode(AbstractStream abstractStream, ImageBase[] imageBases) {
        try {
            imageBases[0] = new CompositeDecoder().decodeStream(abstractStream);
            if (!(imageBases[0] instanceof TiffImage2)) {
                return false;
            }

            TiffOptions2 tiffOptions = ((TiffImage2) imageBases[0]).getActiveFrame2().getOptions();
            return tiffOptions.getPhotometric() == 5 && tiffOptions.getInkNames() == null;
        } catch (Exception e) {
            return false;
        }
    }
}
