/*
 * Builds a PDF tiling pattern, type 1, from either an image brush or a two-color hatch brush. The
 * image constructor decodes the brush data, keeps it if it is already in format 4 or 5 and
 * otherwise re-encodes it as format 5, passes lossy data through reencode, and records the tile
 * size and step. The hatch constructor uses an 8x8 mask with a step equal to its size.
 * writeDictionary emits the tiling keys, a Resources dictionary written by the inherited shading,
 * and the matrix from getMatrix. write places the tile data as an XObject through the inherited
 * patternResource before the base class writes the pattern itself.
 */
package com.belvovio.parser.internal.graphics2;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.geometry3.HatchMaskCache;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.TwoColorBrush;
import com.belvovio.parser.internal.pdf.content.PdfContext;
import com.belvovio.parser.internal.pdf.content.PdfDictionaryWriter;
import com.belvovio.parser.internal.render.CanvasRenderer;
import com.belvovio.parser.internal.render.ImageDecoder;

public class TilingPattern extends BrushPattern
{
    // Fields
    private byte[] data;
    private int width;
    private int height;
    private boolean colored;
    private Matrix2 matrix4;
    private int xStep;
    private int yStep;

    // Constructor
    public TilingPattern(PdfContext context, ImageBrush brush)
    {
        super(context);

        Bitmap2[] defines = { null };
        // Whether the brush data loads as a bitmap decides between a CanvasRenderer and a plain
        // ImageDecoder. The loaded bitmap itself is not used further.
        boolean flag = getContext().tryLoadBitmap(brush.getData(), defines);
        Bitmap2 originalObj = defines[0];
        ImageDecoder imageDecoder = flag ? new CanvasRenderer(brush) : new ImageDecoder(brush);
        try
        {
            ImageDecoder image = imageDecoder;
            // Data already in format 4 or 5 is kept byte for byte; any other format is rewritten
            // as format 5.
            if (image.getFormat() != 4 && image.getFormat() != 5)
            {
                MemoryStream2 result = new MemoryStream2();
                imageDecoder.write(result, 5);
                data = ListHelper.toByteArray(result);
            }
            else
            {
                data = brush.getData();
            }

            // Lossy data goes through reencode, which returns it unchanged unless skip-recompress
            // is set or no filter is configured.
            if (ImageDecoder.isLossyCompression(image.getCompression()))
            {
                data = reencode(data);
            }

            width = image.getWidth();
            height = image.getHeight();
            // colored is true only for image tiles, so write places them with the vertically
            // flipped matrix.
            colored = true;
            this.matrix4 = brush.getMatrix4();
            if (brush.getWrapMode() == 4)
            {
                // With wrap mode 4 the step is twice the larger of page scale and tile size: width
                // 40 and scaleX 1.5 give 80. Other modes step by exactly the tile size.
                xStep = ObjectCasts.toInt32(2.0f * MathHelper.max(context.getPage().getMatrix().getScaleX(), width), 13);
                yStep = ObjectCasts.toInt32(2.0f * MathHelper.max(context.getPage().getMatrix().getScaleY(), height), 13);
            }
            else
            {
                xStep = width;
                yStep = height;
            }
        }
        finally
        {
            if (imageDecoder != null)
                imageDecoder.dispose();
        }
    }

    public TilingPattern(PdfContext context, TwoColorBrush brush)
    {
        super(context);
        // colored and matrix4 are never set here, so hatch tiles are placed unflipped and
        // getMatrix returns null.
        data = reencode(HatchMaskCache.getMask(brush));
        width = 8;
        height = 8;
        xStep = width;
        yStep = height;
    }

    // Methods
    @Override
    public void writeDictionary(PdfDictionaryWriter writer)
    {
        super.writeDictionary(writer);
        writer.writeNameInt("/PaintType", 1);
        // PaintType 1 declares that the tile supplies its own colors. TilingType 3 allows the tile
        // spacing to be adjusted for faster tiling.
        writer.writeNameInt("/TilingType", 3);
        // The bounding box covers exactly one tile, 0..width by 0..height, in the same units as
        // the XObject bounds used in write.
        writer.writeNameRectangle("/BBox", new RectangleF2(0.0f, 0.0f, (float)width, (float)height));
        writer.writeNameInt("/XStep", xStep);
        writer.writeNameInt("/YStep", yStep);
        writer.writeString("/Resources");
        writer.beginDictionary();
        shading.write(writer);
        writer.endDictionary();
        writeMatrix(writer);
    }

    @Override
    public void write(PdfDictionaryWriter writer)
    {
        // The tile data must be emitted before the base write, and colored decides whether the
        // placement is flipped.
        patternResource.writeXObject(data, null, new RectangleF2(0.0f, 0.0f, (float)width, (float)height), null, colored);
        super.write(writer);
    }

    @Override
    protected int getPatternType()
    {
        return 1;
    }

    @Override
    protected Matrix2 getMatrix()
    {
        return matrix4;
    }

    private byte[] reencode(byte[] source)
    {
        byte[] result = source;
        // Re-encodes only when skip-recompress is set or no filter is configured; otherwise the
        // source array is returned unchanged.
        if (getContext().getOptions().isSkipRecompress() || getContext().getOptions().getFilter() == null)
        {
            ImageDecoder imageDecoder = new ImageDecoder(source);
            try
            {
                imageDecoder.setFilter(getContext().getOptions().getFilter());
                MemoryStream2 stream = new MemoryStream2();
                try
                {
                    ImageDecoder decoder = imageDecoder;
                    // Format 4 input is written back as format 4, and every other format as format
                    // 5.
                    if (decoder.getFormat() == 4)
                    {
                        decoder.write(stream, 4);
                    }
                    else
                    {
                        decoder.write(stream, 5);
                    }

                    result = stream.toArray();
                }
                finally
                {
                    // Both the stream and the decoder are disposed even if decoding or writing
                    // throws.
                    if (stream != null)
                        stream.dispose();
                }
            }
            finally
            {
                if (imageDecoder != null)
                    imageDecoder.dispose();
            }
        }

        return result;
    }
}
