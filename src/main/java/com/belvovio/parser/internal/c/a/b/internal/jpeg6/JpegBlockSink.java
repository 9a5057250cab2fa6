/*
 * Gathers decoded pixels into the JPEG writer's per-component sample planes. Once the whole source
 * window has arrived, it pads the planes to whole 8x8 blocks and writes the quantization tables,
 * the row-data segment and the encoded image data. The constructor takes the window from the
 * factory's data source. processBytes then needs rectangles that together cover that window
 * exactly once, because completion is detected only by counting pixels.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.events.JpegWriter;
import com.belvovio.parser.internal.embedded.graphics.lib.internal.options.JpegOptions;
import com.belvovio.parser.internal.embedded.graphics.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.embedded.graphics.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecoderFactoryBase;
import com.belvovio.parser.internal.embedded.graphics.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.embedded.graphics.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.embedded.graphics.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class JpegBlockSink implements ByteRowFilter {

    private final JpegOutputStream output;
    private JpegOptions info;
    private final ByteBuffer2 colorType;
    private JpegWriter jpegWriter;
    /**
     * Pixels stored so far, counted once per x/y position whatever the number of components;
     * output is finished when this reaches the window's area.
     */
    private int blockCount;
    /**
     * Filled in place by the data source in the constructor, then read when checking completion
     * and when padding.
     */
    private Rectangle2 window = new Rectangle2();

    public JpegBlockSink(JpegOutputStream output, JpegOptions info, DecoderFactoryBase factory, ByteBuffer2 colorType, JpegWriter jpegWriter) {
        this.output = output;
        this.info = info;
        this.colorType = colorType;
        this.blockCount = 0;
        factory.getDataSource().fillBounds(this.window);
        // A null options argument is replaced by defaults, so later reads need no null check.
        if (this.info == null) {
            this.info = new JpegOptions();
        }
        this.jpegWriter = jpegWriter;
    }

    public void transformPixels(Rectangle2 rect, int[] pixels, Point2 previousRect, Point2 currentRect) {
        throw new NotImplementedException2();
    }

    public void processBytes(Rectangle2 rect, byte[] pixels, Point2 previousRect, Point2 currentRect) {
        for (int y = rect.getTop(); y < rect.getBottom(); y++) {
            for (int x = rect.getLeft(); x < rect.getRight(); x++) {
                for (int j = 0; j < this.colorType.getBytesPerPixel(); j++) {
                    // Plane rows are getImage().getHeight() * 8 samples apart. The source byte
                    // sits at bytesPerPixel * (rect width * row offset + column offset) +
                    // component and is masked to 0..255. For 3 bytes per pixel, a rect at (0,0)
                    // that is 10 wide, and pixel (2,1), component j comes from index 36 + j.
                    this.jpegWriter.getSamples()[j][y * this.jpegWriter.getImage().getHeight() * 8 + x] = (short) (pixels[this.colorType.getBytesPerPixel()
                            * (rect.getWidth() * (y - rect.getTop()) + (x - rect.getLeft())) + j] & 0xFF);
                }
                ++this.blockCount;
            }
        }

        // Output runs only when the count equals the area exactly; a count that passes the area
        // without matching it leaves nothing written.
        if (this.blockCount == window.getWidth() * window.getHeight()) {

            // pad each row to a whole block by repeating its last pixel
            for (int y = 0; y < window.getHeight(); y++) {
                // Columns from the window's right edge to the end of the padded row take the value
                // of the last real column in that row.
                for (int x = window.getRight(); x < jpegWriter.getImage().getHeight() * 8; x++) {

                    for (int j = 0; j < colorType.getBytesPerPixel(); j++) {
                        this.jpegWriter.getSamples()[j][y * jpegWriter.getImage().getHeight() * 8 + x] =
                                this.jpegWriter.getSamples()[j][y * jpegWriter.getImage().getHeight() * 8 + window.getRight() - 1];
                    }
                }
            }
            // pad the remaining rows by repeating the last row
            for (int y = window.getBottom(); y < jpegWriter.getImage().getRowBlocks() * 8; y++) {
                for (int j = 0; j < colorType.getBytesPerPixel(); j++) {
                    System.
                            arraycopy(this.jpegWriter.getSamples()[j],
                            (window.getBottom() - 1) * 8 * this.jpegWriter.getImage().getHeight(),
                            this.jpegWriter.getSamples()[j],
                            y * 8 * this.jpegWriter.getImage().getHeight(),
                            8 * this.jpegWriter.getImage().getHeight());
                }
            }
            this.finishOutput();
        }
    }

    public void processBytes(Rectangle2 rect, byte[] pixels, Point2 previousRect, Point2 currentRect, FrameData fd) {
        throw new NotImplementedException2();
    }

    /**
     * Each quantization table is written by its own call, followed by the row-data segment and
     * then the image data, all on the same output stream.
     */
    private void finishOutput() {
        for (QuantTable qt : this.jpegWriter.getImage().getQuantization().getTables()) {
            QuantTable.writeTables(this.output, new QuantTable[]{qt});
        }
        RowData.writeSegment(this.output, this.jpegWriter.getImage().getRowData());
        this.jpegWriter.writeImageData(this.output);
    }
}
