/*
 * Lays out a fraction as the numerator, a slash glyph and then the denominator, side by side.
 * computeFormatState places both children, builds the slash glyph and records where it goes.
 * layoutChildren then paints that glyph before the superclass draws the children. Because label is
 * assigned only in computeFormatState, that method has to run before layoutChildren.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.core.rendering.drawing.ms.System.IDisposable;
import com.belvovio.parser.internal.core.rendering.drawing.ms.System.MathHelper;

final class AxisTitleLayout2 extends FractionLayout {
	private final NativeImage options = new NativeImage();
	private GlyphCache<BoxMetrics> label;
	private PointF2 origin = new PointF2();

	AxisTitleLayout2(MathFraction fraction, LayoutContext2 context, NativeImage source) {
		super(fraction, context, source.copy());
		source.copyTo(this.options);
	}

	@Override
	protected LayoutBox computeFormatState(PointF2 container) {
		LayoutBox numeratorState = this.numerator.getFormatState().copy();
		LayoutBox denominatorState = this.denominator.getFormatState().copy();
		FloatRectangle numeratorBounds = numeratorState.bounds.copy();
		FloatRectangle denominatorBounds = denominatorState.bounds.copy();
		ShapeBounds2 margin = new ShapeBounds2();
		margin.left = this.metrics.getLeftPadding();
		margin.top = 0.0F;
		margin.right = this.metrics.getRightPadding();
		margin.bottom = 0.0F;
		margin.extra = 0.0F;
		float spacing = 0.0F;
		PointF3 offsets = FractionLayoutHelper
				.computeOffsets(numeratorBounds.copy(), denominatorBounds.copy(), spacing, margin.copy()).copy();
		FloatRectangle combinedBounds = FractionLayoutHelper
				.blendBounds(numeratorBounds.copy(), denominatorBounds.copy(), spacing, margin.copy(), offsets.copy())
				.copy();
		float numOffsetY = combinedBounds.origin - numeratorBounds.origin - offsets.offsetX;
		// The slash is sized at 70% of the two children's summed bounds origins; for example, 10
		// and 6 give 11.2.
		float slashFontSize = (numeratorBounds.origin + denominatorBounds.origin) * 0.7F;
		this.label = this.getContext().getGlyphProvider().createGlyph('/', this.options.spacing, slashFontSize);
		float x = this.metrics.getSlashGap();
		float y = this.metrics.getSlashHeight() / 2.0F;
		// The slash's top sits half the configured slash height above the numerator bounds' end,
		// so the glyph straddles that edge.
		float slashTop = numeratorBounds.end() - y;
		// centre the slash within the gap that follows the numerator
		float slashX = numeratorState.weight + (x - this.label.getMetrics().x) / 2.0F;
		this.origin = new PointF2(slashX, slashTop);
		float denOffsetX = numeratorState.weight + x;
		float denOffsetY = combinedBounds.origin - denominatorBounds.origin + offsets.offsetY;
		this.numerator.setLayoutOffset(0.0F, numOffsetY);
		this.denominator.setLayoutOffset(denOffsetX, denOffsetY);
		LayoutBox result = new LayoutBox();
		// The width is whichever child ends further right; continuing the example, with a
		// numerator weight of 10 and a denominator of weight 8 starting at 16, the width is
		// max(10, 24) = 24.
		result.weight = MathHelper.max(numeratorState.weight, denOffsetX + denominatorState.weight);
		combinedBounds.copyTo(result.bounds);
		return result;
	}

	@Override
	public void layoutChildren(DrawParams e) {
		GraphicsContext graphics = e.first;
		// The offset for the slash is set inside this scope, and the finally block disposes it
		// even if drawing the glyph throws, before the children are laid out.
		IDisposable scope = new LayoutScope(graphics);
		try {
			graphics.setOffset(this.origin.x, this.origin.y);
			Paint2 options = createPaint(e.second);
			this.label.draw(graphics, options);
		} finally {
			if (scope != null) {
				scope.dispose();
			}
		}
		super.layoutChildren(e.copy());
	}
}
