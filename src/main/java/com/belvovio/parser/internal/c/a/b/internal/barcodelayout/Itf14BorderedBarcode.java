/*
 * Renders an ITF-14 barcode surrounded by quiet zones and an optional border of type BAR, BAR_OUT,
 * FRAME or FRAME_OUT. The constructor turns the border type and thickness into horizontal and
 * vertical offsets. createBox and createNode then enlarge the layout by those offsets and the
 * quiet zone, and render shifts the bars inward by half of each offset. render saves its unshifted
 * position in origin, which drawCodetext later uses, and draws the border last at that unshifted
 * position.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodelayout;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AutoSizeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BarcodeParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodeLocation;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CodetextParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.ITF14BorderType;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.layout.BarcodeLayout;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.c.a.b.internal.drawing.Canvas;
import com.belvovio.parser.internal.c.a.b.internal.drawing.CanvasSurface;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutBox;
import com.belvovio.parser.internal.barcode.internal.factory.LayoutOptions;
import com.belvovio.parser.internal.barcode.internal.factory.LevelNode;
import com.belvovio.parser.internal.barcode.layout.SizeAccumulator;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.IntPoint;

public class Itf14BorderedBarcode extends BarcodeRenderer {
	/**
	 * The quiet zone width in resolution units, read once from the ITF parameters.
	 */
	private final int quietZoneCoef;
	/**
	 * Twice the border thickness for FRAME and FRAME_OUT, otherwise 0. Half of it goes on each
	 * side.
	 */
	private int horizontalBorderOffset = 0;
	/**
	 * Twice the border thickness for BAR_OUT and FRAME_OUT, otherwise 0. Only the _OUT types add
	 * height outside the bars.
	 */
	private int verticalBorderOffset = 0;
	/**
	 * The unshifted render position, overwritten on every render call so code text is placed
	 * relative to the whole symbol.
	 */
	private IntPoint origin = new IntPoint();

	public Itf14BorderedBarcode(BarcodeParameters barcodeParameters, String codetext, String encodedText, CodetextParameters codetextParameters, BarCodeGenerator encodingsRepository) {
		super(barcodeParameters, codetext, encodedText, codetextParameters, encodingsRepository);

		this.quietZoneCoef = barcodeParameters.getITF().getQuietZoneCoef();

		// With thickness 3 this gives: FRAME, h = 6 and v = 0; FRAME_OUT, h = 6 and v = 6;
		// BAR_OUT, h = 0 and v = 6; BAR, both 0. With type NONE or thickness 0, both offsets stay
		// 0.
		if ((this.barcodeParameters.getITF().getItfBorderType() != ITF14BorderType.NONE) && (this.barcodeParameters.getITF().getItfBorderThickness().getPx() != 0)) {
			horizontalBorderOffset += (this.barcodeParameters.getITF().getItfBorderType() == ITF14BorderType.FRAME) || (this.barcodeParameters.getITF().getItfBorderType() == ITF14BorderType.FRAME_OUT) ? this.barcodeParameters.getITF().getItfBorderThickness().getPx() * 2 : 0;
			verticalBorderOffset = (this.barcodeParameters.getITF().getItfBorderType() == ITF14BorderType.BAR_OUT) || (this.barcodeParameters.getITF().getItfBorderType() == ITF14BorderType.FRAME_OUT) ? this.barcodeParameters.getITF().getItfBorderThickness().getPx() * 2 : 0;
		}

	}

	@Override
	public void render(Canvas canvas, final IntPoint position, final LayoutOptions options) {
		position.copyTo(this.origin);
		// shift past the left border and the quiet zone
		int barsX = position.getX() + horizontalBorderOffset / 2 + TypeUtils.castToInt(MathUtil.round(options.getBarCode().getResolution() * quietZoneCoef * options.getLayout().getScale()), 14);
		super.render(canvas, new IntPoint(barsX, position.getY() + verticalBorderOffset / 2), options);
		// The border is drawn after the bars, from the caller's unshifted position.
		drawBorder(canvas, position.copy(), options);
	}

	@Override
	public LayoutBox createBox(BarcodeLayout renderer, AutoSizeMode autoSizeMode, int desiredSize) {
		final LayoutBox box = super.createBox(renderer, autoSizeMode, desiredSize);
		// The quiet zone is added on both sides in unscaled units, 2 * resolution * quietZoneCoef.
		// For example, resolution 2 and coef 10 add 40.
		box.setSize(box.getSize() + 2 * renderer.getResolution() * quietZoneCoef);
		if ((barcodeParameters.getITF().getItfBorderType() != ITF14BorderType.NONE) && (barcodeParameters.getITF().getItfBorderThickness().getPx() > 0)) {
			// The horizontal border offset is split evenly into leading and trailing space around
			// the bars.
			box.setLeading(horizontalBorderOffset / 2);
			box.setTrailing(horizontalBorderOffset / 2);
		}
		return box;
	}

	@Override
	public LevelNode createNode(BarcodeLayout renderer, AutoSizeMode autoSizeMode, LayoutBox layoutBox, int requestedHeight) {
		// The base node is built for the height left after the vertical border offset, and that
		// offset is then added back to its depth. For example, a requested height of 100 with v =
		// 6 asks the base for 94 and reports the base depth plus 6.
		final LevelNode levelNode = super.createNode(renderer, autoSizeMode, layoutBox, requestedHeight - verticalBorderOffset);
		levelNode.setDepth(levelNode.getDepth() + verticalBorderOffset);
		return levelNode;
	}

	@Override
	protected void drawCodetext(Canvas canvas, final IntPoint position, final LayoutOptions options) {
		// The saved origin is used instead of the shifted position render passed down, so the text
		// is not offset by the quiet zone or the border.
		super.drawCodetext(canvas, this.origin.copy(), options);
	}

	private void drawBorder(Canvas canvas, final IntPoint position, final LayoutOptions options) {
		if ((barcodeParameters.getITF().getItfBorderType() == ITF14BorderType.NONE) || (barcodeParameters.getITF().getItfBorderThickness().getPx() == 0)) return;
		int borderStartPointY = position.getY();
		LayoutBox box = options.getLayout();
		// The code text height is measured so the border can skip the text band above or below the
		// bars.
		final SizeAccumulator heights = codetextDrawer.measure(box.getScaledSize(), box.getUnit());

		if (codetextParameters.getLocation() == CodeLocation.ABOVE) borderStartPointY += heights.getSize().getHeight();

		// For example, start 0, depth 100, v = 6 and text height 20 give 0 + 100 - 3 - 20 = 77.
		int borderEndPointY = borderStartPointY + options.getTree().getDepth() - verticalBorderOffset / 2 - heights.getSize().getHeight();
		// BAR and FRAME lift the bottom edge by one thickness so the lower strip lies inside the
		// bar area. For FRAME with v = 0 this is 80 - 3 = 77. The _OUT types keep the value,
		// because their extra height was already reserved through verticalBorderOffset.
		borderEndPointY = (barcodeParameters.getITF().getItfBorderType() == ITF14BorderType.BAR) || (barcodeParameters.getITF().getItfBorderType() == ITF14BorderType.FRAME)
				? borderEndPointY - barcodeParameters.getITF().getItfBorderThickness().getPx()
				: borderEndPointY;
		CanvasSurface canvasSurface = canvas.createCanvas(options.getBarCode().getBarColor().copy());
		try {

			// Two horizontal strips of the full scaled width and border thickness, one at the top
			// and one at the bottom.
			if ((barcodeParameters.getITF().getItfBorderType() == ITF14BorderType.BAR) || (barcodeParameters.getITF().getItfBorderType() == ITF14BorderType.BAR_OUT)) {
				final int borderStartPointX = position.getX();
				canvas.fillRectangle(canvasSurface, new Extent(borderStartPointX, borderStartPointY, box.getScaledSize(), barcodeParameters.getITF().getItfBorderThickness().getPx()));
				canvas.fillRectangle(canvasSurface,
						new Extent(borderStartPointX, borderEndPointY, box.getScaledSize(), barcodeParameters.getITF().getItfBorderThickness().getPx()));
			}

			// Left and right posts run from the top strip through the bottom strip. With start 0,
			// end 77 and thickness 3 their height is 80, and the top and bottom strips then close
			// the frame.
			if ((barcodeParameters.getITF().getItfBorderType() == ITF14BorderType.FRAME) || (barcodeParameters.getITF().getItfBorderType() == ITF14BorderType.FRAME_OUT)) {
				final int borderStartPointX = position.getX();
				final int borderMainDimension = borderEndPointY - borderStartPointY + barcodeParameters.getITF().getItfBorderThickness().getPx();
				canvas.fillRectangle(canvasSurface, new Extent(borderStartPointX, borderStartPointY, barcodeParameters.getITF().getItfBorderThickness().getPx(), borderMainDimension));
				canvas.fillRectangle(canvasSurface, new Extent(borderStartPointX + box.getScaledSize() - barcodeParameters.getITF().getItfBorderThickness().getPx(),
						borderStartPointY, barcodeParameters.getITF().getItfBorderThickness().getPx(), borderMainDimension));
				canvas.fillRectangle(canvasSurface,
						new Extent(borderStartPointX, borderStartPointY, box.getScaledSize(), barcodeParameters.getITF().getItfBorderThickness().getPx()));
				canvas.fillRectangle(canvasSurface, new Extent(borderStartPointX, borderEndPointY, box.getScaledSize(), barcodeParameters.getITF().getItfBorderThickness().getPx()));
			}
		} finally {
			if (canvasSurface != null) {
				canvasSurface.dispose();
			}
		}
	}
}
