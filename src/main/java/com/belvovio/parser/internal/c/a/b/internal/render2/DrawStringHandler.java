/*
 * Draws a text string from one record. An optional format object, a font object and a brush are
 * resolved through the renderer; the brush is either a solid ARGB colour or a looked-up brush
 * object. The layout rectangle is unpacked and then shifted by a measured spacing offset before
 * drawing. The shift changes the rectangle in place, so it must happen before the draw call that
 * reads it. With a format object the formatted draw call is used, otherwise the plain one.
 */
package com.belvovio.parser.internal.c.a.b.internal.render2;

import com.belvovio.parser.internal.core.api.engine.internal.emfplus.BrushFactory;
import com.belvovio.parser.internal.core.api.engine.internal.emfplus.ObjectConverter;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.text.sst.Buffer;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.text.sst.GraphicsUnit3;
import com.belvovio.parser.internal.text.sst.StringFormat2;
import com.belvovio.parser.internal.text.sst.TransformablePaint;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.geometry.RectangleConverter;
import com.belvovio.parser.internal.imaging.metafile.emf.internal.handlers.CommandHandler;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.TextRecord;
import com.belvovio.parser.internal.drawing.model.Block;
import com.belvovio.parser.internal.drawing.model.Label;
import com.belvovio.parser.internal.drawing.model.Style;
import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.c.a.b.internal.fonts.TextMeasurer2;

import java.util.Locale;

public class DrawStringHandler implements CommandHandler {

	private static int drawCount;

	static {
		drawCount = 0;
	}

	@Override
	public void execute(SegmentHeader segmentHeader, MetafileRenderer renderer, Metafile2 metafile2) throws DataFormatException2 {
		TextRecord structure = (TextRecord) segmentHeader;

		Style style = (Style) renderer.isPositionRelative(structure.getY());
		// A null style yields a null format, which turns off vertical handling and later selects
		// the unformatted draw call.
		StringFormat2 stringFormat = style != null ? ObjectConverter.toStringFormat(style) : null;
		// Vertical means the bit with value 2 is set in the format flags: for example, flags 0x3
		// count as vertical and 0x1 do not. Without a format object the result is always false.
		boolean isVertical = stringFormat != null && (stringFormat.getFormatFlags() & 2) != 0;

		Label font = (Label) renderer.isPositionRelative(structure.getByteValue() & 0xff);

		// The vertical flag goes into the font conversion as well as into the layout shift, so
		// both work with the same direction.
		FontWrapper fontWrapper = ObjectConverter.toFontWrapper(font, isVertical);

		TransformablePaint brush;
		// The lock flag decides whether X is a packed ARGB colour (locked) or the index of a brush
		// object (not locked).
		if (structure.isLocked()) {
			brush = new Buffer(DrawingColor.fromArgb(structure.getX()));
		} else {
			Block block = (Block) renderer.isPositionRelative(structure.getX());
			brush = BrushFactory.create(block);
		}

		Extent layoutRect = RectangleConverter.toRectangleD(structure.getColor());
		String s = structure.getText();

		// Must run before drawing, because it changes layoutRect, which the draw calls below read.
		adjustLayoutPosition(renderer.getGraphicsContext(), fontWrapper, isVertical, style, stringFormat, layoutRect);

		if (stringFormat != null) {
			renderer.getGraphicsContext().drawStringFormatted(s, fontWrapper, brush, layoutRect, stringFormat);
		} else {
			renderer.getGraphicsContext().drawString(s, fontWrapper, brush, layoutRect);
		}
	}

	/**
	 * Moves the layout rectangle by one offset: along Y for vertical text, along X otherwise.
	 * Without a style, a spacing of 0 and non-typographic mode are assumed, so the offset is still
	 * measured with a factor of -1/6.
	 */
	private void adjustLayoutPosition(Canvas canvas, FontWrapper fontWrapper, boolean verticalText, Style s, StringFormat2 stringFormat, Extent layoutRect) {
		float space;
		// the measured offset is applied along the text direction
		if (s != null) {
			// The typographic flag counts only when a format object exists; a style without a
			// format gets the non-typographic correction.
			space = measureOffset(canvas, fontWrapper, s.getSpacing(), stringFormat != null && stringFormat.isGenericTypographic());
		} else {
			space = measureOffset(canvas, fontWrapper, 0, false);
		}

		if (verticalText) {
			layoutRect.setY(layoutRect.getY() + space);
		} else {
			layoutRect.setX(layoutRect.getX() + space);
		}
	}

	/**
	 * Returns the measured font size times a factor: spacing minus 1/6, or spacing alone when the
	 * format is generic typographic. Example: spacing 0 in non-typographic mode gives -1/6, so a
	 * measure of 12 yields -2 and moves the text back by 2.
	 */
	protected float measureOffset(Canvas canvas, FontWrapper fontWrapper, float spacing, boolean isGenericTypographic) {
		float spacingValue = spacing - (isGenericTypographic ? 0f : 1 / 6f);
		// A zero factor returns early without measuring. This happens for spacing 0 in generic
		// typographic mode, or for spacing exactly 1/6f otherwise.
		if (spacingValue == 0) {
			return 0;
		}

		// The result is in whatever unit TextMeasurer2 returns for this font size and unit on this
		// canvas, and it is added straight to a rectangle coordinate.
		return TextMeasurer2.measure(fontWrapper.getSize(), fontWrapper.getUnit(), canvas) * spacingValue;
	}

	private void dumpDrawString(GraphicsContext graphicsContext, FontWrapper fontWrapper, String s, Extent layoutRect) {
		drawCount++;
		System.err.println("//====================================================================");
		System.err.println(String.format("private void drawString_%d(Graphics g) {", drawCount));
		System.err.println(String.format(Locale.ENGLISH, "//Graphics.dpiX = %ff, dpiY = %ff", graphicsContext.getSurface().getDpiX(), graphicsContext.getSurface().getDpiY()));
		TransformMatrix matrix = graphicsContext.getSurface().getWorldTransform();
		System.err.println(String.format(Locale.ENGLISH, "g.setTransform(new Matrix(%ff, %ff, %ff, %ff, %ff, %ff));", matrix.getTransform().getScaleX(), matrix.getTransform().getShearY(), matrix.getTransform().getShearX(), matrix.getTransform().getScaleY(), matrix.getTransform().getTranslateX(), matrix.getTransform().getTranslateY()));
		System.err.println(String.format(Locale.ENGLISH, "Font msFont = new Font(\"%s\", %ff, FontStyle.Regular, GraphicsUnit.%s);", fontWrapper.getFamily().getFamilyName(), fontWrapper.getSize(), EnumBase.getName(GraphicsUnit3.class, fontWrapper.getUnit())));
		System.err.println(String.format(Locale.ENGLISH, "RectangleF msLayoutRect = new RectangleF(%ff, %ff, %ff, %ff);", layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight()));
		System.err.println(String.format("g.drawString(\"%s\", msFont, new SolidBrush(Color.getBlack()), msLayoutRect);", s));
		System.err.println("}");
	}
}
