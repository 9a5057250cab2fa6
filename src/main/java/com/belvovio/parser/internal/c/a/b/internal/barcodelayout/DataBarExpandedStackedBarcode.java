/*
 * Lays out a DataBar Expanded Stacked symbol by passing its fixed encode type to RowData. It
 * assigns widths per code text line: full symbol rows alternate with groups of three narrow rows.
 * Its code text is drawn across the parent layout's full width and maximum depth instead of the
 * current node's.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodelayout;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AutoSizeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.c.a.b.internal.drawing.Canvas;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutOptions;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.IntPoint;

class DataBarExpandedStackedBarcode extends RowData {

	public DataBarExpandedStackedBarcode(BarcodeParameters barcodeParameters, String primaryCodetext,
                                         String primaryEncodedText, CodetextParameters primaryCodetextParameters,
                                         BarCodeGenerator encodingsRepository) {
		super(barcodeParameters, primaryCodetext, primaryEncodedText, primaryCodetextParameters,
			encodingsRepository, EncodeTypes.DATABAR_EXPANDED_STACKED);
	}

	@Override
	protected int[] calculateBarWidths(int barWidth, int scaleValue, AutoSizeMode transformationModel) {
		int charWidth = barWidth;
		int count = StringUtils.splitLines(codetext).length;
		// The default symbol width is barWidth times the DataBar aspect ratio, rounded. Under
		// AutoSizeMode.NONE it is used unchanged.
		int symbolFullWidth = TypeUtils.castToInt(MathUtil.round(barWidth * this.barcodeParameters.getDataBar().getAspectRatio()), 14);

		if (transformationModel != AutoSizeMode.NONE) {
			// 1 + (count - 1) / 4 is the number of full-width rows. The three narrow rows per
			// group each take charWidth out of 80% of scaleValue. For example, count 5, scaleValue
			// 500 and charWidth 10 give 2 full rows and (400 - 3 * 10) / 2 = 185.
			symbolFullWidth = (TypeUtils.castToInt(scaleValue * 0.8f, 13) - (count - (1 + (count - 1) / 4)) * charWidth)
				/ (1 + (count - 1) / 4);
		}
		int[] widths = new int[count];
		widths[0] = symbolFullWidth;

		// Each pass fills one group of four: three narrow widths and then one full width. count -
		// 1 must therefore be a multiple of four, as in count 5 giving [185, 10, 10, 10, 185].
		for (int i = 1; i < count; i += 4) {
			widths[i] = charWidth;
			widths[i + 1] = charWidth;
			widths[i + 2] = charWidth;
			widths[i + 3] = symbolFullWidth;
		}
		return widths;
	}

	@Override
	protected void drawCodetext(Canvas canvas, final IntPoint position, final LayoutOptions options) {
		// The unit and the rectangle both come from the parent layout box and parent tree. The
		// text therefore spans the parent's scaled size and maximum depth.
		codetextDrawer.setUnit(options.getLayout().getParent().getUnit());
		Rectangle2 rectangle2 = new Rectangle2(position.getX(), position.getY(),
			options.getLayout().getParent().getScaledSize(), options.getTree().getParent().getMaxDepth());
		codetextDrawer.draw(canvas, rectangle2);
	}
}
