/*
 * Renders a patch code: the same code text is drawn as four strips along the edges of the layout
 * area, and an optional QR code is placed in the centre. The strips are two BarcodeSegment layouts
 * built with the code text location set to NONE. Each rotated strip is drawn by translating to the
 * canvas centre, rotating, translating back, rendering, and then undoing the rotation the same
 * way. The saved code text location is restored only before the extra text is drawn. createLayout
 * uses the given sizes directly and rejects non-positive ones.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodelayout;

import com.belvovio.parser.internal.vendor.barcode.engine.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AutoSizeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodeLocation;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.layout.BarcodeLayout;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.c.a.b.internal.drawing.Canvas;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.internal.factory.BarCodeRenderer;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutBox;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutOptions;
import com.belvovio.parser.internal.barcode.internal.factory.LevelNode;
import com.belvovio.parser.internal.barcode.options.QrEncodeOptions;
import com.belvovio.parser.internal.barcode.symbology.QrCodeSymbology;
import com.belvovio.parser.internal.text.sst.IntPoint;

public class PatchCodeBarcode extends BarcodeRenderer {
	public PatchCodeBarcode(BarcodeParameters barcodeParameters, String codetext, String encodedText, CodetextParameters codetextParameters, BarCodeGenerator encodingsRepository) {
		super(barcodeParameters, codetext, encodedText, codetextParameters, encodingsRepository);

	}

	@Override
	public void render(Canvas canvas, final IntPoint position, final LayoutOptions options) {
		int patchcodeWidth1, patchcodeHeight1, patchcodeWidth2, patchcodeHeight2;

		patchcodeWidth1 = options.getLayout().getFullScaledSize();
		patchcodeHeight1 = options.getTree().getMaxDepth();
		// The measured width of the code text sets the strip thickness, and freeSpace, three
		// resolution units, is held back together with it from each strip's length.
		int textWidth = BarCodeRenderer.measureWidth(codetext, options.getBarCode());
		int freeSpace = options.getBarCode().getResolution() * 3;
		// If textWidth plus freeSpace reaches the depth, this goes to zero or below and
		// createLayout throws. For example, depth 100, textWidth 60 and resolution 20 give 100 -
		// 60 - 60 = -20.
		patchcodeHeight2 = options.getTree().getMaxDepth() - textWidth-freeSpace;
		patchcodeWidth2 = options.getLayout().getFullScaledSize() - textWidth-freeSpace;

		CodeLocation codeLocation = barcodeParameters.getCodeTextParameters().getLocation();
		// The location is saved and cleared so the strips render without code text of their own.
		barcodeParameters.getCodeTextParameters().setLocation(CodeLocation.NONE);
		BarcodeSegment code1Render = new BarcodeSegment(barcodeParameters,codetext, encodedText, codetextParameters, renderContext);
		LayoutOptions layoutOptions = code1Render.createLayout(options.getBarCode(),textWidth+1, patchcodeHeight2, AutoSizeMode.NEAREST);
		BarcodeSegment code2Render = new BarcodeSegment(barcodeParameters, codetext, encodedText, codetextParameters,renderContext);
		LayoutOptions layoutOptions2 = code2Render.createLayout(options.getBarCode(), textWidth + 1, patchcodeWidth2, AutoSizeMode.NEAREST);

		// horizontal strips: as is, then rotated by 180 degrees around the canvas centre
		code1Render.render(canvas, position, layoutOptions);

		canvas.moveTo(canvas.getBounds().getWidth() / 2.0f, canvas.getBounds().getHeight() / 2.0f);
		canvas.rotate(180);
		canvas.moveTo(-canvas.getBounds().getWidth() / 2.0f, -canvas.getBounds().getHeight() / 2.0f);
		// Under the 180-degree rotation, the box at (x, y) of size width1 x height1 maps to (W - x
		// - width1, H - y - height1). For a 200 x 200 canvas, position (10, 10) and size 180 x
		// 180, that is (10, 10) again.
		code1Render.render(canvas,
			new IntPoint(canvas.getBounds().getWidth() - position.getX() - patchcodeWidth1,
				canvas.getBounds().getHeight() - position.getY() - patchcodeHeight1),
				layoutOptions);

		// The rotation is undone before the next strip, so each later transform starts from the
		// original orientation.
		canvas.moveTo(canvas.getBounds().getWidth() / 2.0f, canvas.getBounds().getHeight() / 2.0f);
		canvas.rotate(-180);
		canvas.moveTo(-canvas.getBounds().getWidth() / 2.0f, -canvas.getBounds().getHeight() / 2.0f);

		// vertical strips: rotated by 90 and by -90 degrees
		int shift = (canvas.getBounds().getHeight() - canvas.getBounds().getWidth()) / 2;

		canvas.moveTo(canvas.getBounds().getWidth() / 2.0f, canvas.getBounds().getHeight() / 2.0f);
		canvas.rotate(90);
		canvas.moveTo(-canvas.getBounds().getWidth() / 2.0f, -canvas.getBounds().getHeight() / 2.0f);
		// shift corrects for a non-square canvas, because a 90-degree turn about the centre swaps
		// width and height. It is 0 on a square canvas.
		code2Render.render(canvas, new IntPoint(   position.getY()  -shift ,
		canvas.getBounds().getWidth() - position.getX() - patchcodeWidth1+shift),
				layoutOptions2);

		// These three lines undo the +90-degree rotation, and the next three apply -90 degrees, so
		// the second vertical strip is drawn in the opposite orientation.
		canvas.moveTo(canvas.getBounds().getWidth() / 2.0f, canvas.getBounds().getHeight() / 2.0f);
		canvas.rotate(-90);
		canvas.moveTo(-canvas.getBounds().getWidth() / 2.0f, -canvas.getBounds().getHeight() / 2.0f);

		canvas.moveTo(canvas.getBounds().getWidth() / 2.0f, canvas.getBounds().getHeight() / 2.0f);
		canvas.rotate(-90);
		canvas.moveTo(-canvas.getBounds().getWidth() / 2.0f, -canvas.getBounds().getHeight() / 2.0f);


		code2Render.render(canvas,
			new IntPoint(canvas.getBounds().getHeight() - position.getY() - patchcodeHeight1-shift,
				position.getX()  +shift),
				layoutOptions2);

		// The rotation is undone here so the QR code and later drawing use the original
		// orientation.
		canvas.moveTo(canvas.getBounds().getWidth() / 2.0f, canvas.getBounds().getHeight() / 2.0f);
		canvas.rotate(90);
		canvas.moveTo(-canvas.getBounds().getWidth() / 2.0f, -canvas.getBounds().getHeight() / 2.0f);

		if (!StringUtils.isNullOrEmpty(this.barcodeParameters.getPatchCode().getExtraBarcodeText())) {
			// The location saved before the strips is restored so the QR code's text follows the
			// caller's setting.
			this.barcodeParameters.getCodeTextParameters().setLocation(codeLocation);
			drawExtraText(canvas, position, options);
		}
	}

	// draws the extra barcode text as a QR code in the middle of the patch code
	private void drawExtraText(Canvas canvas, final IntPoint position, final LayoutOptions options) {
		// The QR options are copied from the barcode parameters' QR settings, so the centre code
		// follows the same version, error level and encoding.
		QrEncodeOptions encodeOptions = new QrEncodeOptions(this.barcodeParameters.getBarcodeType(),
			this.barcodeParameters.getThrowExceptionWhenCodeTextIncorrect(),
			this.barcodeParameters.getChecksumAlwaysShow(), this.barcodeParameters.getQR().getCodeTextEncoding(),
			this.barcodeParameters.isChecksumEnabled(), this.barcodeParameters.getQR().getQrECIEncoding(),
			this.barcodeParameters.getQR().getQrEncodeMode(), this.barcodeParameters.getQR().getQrEncodeType(),
			this.barcodeParameters.getQR().getQrErrorLevel(), this.barcodeParameters.getQR().getQrVersion(),
			this.barcodeParameters.getQR().getStructuredAppend());
		QrCodeSymbology qrsymbology = new QrCodeSymbology(encodeOptions);
		String encodedBarcode = qrsymbology.encode(this.barcodeParameters.getPatchCode().getExtraBarcodeText());
		String qrcodetext = qrsymbology.getText();
		// If the symbology yields no display text, the raw extra barcode text is shown instead.
		if(StringUtils.isNullOrEmpty(qrcodetext)) {
			qrcodetext = this.barcodeParameters.getPatchCode().getExtraBarcodeText();
		}
		// The QR render uses CompositeBarcode, so it gets the centred mark when the complex
		// barcode option is enabled.
		CompositeBarcode r = new CompositeBarcode(barcodeParameters, encodedBarcode, qrcodetext, codetextParameters,
			renderContext);
		LayoutOptions parameters = r.computeLayout(new BarcodeLayout(barcodeParameters,
			7));
		// Centring subtracts half the QR size from half the patch code size on each axis. For
		// example, a 200-wide patch code and a 60-wide QR code at x = 10 put the QR code at 10 +
		// 100 - 30 = 80.
		r.render(canvas,
			new IntPoint(position.getX() + options.getLayout().getFullScaledSize() / 2
				- parameters.getLayout().getFullScaledSize() / 2,
				position.getY() + options.getTree().getMaxDepth() / 2 - parameters.getTree().getMaxDepth() / 2),
			parameters);
	}

	@Override
	public LayoutOptions createLayout(BarcodeLayout renderer, int barWidth, int barHeight, AutoSizeMode autoSizeMode) {
		
		// Zero or negative sizes are rejected, which covers strips whose length went negative in
		// render.
		if (barWidth <= 0 || barHeight <= 0){
			throw new BarCodeException("Can't render barcode: not enough space");
		}
		// autoSizeMode only reaches the LayoutOptions constructor. No scaling is applied here, and
		// the box and tree are built from the given sizes as they are.
		final LayoutOptions layoutOptions = new LayoutOptions(renderer,autoSizeMode);
		layoutOptions.setRowHeight(0);
		layoutOptions.setColumnWidth(0);
		layoutOptions.setLayout(new LayoutBox(barWidth));
		layoutOptions.setTree(new LevelNode(barHeight));
		return layoutOptions;
	}
}
