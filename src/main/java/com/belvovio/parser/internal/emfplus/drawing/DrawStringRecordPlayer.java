/*
 * Prepares text drawing for a string record. play2 selects the font, sets the transform scale,
 * selects a string format if one is given and takes the layout bounds. It then rescales the
 * selected font into page units and passes everything to the subclass's drawText. scaleFont and
 * convertUnits do the size conversion.
 */
package com.belvovio.parser.internal.emfplus.drawing;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.DrawStringRecord;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.fonts.substitution.FontLoader;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.emfplusreader.ResourceCollector;

public abstract class DrawStringRecordPlayer extends RecordPlayer {

	@Override
	public void play2(RecordBase record, GraphicsContext context) {
		DrawStringRecord drawStringRecord = (DrawStringRecord)record;

		context.selectFont(drawStringRecord.getFontId() & 0xff);
		context.setTransformScale(drawStringRecord.getX(), drawStringRecord.getY());
		StringFormat2 stringFormat = null;
		// An id of -1 means the record has no format, so drawText then receives a null format and
		// subclasses must allow for that.
		if (drawStringRecord.getStringFormatId() != -1) {
			context.selectStringFormat(drawStringRecord.getStringFormatId());
			stringFormat = context.getStringFormat();
		}
		RectangleF2 layoutRect = drawStringRecord.getLayout().getRectangle().getBounds();
		// The font is read from the context after selectFont, so it is the font this record named.
		FontSpec font = this.scaleFont(context.getFont(), context, record.getHandle());
		this.drawText(drawStringRecord, layoutRect.getBounds(), font, stringFormat, context);
	}

	protected abstract void drawText(DrawStringRecord record, RectangleF2 layoutRect, FontSpec font, StringFormat2 stringFormat, GraphicsContext context);

	/**
	 * Picks one of three conversions from the font and page unit codes. The new font uses unit 2
	 * when the page unit is 1, and the page unit itself otherwise.
	 */
	private FontSpec scaleFont(FontSpec font, GraphicsContext context, ResourceCollector collector) {
		double fontSize = 0;
		if (font.getUnit() <= 2) {
			if (context.getPageUnit() <= 2) {
				fontSize = font.getSize();
			} else {
				// Example: a size of 12 on a 192 DPI page becomes 12 * (192 / 96) = 24.
				fontSize = font.getSize() * (collector.getPage().getDpi() / 96f);
			}
		} else if (font.getUnit() <= 3 && context.getPageUnit() == 1) {
			// Only font unit 3 reaches here, since units up to 2 were caught above. For example,
			// 10 at page scale 1 gives 10 * 96 / 72 ≈ 13.33.
			fontSize = font.getSize() * context.getPageScale() * 96f / 72f;

		} else {
			// The size is divided by the page scale and scaled by DPI relative to 96. It is
			// converted from the font unit to the page unit, and that result is then converted
			// again as if it were unit 2.
			float emSize = font.getSize() / context.getPageScale() * (collector.getPage().getDpi() / 96f);
			fontSize = convertUnits(font.getUnit(), context.getPageUnit(), emSize);
			fontSize = convertUnits(2, context.getPageUnit(), fontSize);
		}
		return FontLoader.createFontWithSize(font.getFamily().getFamilyName(), (float)fontSize, font.getStyle(),
							context.getPageUnit() == 1 ? 2 : context.getPageUnit());
	}

	// Unit codes: 0-2 world/display/pixel, 3 point, 4 inch, 5 document, 6 millimeter.
	public static double convertUnits(int fromUnit, int toUnit, double units) {
		// Inches act as the pivot: the value is multiplied by the target unit's count per inch and
		// divided by the source unit's. For example, 36 in unit 3 to unit 6 is 36 * 25.4 / 72 =
		// 12.7. An unknown target code throws before the source code is checked.
		double x = units;
		switch (toUnit) {
			case 0:
			case 1:
			case 2:
				x *= 96.0;
				break;

			case 3:
				x *= 72.0;
				break;

			case 4:
				break;

			case 5:
				x *= 300.0;
				break;

			case 6:
				x *= 25.4f;
				break;

			default:
				throw new ArgumentException("Invalid target GraphicsUnit");
		}

		switch (fromUnit) {
			case 0:
			case 1:
			case 2:
				x /= 96.0;
				break;

			case 3:
				x /= 72.0;
				break;

			case 4:
				break;

			case 5:
				x /= 300.0;
				break;

			case 6:
				x /= 25.4f;
				break;

			default:
				throw new ArgumentException("Invalid source GraphicsUnit");
		}

		return x;
	}
}
