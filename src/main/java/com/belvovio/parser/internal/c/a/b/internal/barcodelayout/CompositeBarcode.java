/*
 * Renders a barcode through the base renderer and, when the complex barcode option is enabled,
 * paints a square mark centred on it. The mark is a white square holding a black square with a
 * white cross, all sized from one base unit taken from the smaller layout dimension. Bar widths
 * are computed per symbol. The code text is split into lines, or on ';' when it has a single line,
 * and every non-empty entry gets one width.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodelayout;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AutoSizeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.c.a.b.internal.drawing.Canvas;
import com.belvovio.parser.internal.c.a.b.internal.drawing.CanvasSurface;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutOptions;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.IntPoint;

public class CompositeBarcode extends BarcodeRenderer {
	public CompositeBarcode(BarcodeParameters barcodeParameters, String codetext, String encodedText, CodetextParameters codetextParameters, BarCodeGenerator encodingsRepository) {
		super(barcodeParameters, codetext, encodedText, codetextParameters, encodingsRepository);

	}

	@Override
	public void render(Canvas canvas, IntPoint position, LayoutOptions options) {
		super.render(canvas, position.copy(), options);
		if(this.barcodeParameters.getComplexBarcode().isEnabled())
			drawConcentricMarks(canvas, position.copy(), options);
	}

	private void drawConcentricMarks(Canvas canvas, IntPoint position, LayoutOptions options) {
		int barWidth = options.getLayout().getScaledSize();
		int barHeight = options.getTree().getDepth();

		// The base unit is 15.2% of the smaller of depth and scaled size, divided by 27 and
		// rounded. For depth 400 and size 600 this gives min(60.8, 91.2) / 27 = 2.25, so base = 2,
		// markSize = 54 and boarder = 10.
		int base = Math.round(Math.min(options.getTree().getDepth() * 0.152f, options.getLayout().getScaledSize() * 0.152f) / 27f);
		float markSize = 27 * base;
		int boarder = base * 5;

		// the mark is centred on the barcode
		IntPoint markOrigin = new IntPoint(
				position.getX() + (int) MathUtil.round(barWidth / 2.0f) - (int) MathUtil.round(markSize / 2.0f),
				position.getY() + (int) MathUtil.round(barHeight / 2.0f) - (int) MathUtil.round(markSize / 2.0f));

		CanvasSurface blackSurface = canvas.createCanvas(options.getBarCode().getBarColor());
		CanvasSurface whiteSurface = canvas.createCanvas(options.getBarCode().getBackColor());

		// The fills must run in this order, because each later fill overwrites the one before it.
		// With base 2 the white 54-pixel square comes first, then a black 46-pixel square inset by
		// 4. The white bars come last, at offset (22, 12) sized 10 x 30 and at (12, 22) sized 30 x
		// 10, forming a cross centred at 27.
		canvas.fillRectangle(whiteSurface,new Extent(markOrigin.getX(), markOrigin.getY(), markSize, markSize));
		canvas.fillRectangle(blackSurface,new Extent(markOrigin.getX() + base * 2, markOrigin.getY() + base * 2, markSize - base * 4, markSize - base * 4));
		canvas.fillRectangle(whiteSurface,new Extent(markOrigin.getX() + base * 11, markOrigin.getY() + base * 6, boarder, base * 15));
		canvas.fillRectangle(whiteSurface,new Extent(markOrigin.getX() + base * 6, markOrigin.getY() + base * 11, base * 15, boarder));
	}

	@Override
	protected int[] calculateBarWidths(int barWidth, int codeLengthPixel, AutoSizeMode transformationModel) {
		// Without interpolation every symbol gets this width: barWidth times the aspect ratio,
		// rounded and cast to int.
		int symbolWidth = TypeUtils.castToInt(MathUtil.round(barWidth * this.barcodeParameters.getAspectRatio()), 14);
		String[] codes = StringUtils.splitLines(codetext);
		// A single-line code text falls back to ';' as the separator, so "a;b;c" still yields
		// three entries.
		if (codes.length == 1)
			codes = StringUtils.split(codetext, ';');
		int parrerBarcodeLength = codes.length;
		// Empty or null entries count for no width, so "a;;b" yields two symbols.
		for (int i = 0; i < codes.length; i++) {
			if (StringUtils.isNullOrEmpty(codes[i])) {
				parrerBarcodeLength = parrerBarcodeLength - 1;
			}
		}

		if (transformationModel == AutoSizeMode.INTERPOLATION) {
			// Under interpolation the available pixels are shared equally, rounded down. For
			// example, 100 pixels over 3 symbols gives 33 each.
			symbolWidth = TypeUtils.castToInt(MathUtil.floor((float) codeLengthPixel / parrerBarcodeLength), 14);
		}

		int[] result = new int[parrerBarcodeLength];
		for (int i = 0; i < parrerBarcodeLength; i++) {
			result[i] = symbolWidth;
		}

		if (transformationModel == AutoSizeMode.INTERPOLATION) {

			int appliedScale = 0;
			for (int i = 0; i < parrerBarcodeLength; i++) {
				appliedScale += result[i];
			}

			// spread the remaining pixels over the bars one by one
			int total = codeLengthPixel - appliedScale;
			// Because symbolWidth was floored, the remainder is smaller than the symbol count, so
			// each symbol gains at most one pixel. Continuing the example, the leftover 1 pixel
			// goes to the first symbol, giving [34, 33, 33].
			for (int i = 0; total > 0; i++) {
				result[i % parrerBarcodeLength]++;
				total--;
			}
		}
		return result;
	}

}
