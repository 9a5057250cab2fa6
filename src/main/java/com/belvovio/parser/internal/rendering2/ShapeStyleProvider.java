/*
 * Resolves theme-based line, fill and effect formatting for chart shapes from a Style whose
 * primary, secondary and tertiary parts carry theme indices, color index lists and color effects.
 * Per-item colors and effects are picked by taking the item index modulo the list length, so the
 * lists repeat across series. All resolution runs through one lazily created ShapeLocation:
 * callers set its color effect, and for fills its path, before asking a format to build, and
 * applyLine clears the effect afterwards. setShapeStyle must be called before the line, fill and
 * effect methods, because they dereference the style without a null check.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.BorderElement;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.Fill2;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.PathConverter;

abstract class ShapeStyleProvider implements StyleProvider2 {
	private Style shapeStyle;
	private ChartContext context;
	private StyleSet styleSet;
	private ShapeLocation styleContext;
	private PathConverter fillBuilder;
	/**
	 * Looked up once from the theme and then reused; stays null while the style has no tertiary
	 * part.
	 */
	private EffectStyleModel effectStyle;

	protected ShapeStyleProvider(ChartContext context) {
		this.context = context;
	}

	@Override
	public final FillFormat getDefaultFill() {
		return null;
	}

	final void applyLine(LineFormat line, int index) throws Exception {
		LineFormat style = this.resolveLineStyle(index);
		// The theme fill and color are taken only when the line lacks property 9; the dash effect
		// set on the shared context shapes the resolved color that is fed back into the line.
		if (!line.hasProperty(9) && style != null) {
			line.setFill(style.getFill());
			this.getStyleContext().setColorEffect(this.getLineDash(index));
			if (this.getStyleContext().getColorEffect() != null) {
				Color2 color = line.getFill().resolveColor(this.getStyleContext());
				line.accept(PointValue.fromColor(color));
			}
		}

		// The theme stroke width fills in only a zero width on a line without property 0, so an
		// explicit width is kept.
		if (style != null && FloatUtil.isZero(line.getStrokeWidth()) && !line.hasProperty(0)) {
			line.setStrokeWidth(style.getStrokeWidth());
		}

		// Clears the effect so it does not carry into later uses of the shared context.
		this.getStyleContext().setColorEffect(null);
	}

	final BorderElement buildLine(int index) throws Exception {
		if (this.shapeStyle.getPrimary() == null) {
			return null;
		} else {
			LineFormat style = this.resolveLineStyle(index);
			if (style == null) {
				return null;
			} else {
				// Unlike in applyLine, the effect set here stays on the shared context until
				// another call replaces or clears it.
				this.getStyleContext().setColorEffect(this.getLineDash(index));
				return style.buildLine(this.getStyleContext(), false);
			}
		}
	}

	private LineFormat resolveLineStyle(int index) throws Exception {
		if (this.shapeStyle.getPrimary() == null) {
			return null;
		} else {
			RenderContext3 themeProvider = this.context.getChart().getThemeProvider();
			LineFormat lineStyle = themeProvider.getLineStyle(this.shapeStyle.getPrimary().getThemeIndex());
			// A positive width on the primary part overrides the theme width; zero or less keeps
			// the theme width.
			if (this.shapeStyle.getPrimary().getLineWidth() > 0.0D) {
				lineStyle.setStrokeWidth(this.shapeStyle.getPrimary().getLineWidth());
			}

			// The color picked for this index is applied last, and it is null when the primary
			// part has no color indices.
			lineStyle.accept(this.resolveLineColor(index));
			return lineStyle;
		}
	}

	final Fill2 buildFill(int index, Drawable drawable) throws Exception {
		if (this.shapeStyle.getSecondary() == null) {
			return null;
		} else {
			RenderContext3 themeProvider = this.context.getChart().getThemeProvider();
			FillFormat fillStyle = themeProvider.getFillStyle(this.shapeStyle.getSecondary().getThemeIndex());
			fillStyle.accept(this.resolveFillColor(index));
			// The path converted from the drawable and the effect for this index are placed on the
			// shared context that createFill receives.
			this.getStyleContext().setPath(this.getFillBuilder().convert(drawable));
			this.getStyleContext().setColorEffect(this.getFillPattern(index));
			return fillStyle.createFill(this.getStyleContext());
		}
	}

	final PointValue resolveLineColor(int index) throws Exception {
		if (this.shapeStyle.getPrimary().getColorIndices() == null) {
			return null;
		} else {
			// Cycles through the list: with 3 color indices, item 4 uses position 1.
			int position = index % this.shapeStyle.getPrimary().getColorIndices().length;
			int colorIndex = this.shapeStyle.getPrimary().getColorIndices()[position];
			return this.context.getChart().getThemeProvider().getThemeColor(colorIndex);
		}
	}

	Effect getLineDash(int index) {
		if (this.shapeStyle.getPrimary().getColorEffects() == null) {
			return null;
		} else {
			int position = index % this.shapeStyle.getPrimary().getColorEffects().length;
			return this.shapeStyle.getPrimary().getColorEffects()[position];
		}
	}

	private PointValue resolveFillColor(int index) throws Exception {
		// Expects the secondary part to have a non-empty color index list; buildFill checks only
		// that the part exists, and an empty list would make the integer modulo throw.
		int position = index % this.shapeStyle.getSecondary().getColorIndices().length;
		int colorIndex = this.shapeStyle.getSecondary().getColorIndices()[position];
		return this.context.getChart().getThemeProvider().getThemeColor(colorIndex);
	}

	Effect getFillPattern(int index) {
		// Same cycling over the secondary effects, which must likewise be non-empty.
		int position = index % this.shapeStyle.getSecondary().getColorEffects().length;
		return this.shapeStyle.getSecondary().getColorEffects()[position];
	}

	final EffectStyleModel getEffect() throws Exception {
		if (this.effectStyle == null && this.shapeStyle.getTertiary() != null) {
			RenderContext3 themeProvider = this.context.getChart().getThemeProvider();
			this.effectStyle = themeProvider.getEffectStyle(this.shapeStyle.getTertiary().getThemeIndex());
		}

		return this.effectStyle;
	}

	// When there are fewer effects than series, each index gets an extra tint or shade spread over the series.
	final Effect pickGradientStop(int index, Effect[] effects) {
		// Variation is needed when there are no effects or fewer effects than series; effects must
		// then be null or non-empty, since index % 0 throws. Example: with 5 series and 2 effects,
		// index 3 takes effects[1], count becomes (5 + 1) / 2 = 3 and index becomes 1, so offset =
		// -70 + 140 * 2 / 5 = -14 gives a shade of 86. Index 4 gives index 2 and offset 14, which
		// is a tint of 86.
		boolean needsVariation = effects == null || effects.length < this.context.getSeriesCount();
		if (needsVariation) {
			Effect baseEffect = null;
			if (effects != null) {
				baseEffect = effects[index % effects.length];
			}

			int count = this.context.getSeriesCount();
			if (effects != null && effects.length < count) {
				count = (count + 1) / effects.length;
				index /= effects.length;
			}

			// The offset stays between -70 and 70 for indexes from 0 to count. Exactly 0, as with
			// 4 series, no effects and index 2, leaves variation null, so the method returns null.
			double offset = -70.0D + 140.0D * ((double)(index + 1) / (double)(count + 2));
			ColorValue variation = null;
			if (offset > 0.0D) {
				variation = ColorFactory.createTint(Math.abs(100.0D - offset));
			}

			if (offset < 0.0D) {
				variation = ColorFactory.createShade(Math.abs(offset + 100.0D));
			}

			// A base effect combined with a variation is returned as one GradientBuilder; with no
			// base, the bare tint or shade is returned.
			if (baseEffect != null && variation != null) {
				GradientBuilder builder = new GradientBuilder();
				builder.add(baseEffect);
				builder.add(variation);
				return builder;
			} else {
				return variation;
			}
		} else {
			// There are enough effects for every series, so plain cycling applies with no
			// variation.
			return effects[index % effects.length];
		}
	}

	final ShapeLocation getStyleContext() {
		if (this.styleContext == null) {
			// Created once with unit scale and shared by every method above, so an effect or path
			// set on it stays until it is replaced.
			this.styleContext = new ShapeLocation(this, this.context.getChart(), this.getStyleSet());
			this.styleContext.setScaleX(1.0D);
			this.styleContext.setScaleY(1.0D);
		}

		return this.styleContext;
	}

	private StyleSet getStyleSet() {
		if (this.styleSet == null) {
			this.styleSet = this.createStyleSet();
		}

		return this.styleSet;
	}

	private StyleSet createStyleSet() {
		// Adds a theme reference with the matching theme index for each part of the style that is
		// present; absent parts add nothing.
		StyleSet styles = new StyleSet();
		if (this.shapeStyle.getPrimary() != null) {
			styles.setReference(new ThemeLineStyleRef());
			styles.getLineReference().setThemeIndex(this.shapeStyle.getPrimary().getThemeIndex());
		}

		if (this.shapeStyle.getSecondary() != null) {
			styles.setReference(new GradientFillStyle());
			styles.getFillReference().setThemeIndex(this.shapeStyle.getSecondary().getThemeIndex());
		}

		if (this.shapeStyle.getTertiary() != null) {
			styles.setReference(new EffectStyleItem());
			styles.getEffectReference().setThemeIndex(this.shapeStyle.getTertiary().getThemeIndex());
		}

		return styles;
	}

	final Style getShapeStyle() {
		return this.shapeStyle;
	}

	final void setShapeStyle(Style shapeStyle) {
		this.shapeStyle = shapeStyle;
	}

	final ChartContext getContext() {
		return this.context;
	}

	protected final boolean isHorizontalFlipped() {
		return this.context.getOrientation().isHorizontalFlipped();
	}

	protected final boolean isVerticalFlipped() {
		return this.context.getOrientation().isVerticalFlipped();
	}

	private PathConverter getFillBuilder() {
		if (this.fillBuilder == null) {
			this.fillBuilder = new PathConverter();
		}

		return this.fillBuilder;
	}
}
