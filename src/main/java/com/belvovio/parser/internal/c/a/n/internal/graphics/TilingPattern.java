/*
 * Turns an image brush, or raw bytes read from a PDF stream, into a PDF tiling pattern whose
 * single cell draws the image over a width-by-height box. The brush constructor fills data, size,
 * transform and tile steps, while the stream constructor uses a fixed 8 by 8 cell and leaves the
 * transform unset. writeAttributes emits the pattern dictionary entries between the base class's
 * own entries and finishAttributes. writeContent draws the image before the base content.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics;

import com.belvovio.parser.internal.shaded.rendering.core.internal.drawing.Brush3;
import com.belvovio.parser.internal.shaded.rendering.core.internal.drawing.Matrix2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.drawing.PdfStream;
import com.belvovio.parser.internal.shaded.rendering.core.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.foundation.StreamUtils;
import com.belvovio.parser.internal.imaging.raster4.RasterImage2;
import com.belvovio.parser.internal.imaging3.PdfStreamReader;
import com.belvovio.parser.internal.pdf.writer.PdfContext;
import com.belvovio.parser.internal.pdf.writer.PdfWriter;

public class TilingPattern extends PatternBase {

    private static final int PAINT_TYPE = 1;
    private static final int TILING_TYPE = 3;

    private byte[] data;
    private int width;
    private int height;
    private boolean hasStream;
    private Matrix2 resources;
    private int xStep;
    private int yStep;

    public TilingPattern(PdfContext context, Brush3 brush) {
        super(context);
        RasterImage2 image = new RasterImage2(brush);
        try {
            // Format 4 image data is used as stored, and any other format is re-encoded by saving
            // as format 5; either result then goes through applyFilter.
            if (image.getFormat() == 4) {
                this.data = brush.getImageData();
            } else {
                MemoryStream2 stream = new MemoryStream2();
                image.save(stream, 5);
                this.data = StreamUtils.toByteArray(stream);
            }
            this.data = applyFilter(data);
            this.width = image.getWidth();
            this.height = image.getHeight();
            this.hasStream = true;
            this.resources = brush.getTransform();

            // For wrap mode 4 the step comes from the output resolution: with a horizontal
            // resolution of 96 and a width of 40, 96 / 40 * 2 = 4.8, truncated by the cast to an
            // XStep of 4. Other modes step by the image size so tiles abut.
            if (brush.getWrapMode() == 4) {
                xStep = (int) (FloatMath.divide(context.getSettings().getResolution().getHorizontal(), width) * 2f);
                yStep = (int) (FloatMath.divide(context.getSettings().getResolution().getVertical(), height) * 2f);
            } else {
                xStep = width;
                yStep = height;
            }
        } finally {
            // The image is disposed even when decoding or saving throws.
            if (image != null) {
                image.dispose();
            }
        }
    }

    public TilingPattern(PdfContext context, PdfStream consolidated) {
        super(context);
        this.data = PdfStreamReader.readBytes(consolidated);
        // Fixed 8 by 8 cell; hasStream stays false and resources stays null on this path.
        this.width = this.xStep = 8;
        this.height = this.yStep = 8;
    }

    @Override
    public void writeAttributes(PdfWriter writer) {
        super.writeAttributes(writer);

        writer.write("/PaintType", PAINT_TYPE);
        writer.write("/TilingType", TILING_TYPE);
        writer.write("/BBox", new Rectangle3(0, 0, width, height));
        writer.write("/XStep", xStep);
        writer.write("/YStep", yStep);

        writer.writeName("/Resources");
        writer.beginDictionary();
        resourceDictionary.write(writer);
        writer.endDictionary();

        finishAttributes(writer);
    }

    @Override
    public void writeContent(PdfWriter writer) {
        contentWriter.writeImage(data, null, new Rectangle3(0, 0, width, height), null, hasStream);
        super.writeContent(writer);
    }

    @Override
    protected int getPaintType() {
        return PAINT_TYPE;
    }

    @Override
    protected Matrix2 getResources() {
        return this.resources;
    }

    private byte[] applyFilter(byte[] rawData) {
        // Re-encodes through RasterImage2 with the configured filter when filtering is forced or
        // no filter is configured; otherwise the bytes are returned unchanged. Format 4 is saved
        // back as format 4, others as format 5.
        if (getContext().getOptions().isForceFilter() || getContext().getOptions().getImageFilter() == null) {
            RasterImage2 image = new RasterImage2(rawData);
            try {
                image.setFilter(getContext().getOptions().getImageFilter());

                MemoryStream2 stream = new MemoryStream2();
                try {
                    if (image.getFormat() == 4) {
                        image.save(stream, 4);
                    } else {
                        image.save(stream, 5);
                    }
                    rawData = stream.toArray();
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        }
        return rawData;
    }

    public static void preload(String[] args) {
        PdfStreamReader.readBytes(null);
    }

}
