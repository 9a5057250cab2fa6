/*
 * Collects pixel rows into a JPEG encoder and, once the whole image has arrived, writes the
 * compressed image as a single strip covering every row. Progress is tracked by counting remaining
 * pixels, so all regions passed to writeRow together must cover exactly width times height pixels.
 */
package com.belvovio.parser.internal.tiff.encoding;

import com.belvovio.parser.internal.core.engine.imaging.internal.geometry.FontStreamReader;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.JfifHeader;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.jpeg.JpegImage2;
import com.belvovio.parser.internal.tiff.options.JpegEncodeParams;
import com.belvovio.parser.internal.tiff.options.TiffOptions2;
import com.belvovio.parser.internal.core.engine.imaging.internal.pixels.BitPackedPixelWriter;
import com.belvovio.parser.internal.core.engine.imaging.system.io.MemoryStream;

public class TiffStripWriter {

    private final int width;
    private final int height;
    private final BitPackedPixelWriter output;

    private final JpegImage2 compressor;
    private int remainingSamples;

    //region Constructors

    public TiffStripWriter(int width, int height, BitPackedPixelWriter output, TiffOptions2 options) {

        this.width = width;
        this.height = height;
        this.output = output;

        // Pixels still expected; the image is compressed only when this reaches exactly zero.
        this.remainingSamples = this.height * this.width;

        JpegEncodeParams parameters = new JpegEncodeParams();
        // The JPEG colour type comes from the TIFF photometric interpretation.
        parameters.setColorType(FontStreamReader.toColorType(options.getPhotometricInterpretation()));
        compressor = new JpegImage2(parameters, width, height);
        compressor.setHeader(new JfifHeader());
    }
    //endregion

    public void writeRow(int[] pixels, Rectangle2 rectangle) {
        // Pixels are stored at the rectangle's top row; only the rectangle's area is counted
        // toward completion.
        compressor.savePixels(rectangle.getTop(), pixels);
        this.remainingSamples -= rectangle.getWidth() * rectangle.getHeight();
        // The image is compressed and written as a whole once all its pixels have arrived.
        if (this.remainingSamples == 0) {
            MemoryStream stream = new MemoryStream();
            try {
                this.compressor.save(stream);
                byte[] buffer = stream.getBuffer();
                // Only the first getLength() bytes of the stream's buffer are written, so any
                // unused tail of that array is left out.
                this.output.write(buffer, (int) stream.getLength());
                // One strip holding all rows ends the image.
                this.output.endStrip(this.height);
            } finally {
                stream.dispose();
            }
        }
    }
}
