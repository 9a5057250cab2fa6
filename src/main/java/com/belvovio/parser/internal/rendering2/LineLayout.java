/*
 * Collects underline metrics over a run of text spans that share one underline type, then reports
 * per-character averages. The constructor fixes the underline type from a first span, and each
 * later call to accumulate checks it, reads the font's underline metrics at the span's size, and
 * adds that span's width and either its height or its two offsets, weighted by its character
 * count. The averaging getters divide those running totals by the shared character count, so they
 * only make sense after at least one accumulate call.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.FontMetrics;
import com.belvovio.parser.internal.chart.render.internal.UnderlineMetrics;

final class LineLayout
{
	/// <summary>
	/// The total width.
	/// </summary>
	private float totalWidth;

	/// <summary>
	/// The total height.
	/// </summary>
	private float totalHeight;

	/// <summary>
	/// The total offsets.
	/// </summary>
	private float[] totalOffsets = new float[2];

	/// <summary>
	/// The total characters.
	/// </summary>
	private int charCount;

	/// <summary>
	/// The underline type.
	/// </summary>
	private int underlineType;

	/// <summary>
	/// Initializes a new instance of the <see cref="LineLayout"/> class.
	/// </summary>
	/// <param name="span">The span.</param>
	LineLayout(TextRun2 span)
	{
		// Only the underline type is taken here; this span's metrics and characters are not
		// counted until it is passed to accumulate.
		this.underlineType = span.getFont().getUnderline();
	}

	/// <summary>
	/// Accumulates the specified span.
	/// </summary>
	/// <param name="span">The span.</param>
	/// <exception cref="System.ArgumentException">Wrong underline type.
	/// Parameter name: span</exception>
	final void accumulate(TextRun2 span) throws Exception
	{
		// Hidden spans skip the type check and are later measured with the default thickness
		// whatever their underline type.
		if (!span.getFont().getHidden()
			&& span.getFont().getUnderline() != this.underlineType)
		{
			throw new IllegalArgumentException("Wrong underline type.\r\nParameter name: span");
		}

		// A span with null text still counts as one character.
		int count = span.getText() == null ? 1 : span.getText().length();
		FontMetrics fontMetrics = span.getParagraph().getMetricsProvider().getFontMetrics();

		// Metrics are rescaled only when the span's size differs from the provider's base size.
		float size = span.getFont().getSize(true);
		if (size != fontMetrics.getBaseSize())
			fontMetrics = fontMetrics.withSize(size);

		UnderlineMetrics underline = fontMetrics.getUnderlineMetrics();

		int underlineType = span.getFont().getUnderline();
		boolean typeless = span.getFont().getHidden();

		// Weighting by count makes the totals per-character sums: a 5-character dash span adds 5
		// times the dash width.
		this.totalWidth += selectWidth(underline, underlineType, typeless) * count;

		// Multi-line types feed the offset pair instead of the height, so a span adds to either
		// totalHeight or totalOffsets, never both.
		if (!UnderlineTypes.isMultiLine(span.getFont().getUnderline()))
		{
			this.totalHeight += selectHeight(underline, underlineType, typeless) * count;
		}
		else
		{
			float[] offsets = selectOffsets(underline, underlineType);
			this.totalOffsets[0] += offsets[0] * count;
			this.totalOffsets[1] += offsets[1] * count;
		}

		this.charCount += count;
	}

	/// <summary>
	/// Selects the width.
	/// </summary>
	private static float selectWidth(UnderlineMetrics underline, int underlineType, boolean typeless)
	{
		float width;

		// Each underline code maps to one metric group; any code outside the listed cases throws,
		// so new underline types must be added here.
		if (typeless)
		{
			width = underline.getDefaultThickness();
		}
		else
		{
			switch (underlineType)
			{
				case 11:
				case 27:
					width = underline.getDashWidth();
					break;

				case 43:
					width = underline.getDoubleWidth();
					break;

				case 3:
					width = underline.getDottedWidth();
					break;

				case 1:
				case 2:
				case 4:
				case 7:
				case 9:
				case 10:
				case 39:
					width = underline.getSingleWidth();
					break;

				case 6:
				case 20:
				case 23:
				case 25:
				case 26:
				case 55:
					width = underline.getWaveWidth();
					break;

				default:
					throw new IllegalStateException("Unexpected underline type.");
			}
		}

		return width;
	}

	/// <summary>
	/// Selects the height.
	/// </summary>
	private static float selectHeight(UnderlineMetrics underline, int underlineType, boolean typeless)
	{
		float height;

		if (typeless)
		{
			height = underline.getDefaultThickness();
		}
		else
		{
			switch (underlineType)
			{
				case 11:
				case 27:
					height = underline.getDashHeight();
					break;

				case 1:
				case 2:
				case 4:
				case 7:
				case 9:
				case 10:
				case 39:
					// The single-line group has no height metric of its own and uses the default
					// thickness.
					height = underline.getDefaultThickness();
					break;

				case 6:
				case 20:
				case 23:
				case 25:
				case 26:
				case 55:
					height = underline.getWaveHeight();
					break;

				default:
					throw new IllegalStateException("Unexpected underline type.");
			}
		}

		return height;
	}

	/// <summary>
	/// Selects the offsets.
	/// </summary>
	private static float[] selectOffsets(UnderlineMetrics underline, int underlineType)
	{
		float[] offsets;

		// Only codes 3 and 43 have offsets; any other multi-line type throws here.
		switch (underlineType)
		{
			case 3:
				offsets = underline.getDottedOffsets();
				break;
			case 43:
				offsets = underline.getDoubleOffsets();
				break;

			default:
				throw new IllegalStateException("Unexpected underline type.");
		}

		return offsets;
	}

	/// <summary>
	/// Gets the average width.
	/// </summary>
	final float getAverageWidth()
	{
		// With charCount still zero, float division gives NaN or infinity rather than an
		// exception.
		return this.totalWidth / this.charCount;
	}

	/// <summary>
	/// Gets the average height.
	/// </summary>
	final float getAverageHeight()
	{
		return this.totalHeight / this.charCount;
	}

	/// <summary>
	/// Gets the average offsets.
	/// </summary>
	final float[] getAverageOffsets()
	{
		// Dividing a copy leaves the running totals intact, so accumulation can continue after
		// this call.
		float[] averageOffsets = new float[this.totalOffsets.length];
		System.arraycopy(this.totalOffsets, 0, averageOffsets, 0, this.totalOffsets.length);
		averageOffsets[0] /= (float) this.charCount;
		averageOffsets[1] /= (float) this.charCount;
		return averageOffsets;
	}

}
