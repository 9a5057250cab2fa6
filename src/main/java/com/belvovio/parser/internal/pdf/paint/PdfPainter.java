/*
 * Writes fill and stroke paint and image placements as PDF content operators into one target
 * object. It resolves pattern and image resources through the shared resource prefixes, and sets
 * solid colors and color spaces through the context's layout builder. Static helpers build scaled
 * dash arrays and map pen settings to small integer codes.
 */
package com.belvovio.parser.internal.pdf.paint;

import com.belvovio.parser.internal.c.a.p.internal.drawing4.DrawingColor;
import com.belvovio.parser.internal.c.a.p.internal.drawing4.Matrix2;
import com.belvovio.parser.internal.drawing4.Pen3;
import com.belvovio.parser.internal.c.a.p.internal.epub.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.epub.PdfWriter;
import com.belvovio.parser.internal.c.a.p.internal.epub.RenderContext2;
import com.belvovio.parser.internal.c.a.p.internal.epub.ResourcePrefixes;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.IBrush;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.ISolidBrush;
import com.belvovio.parser.internal.c.a.p.internal.images.ImageResource;
import com.belvovio.parser.internal.c.a.p.internal.interop.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameChecker;

public class PdfPainter
{
	/**
	 * Shared dash templates; getDashArray deep-copies before scaling, so these arrays are not
	 * altered by it.
	 */
	private static final float[] EMPTY_DASH = new float[0];

	private static final float[] DASH_3_1 = new float[] { 3, 1 };

	private static final float[] DASH_1_1 = new float[] { 1, 1 };

	private static final float[] DASH_3_1_1_1 = new float[] { 3, 1, 1, 1 };

	private static final float[] DASH_DOT_DOT = new float[] { 3, 1, 1, 1, 1, 1 };

	private final RenderContext2 context;

	private final ResourcePrefixes resources;

	private final PdfObject writer;

	public PdfPainter(RenderContext2 context, ResourcePrefixes resources, PdfObject writer)
	{
		this.context = context;
		this.resources = resources;
		this.writer = writer;
	}

	/**
	 * Emits the array, the phase offset and the d operator.
	 */
	private static void writeDashPattern(float[] dirtyPattern, float offset, PdfObject writer)
	{
		writer.write(dirtyPattern);
		writer.write(" ");
		writer.write(PdfWriter.formatNumber(offset));
		writer.write(" d ");
	}

	/**
	 * Start cap 1 maps to 2 and start cap 2 maps to 1. Any other start cap falls back to the same
	 * mapping on the end cap, and the result is 0 when neither matches.
	 */
	private static int mapLineCap(Pen3 pen)
	{
		switch (pen.getStartCap())
		{
			case 1:
				return 2;

			case 2:
				return 1;
			default:
				switch (pen.getEndCap())
				{
					case 1:
						return 2;

					case 2:
						return 1;
				}
		}
		return 0;
	}

	/**
	 * Dash cap 1 maps to 2, dash cap 2 maps to 1, and anything else maps to 0.
	 */
	private static int mapLineJoin(final Pen3 pen)
	{
		switch (pen.getDashCap())
		{
			case 1:
				return 2;

			case 2:
				return 1;
			default:
				return 0;
		}
	}

	/**
	 * Only line join 2 maps to 1; every other join gives 0.
	 */
	private static int mapMiterLimit(Pen3 pen)
	{
		switch (pen.getLineJoin())
		{
			case 2:
				return 1;
		}
		return 0;
	}

	/**
	 * Picks a template for dash styles 0 to 4, or the caller's pattern for style 5, and throws for
	 * any other style. It returns a scaled deep copy.
	 */
	public static float[] getDashArray(int dashStyle, float[] customDashPattern, float scale, boolean miterLimitEnabled)
	{
		float[] dash;
		switch (dashStyle)
		{
			case 0:
				dash = EMPTY_DASH;
				break;
			case 1:
				dash = PdfPainter.DASH_3_1;
				break;
			case 2:
				dash = PdfPainter.DASH_1_1;
				break;
			case 3:
				dash = PdfPainter.DASH_3_1_1_1;
				break;
			case 4:
				dash = PdfPainter.DASH_DOT_DOT;
				break;
			case 5:
				dash = customDashPattern;
				break;
			default:
				throw new ArgumentException2("Unknown dash style.");
		}
		float[] output = TypeHelper.cast(SystemArray.wrap(dash).deepClone(), float[].class);
		scaleDashArray(scale, output, miterLimitEnabled);
		return output;
	}

	private static void scaleDashArray(float scale, float[] array, boolean miterLimitEnabled)
	{
		// The scale is capped at 1, so dashes can shrink but never grow. DASH_3_1 at scale 2 with
		// miterLimitEnabled gives {4, 0}, and at scale 0.5 without it gives {1.5, 0.5}.
		float s = MathHelper.min(scale, 1.0f);
		for (int i = 0; i < array.length; ++i)
		{
			// Even entries are dash lengths, odd entries are gap lengths
			if (FontNameChecker.isEvenIndex(i))
			{
				float x = array[i];
				if (miterLimitEnabled)
				{
					++x;
				}
				array[i] = x * s;
			}
			else
			{
				float x = array[i];
				if (miterLimitEnabled)
				{
					--x;
				}
				array[i] = x * s;
			}
		}
	}

	/**
	 * Type 0 brushes become a plain color. Any other type is looked up as a pattern resource; the
	 * graphics state is saved and the Pattern color space selected before the pattern name is
	 * written with SCN for strokes or scn for fills.
	 */
	public void writeBrush(IBrush brush, boolean strokeBrush)
	{
		switch (brush.getType())
		{
			case 0:
				this.writeSolidBrush((ISolidBrush) brush, strokeBrush);
				break;
			default:
				final BrushPattern pattern = resources.getBrushPattern(brush);
				context.getLayoutBuilder().getContent().saveState();
				context.getLayoutBuilder().setColorSpace(ColorSpace2.getPattern(), strokeBrush);
				writer.appendFormat("/{0} {1}", new Object[] { pattern.getName(), strokeBrush ? "SCN" : "scn" });
				break;
		}
	}

	private void writeSolidBrush(ISolidBrush brush, boolean strokeBrush)
	{
		DrawingColor color = DrawingColor.fromColorData(brush.getColor().toColorValue());
		// When the context is suppressed, a color with alpha below 255 is blended with opaque
		// white before it is set.
		if (context.isSuppressed() && (brush.getColor().getAlpha() & 0xFF) < 255)
		{
			color = DrawingColor.blend(color, new DrawingColor(255, 255, 255, 255));
		}
		context.getLayoutBuilder().setColor(color.toColorData().toColorValue(), strokeBrush);
	}

	/**
	 * Sets the image placement with cm, then draws the image resource with Do. With useTemplate,
	 * the height is negated and the origin moved to the top edge, flipping the image: rect (10,
	 * 20, 100, 50) gives 100 0 0 -50 10 70.
	 */
	public void drawImage(byte[] image, RectangleF2 rect, boolean useTemplate)
	{
		Matrix2 matrix;
		if (useTemplate)
		{
			matrix = new Matrix2(rect.getWidth(), 0.0f, 0.0f, -rect.getHeight(), rect.getX(), rect.getY() + rect.getHeight());
		}
		else
		{
			matrix = new Matrix2(rect.getWidth(), 0.0f, 0.0f, rect.getHeight(), rect.getX(), rect.getY());
		}
		writer.write(matrix, "cm");
		final ImageResource resource = this.resources.getImageResource(image);
		this.writer.appendFormat("/{0} Do", new Object[] { resource.getName() });
	}
}
