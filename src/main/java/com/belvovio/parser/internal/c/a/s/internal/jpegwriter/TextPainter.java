/*
 * Turns the text drawing calls of the text renderer base into layout nodes. beforeProcess keeps
 * the current surface in a field, attaches a new BlockElement to it and makes that block current,
 * so every TextRun and TextPath added by the drawing methods lands inside it; afterProcess puts
 * the kept surface back and drops any transform stored by applyEffect. The two calls must pair for
 * each record, because the field holds only one surface. Clipping, spacing, style and decoration
 * are ignored here, and resolveStyle reports no style.
 */
package com.belvovio.parser.internal.c.a.s.internal.jpegwriter;

import com.belvovio.parser.internal.core.graphics.rendering.internal.conversion.NumberConverter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.core.graphics.rendering.internal.drawing.Graphics;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.core.graphics.rendering.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.core.graphics.rendering.internal.graphics3.StyleState;
import com.belvovio.parser.internal.core.graphics.rendering.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.core.graphics.rendering.internal.paint.AffineMatrix;
import com.belvovio.parser.internal.core.graphics.rendering.internal.paint.DrawingBrush;
import com.belvovio.parser.internal.core.graphics.rendering.internal.paint.Pen2;
import com.belvovio.parser.internal.core.graphics.rendering.internal.painting.PaintHandlerBase;
import com.belvovio.parser.internal.c.a.s.internal.pathops.TextRenderer;
import com.belvovio.parser.internal.core.graphics.rendering.internal.platform.ArgbColor;
import com.belvovio.parser.internal.core.graphics.rendering.internal.platform.ChartSeries;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.transform.GeometryConverter;
import com.belvovio.parser.internal.transform.MatrixTransformHelper;

///<summary>
///Represents the base class for rendering of text.
///While a record is processed, drawing goes into a new block element added to the previous surface.
///</summary>
public abstract class TextPainter extends TextRenderer
{
	///Transform set by applyEffect; it is combined into the transform of every drawn text.
	private Matrix2 savedState;

	///Surface that was current before the record was processed.
	private ContainerNode graphics;

	///Create a new instance of the class.
	///
	/// @param handler Parent paint handler.
	protected TextPainter(PaintHandlerBase handler)
	{
		super(handler);
	}

	@Override
	protected void beforeProcess(EmfRecord2 r, GraphicsState2 graphicsState)
	{
		// The base step runs before the surface is swapped, so it still sees the surface that was
		// current when the record arrived.
		super.beforeProcess(r, graphicsState);
		// The current surface must be a ContainerNode; any other surface type makes this cast
		// throw.
		graphics = (ContainerNode)graphicsState.getSurface();

		// The block is attached to the old surface before it becomes current, so the text drawn
		// for this record nests under the old surface.
		BlockElement container = new BlockElement();
		graphics.addChild(container);
		graphicsState.setSurface(container);
	}

	@Override
	protected void afterProcess(EmfRecord2 r, GraphicsState2 graphicsState)
	{
		// If afterProcess runs without a matching beforeProcess, the field is still null and the
		// surface is set to null.
		graphicsState.setSurface(graphics);
		if (savedState != null)
		{
			// Clearing the stored transform keeps one record's effect from shifting the text of
			// the next record.
			savedState = null;
		}
	}

	@Override
	protected void drawSegment(SolidBrush2 pen, RectangleF2 rectangle, GraphicsState2 graphicsState)
	{
		TextPath path = TextPath.fromRect(rectangle.copy());
		// Only the combined matrix is applied here; the transform stored by applyEffect is not,
		// unlike in the two glyph methods.
		path.setTransform(GeometryConverter.fromMatrixParts(graphicsState.getCombinedMatrix()));
		// The pen argument is a solid brush and becomes the fill of the rectangle path.
		path.setFill(GeometryConverter.createDrawingObject(pen));
		((ContainerNode)graphicsState.getSurface()).addChild(path);
	}

	@Override
	protected void applyEffect(Matrix2 transform, GraphicsState2 graphicsState)
	{
		savedState = transform.copy();
	}

	@Override
	protected void applyStyle(StyleState state, GraphicsState2 graphicsState)
	{
	}

	@Override
	protected StyleState resolveStyle(GraphicsState2 graphicsState)
	{
		// Returning null tells the caller there is no style to restore.
		return null;
	}

	@Override
	protected void drawGlyphsAt(String text, FontSpec fontEntry, Paint2 fontBrush, PointF2 location, StringFormat2 alignment, byte textOptions, long dxAddr, GraphicsState2 graphicsState, boolean hasDirectBrush)
	{
		// The font is created from the name, size and style of the entry, as in measureText.
		ChartSeries systemFont = FontSettings.getInstance().createFontForName(fontEntry.getName(), fontEntry.getSize(), fontEntry.getStyle());
		DrawingBrush brush = GeometryConverter.createDrawingObject(fontBrush);
		// A point has no extent, so the run gets an empty size here, while drawGlyphs passes the
		// size of its bounds.
		TextRun textElement = new TextRun(systemFont, brush, null, location.copy(), text, new SizeF2(), 0);
		Matrix2 combinedTransform = graphicsState.getCombinedMatrix().copy();
		if (savedState != null)
		{
			// The stored effect transform is combined first, and the font-based offset below is
			// combined after it.
			combinedTransform.multiply(savedState, 0);
		}

		// The cast to int drops any fractional part of the character extra, so a value of 2.7
		// would become 2.
		int extraOffset = (int)graphicsState.getTextCharExtra();
		AffineMatrix offset = new AffineMatrix();
		float horizontalShift = MatrixTransformHelper.getHorizontalOffset(systemFont, extraOffset);
		// The shift computed from the font and the character extra becomes a translation that is
		// multiplied into the text transform.
		offset.translate(0, horizontalShift, 0);
		combinedTransform.multiply(GeometryConverter.toMatrixParts(offset));
		textElement.setPaintArea(GeometryConverter.fromMatrixParts(combinedTransform));
		// The margin is an empty size, matching the empty size given to the run above.
		textElement.copyMarginTo(new SizeF2());
		textElement.setStrokePaint(new Pen2(ArgbColor.DEFAULT_COLOR));
		((ContainerNode)graphicsState.getSurface()).addChild(textElement);
	}

	@Override
	protected void drawGlyphs(String text, FontSpec font, Paint2 fontBrush, RectangleF2 bounds, StringFormat2 alignment, byte textOptions, long dxAddr, GraphicsState2 graphicsState, boolean hasDirectBrush)
	{
		ChartSeries systemFont = FontSettings.getInstance().createFontForName(font.getName(), font.getSize(), font.getStyle());
		DrawingBrush brush = GeometryConverter.createDrawingObject(fontBrush);
		TextRun textElement = new TextRun(systemFont, brush, null, bounds.getLocation().copy(), text, bounds.getSize().copy(), 0);
		Matrix2 combinedTransform = graphicsState.getCombinedMatrix().copy();
		if (savedState != null)
		{
			combinedTransform.multiply(savedState, 0);
		}

		// The bounds location goes through NumberConverter into an integer Point2 and back to
		// floats, so the rotation offset is computed from whole-number coordinates.
		AffineMatrix offsetMatrix = MatrixTransformHelper.applyRotation(Point2.of(new Point2(NumberConverter.toInt32(Float.valueOf(bounds.getLocation().getX()), 13), NumberConverter.toInt32(Float.valueOf(bounds.getLocation().getY()), 13))).toPointF(), new AffineMatrix(), bounds.getSize().copy(), systemFont, (int)graphicsState.getTextCharExtra(), 0);
		combinedTransform.multiply(GeometryConverter.toMatrixParts(offsetMatrix));
		textElement.setPaintArea(GeometryConverter.fromMatrixParts(combinedTransform));
		textElement.copyMarginTo(bounds.getSize().copy());
		textElement.setStrokePaint(new Pen2(ArgbColor.DEFAULT_COLOR));
		((ContainerNode)graphicsState.getSurface()).addChild(textElement);
	}

	@Override
	protected SizeF2 measureText(String text, FontSpec fontEntry, PointF2 location, StringFormat2 alignment, GraphicsState2 graphicsState)
	{
		// Measuring uses the size of the font entry, as the drawing methods do.
		ChartSeries systemFont = FontSettings.getInstance().createFontForName(fontEntry.getName(), fontEntry.getSize(), fontEntry.getStyle());
		// Only the text and the font entry affect the result; location, alignment and state are
		// not used.
		return systemFont.measure(text);
	}

	@Override
	protected void applyClip(Rectangle2 rectangle, int combineMode, GraphicsState2 graphicsState)
	{

	}

	@Override
	protected void applySpacing(int bkMode, GraphicsState2 graphicsState)
	{

	}

	@Override
	protected PointF2 layoutText(PointF2 point, String asciiString, FontSpec fontEntry, int textAlignment, float angle, GraphicsState2 graphicsState)
	{
		PointF2 result = point.copy();
		Graphics graphics = Graphics.getGraphicsOf(graphicsState.getPainter());
		try
		{
			// The mask keeps the low 16 bits and clears the bits worth 8 and 16, so an alignment
			// of 26 becomes 2 and one of 24 becomes 0.
			PointF2 alignedLocation = GraphicsUtils2.getAlignedOffset(point.copy(), asciiString, fontEntry, graphics, textAlignment & 65535 & 65511 & 65535, angle);
			// Only result is written; the caller's point is left as passed.
			alignedLocation.copyTo(result);
		}
		finally
		{
			// The null check covers a painter without a Graphics; the finally block disposes it
			// even when getAlignedOffset throws, and that exception still reaches the caller.
			if (graphics != null)
			{
				graphics.dispose();
			}
		}

		return result;
	}

	@Override
	protected void applyDecoration(int shaderIndex, GraphicsState2 graphicsState)
	{

	}
}
