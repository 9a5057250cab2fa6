/*
 * Writes a PDF tiling pattern, pattern type 1, whose single tile is an image. One constructor
 * decodes an image brush, keeps or re-encodes its bytes, and takes the size, matrix and step from
 * it. The other uses the 8x8 bytes converted from a Brush1 and sets no matrix. prepare registers
 * the tile image with the rendering context, and writeBody writes the colored, fast-tiling
 * dictionary with its bounding box, steps, resources and matrix.
 */
package com.belvovio.parser.internal.c.a.p.internal.patterns;

import com.belvovio.parser.internal.c.a.p.internal.brushes.BrushDataConverter;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.imaging4.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.paint.Brush1;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontRun;
import com.belvovio.parser.internal.c.a.p.internal.paint.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.c.a.p.internal.writer.PdfContext;
import com.belvovio.parser.internal.c.a.p.internal.writer.PdfWriter;

public class TilingPattern extends BrushPattern
{
	private byte[] content;
	private int width;
	private int height;
	private boolean compressed;
	private Matrix2 matrix;
	private int stepX;
	private int stepY;

	private static final int PAINT_TYPE_COLORED = 1;
	private static final int TILING_TYPE_FASTER = 3;

	public TilingPattern(PdfContext context, FontRun brush)
	{
		super(context);
		RasterImage2 image = new RasterImage2(brush);
		try {
			// Format 4 data is kept as given; anything else is re-encoded to format 5 before the
			// color mode pass.
			if (image.getImageFormat() == 4)
			{
				this.content = brush.getData();
			}
			else
			{
				MemoryStream2 stream = new MemoryStream2();
				image.saveAs(stream, 5);
				this.content = EmptyArrays.toByteArray(stream);
			}
			this.content = compressContent(this.content);
			this.width = image.getWidth();
			this.height = image.getHeight();
			this.compressed = true;
			this.matrix = brush.getMatrix();

			// For format 4 brushes, the step comes from the page media box size and the image
			// size, then doubled. Otherwise tiles repeat every image width and height with no gap.
			if (brush.getFormat() == 4)
			{
				stepX = (int)(2 * MathHelper.scale(context.getPage().getMediaBox().getWidth(), this.width));
				stepY = (int)(2 * MathHelper.scale(context.getPage().getMediaBox().getHeight(), this.height));
			}
			else
			{
				stepX = this.width;
				stepY = this.height;
			}
		} finally {
			if (image != null) { image.dispose(); }
		}
	}

	public TilingPattern(PdfContext context, Brush1 brush)
	{
		super(context);

		// compressed stays false and matrix stays null here, so writeMatrix uses the
		// pixel-to-point scale.
		this.content = BrushDataConverter.toBytes(brush);
		this.width = 8;
		this.stepX = 8;
		this.height = 8;
		this.stepY = 8;
	}

	private TilingPattern(TilingPattern src)
	{
		super(src.getOptions());
		this.content = src.content;
		this.width = src.width;
		this.height = src.height;
		this.compressed = src.compressed;
		this.matrix = src.matrix;
		this.stepX = src.stepX;
		this.stepY = src.stepY;
	}

	/**
	 * Returns this pattern while its page transform snapshot equals the document's current
	 * transform. Otherwise it returns a copy that shares the content, size, matrix and steps.
	 */
	public TilingPattern simplify()
	{
		if (Matrix2.equalMatrices(getBrushMatrix(), context.getDocument().getPages().getTransform()))
		{
			return this;
		}
		return new TilingPattern(this);
	}

	@Override
	public void writeBody(PdfWriter writer)
	{
		super.writeBody(writer);
		writer.write("/PaintType", PAINT_TYPE_COLORED);
		writer.write("/TilingType", TILING_TYPE_FASTER);
		writer.write("/BBox", new RectangleF2(0, 0, width, height));
		writer.write("/XStep", stepX);
		writer.write("/YStep", stepY);
		writer.write("/Resources");
		writer.beginDictionary();
		this.resources.writeTo(writer);
		writer.endDictionary();
		writeMatrix(writer);
	}

	@Override
	public void prepare(PdfWriter writer)
	{
		// The registered image and the BBox use the same pixel size, so one tile image fills one
		// BBox.
		renderingContext.registerImage(content, null, new RectangleF2(0, 0, width, height), null, compressed);
        super.prepare(writer);
	}

	@Override
	protected int getPatternType()
	{
		return 1;
	}

	@Override
	protected Matrix2 getMatrix()
	{
		return this.matrix;
	}

	private byte[] compressContent(byte[] content)
	{
		// The image is re-encoded when conversion is required or no color mode is set: the color
		// mode is applied, and format 4 images stay format 4 while others become format 5.
		// Otherwise the bytes come back unchanged.
		if (getOptions().getBrowsingContext().isConversionRequired() || getOptions().getBrowsingContext().getColorMode() == null)
		{
			RasterImage2 image = new RasterImage2(content);
			try {
				image.applyColorMode(getOptions().getBrowsingContext().getColorMode());
				MemoryStream2 stream = new MemoryStream2();
				try {
					if (image.getImageFormat() == 4)
					{
						image.saveAs(stream, 4);
					}
					else
					{
						image.saveAs(stream, 5);
					}

					content = stream.toArray();

				} finally {
					if (stream != null) { stream.dispose(); }
				}
			} finally {
				if (image != null) { image.dispose(); }
			}
		}
		return content;
	}

    public static void main(String[] args)
    {
    	BrushDataConverter.toBytes(null);
    }
}
