/*
 * Reads a chart style part into a StyledChart and writes it back out. Reading scans the XML for
 * chartStyle elements, stores each one as the chart's ChartStyle, and then pushes its thirty
 * per-element styles onto the chart's matching element formats. Those styles carry text run and
 * body properties, shape properties, and line, fill, effect and font references with their colors
 * and color indices. Writing serializes whatever ChartStyle the chart currently holds under the
 * same element name, so the output can be read back by the same reader. The applying step is
 * static and takes its options explicitly, so it can also run on a chart whose style was set some
 * other way.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorTransform;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeStyle2;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;

/**
 * Handles parsing and writing of chart style parts.
 * This includes reading chartStyle XML elements and applying style references
 * to chart objects.
 */
class ChartStyleElement extends XmlReaderBase
{
	/**
	 * Parses a chart style part
	 */
	final void readChartStyle(StyledChart chart)
	{
		// beginRead and endRead bracket the scan; every node between them is visited, and only
		// those with node type code 1 and local name chartStyle are acted on.
		beginRead();
		while (getReader().read())
		{
			if (getReader().getNodeType() == 1)
			{
				if ("chartStyle".equals(getReader().getLocalName()))
				{
					chart.setChartStyle(new ChartStyle(getReader()));
					// This must follow setChartStyle, because applyChartStyle reads the style back
					// from the chart; the loop then keeps reading, so a later chartStyle element
					// would replace the first and be applied again.
					applyChartStyle(chart, getOptions());
					continue;
				}
			}
		}
		endRead();
	}

	/**
	 * Pairs each of the thirty element format slots with the style entry at the same position, in
	 * the same order. Each pair is handled independently, and the chart must already hold a
	 * ChartStyle, since getChartStyle() is dereferenced without a check.
	 */
	static void applyChartStyle(StyledChart chart, XmlWriterOptions options)
	{
		applyStyleReferences(chart.getFirstElementFormat(), chart.getChartStyle().getFirstElementStyle(), options);
		applyStyleReferences(chart.getSecondElementFormat(), chart.getChartStyle().getSecondElementStyle(), options);
		applyStyleReferences(chart.getThirdElementFormat(), chart.getChartStyle().getThirdElementStyle(), options);
		applyStyleReferences(chart.getFourthElementFormat(), chart.getChartStyle().getFourthElementStyle(), options);
		applyStyleReferences(chart.getFifthElementFormat(), chart.getChartStyle().getFifthElementStyle(), options);
		applyStyleReferences(chart.getSixthElementFormat(), chart.getChartStyle().getSixthElementStyle(), options);
		applyStyleReferences(chart.getSeventhElementFormat(), chart.getChartStyle().getSeventhElementStyle(), options);
		applyStyleReferences(chart.getEighthElementFormat(), chart.getChartStyle().getEighthElementStyle(), options);
		applyStyleReferences(chart.getNinthElementFormat(), chart.getChartStyle().getNinthElementStyle(), options);
		applyStyleReferences(chart.getTenthElementFormat(), chart.getChartStyle().getTenthElementStyle(), options);
		applyStyleReferences(chart.getEleventhElementFormat(), chart.getChartStyle().getEleventhElementStyle(), options);
		applyStyleReferences(chart.getTwelfthElementFormat(), chart.getChartStyle().getTwelfthElementStyle(), options);
		applyStyleReferences(chart.getThirteenthElementFormat(), chart.getChartStyle().getThirteenthElementStyle(), options);
		applyStyleReferences(chart.getFourteenthElementFormat(), chart.getChartStyle().getFourteenthElementStyle(), options);
		applyStyleReferences(chart.getFifteenthElementFormat(), chart.getChartStyle().getFifteenthElementStyle(), options);
		applyStyleReferences(chart.getSixteenthElementFormat(), chart.getChartStyle().getSixteenthElementStyle(), options);
		applyStyleReferences(chart.getSeventeenthElementFormat(), chart.getChartStyle().getSeventeenthElementStyle(), options);
		applyStyleReferences(chart.getEighteenthElementFormat(), chart.getChartStyle().getEighteenthElementStyle(), options);
		applyStyleReferences(chart.getNineteenthElementFormat(), chart.getChartStyle().getNineteenthElementStyle(), options);
		applyStyleReferences(chart.getTwentiethElementFormat(), chart.getChartStyle().getTwentiethElementStyle(), options);
		applyStyleReferences(chart.getTwentyFirstElementFormat(), chart.getChartStyle().getTwentyFirstElementStyle(), options);
		applyStyleReferences(chart.getTwentySecondElementFormat(), chart.getChartStyle().getTwentySecondElementStyle(), options);
		applyStyleReferences(chart.getTwentyThirdElementFormat(), chart.getChartStyle().getTwentyThirdElementStyle(), options);
		applyStyleReferences(chart.getTwentyFourthElementFormat(), chart.getChartStyle().getTwentyFourthElementStyle(), options);
		applyStyleReferences(chart.getTwentyFifthElementFormat(), chart.getChartStyle().getTwentyFifthElementStyle(), options);
		applyStyleReferences(chart.getTwentySixthElementFormat(), chart.getChartStyle().getTwentySixthElementStyle(), options);
		applyStyleReferences(chart.getTwentySeventhElementFormat(), chart.getChartStyle().getTwentySeventhElementStyle(), options);
		applyStyleReferences(chart.getTwentyEighthElementFormat(), chart.getChartStyle().getTwentyEighthElementStyle(), options);
		applyStyleReferences(chart.getTwentyNinthElementFormat(), chart.getChartStyle().getTwentyNinthElementStyle(), options);
		applyStyleReferences(chart.getThirtiethElementFormat(), chart.getChartStyle().getThirtiethElementStyle(), options);
	}

	private static void applyStyleReferences(ChartElementFormat target, ShapeStyle2
		style, XmlWriterOptions options)
	{
		// Run, body and shape properties are optional, and each is copied only when the style
		// supplies it. The line, fill and effect references below are read without null checks, so
		// every style must carry all three.
		if (style.getRunProperties() != null)
		{
			ChartTextFormatMapper.applyRunProperties(target.getTextFormat().getPortionFormat(), style.getRunProperties(), null);
		}
		if (style.getBodyProperties() != null)
		{
			ChartTextFormatMapper.applyBodyProperties(target.getTextFormat().getTextBlockFormat(), style.getBodyProperties());
		}

		ShapeProperties6 spPr = style.getShapeProperties();
		if (spPr != null)
		{
			FormatApplier.applyFormat(target.getFormat(), spPr, options);
		}
		ColorWriter.applyColor(target.getStyleReferences().getLineColor(), style.getLineReference().getColor());
		// Only the low 16 bits of the line reference index are kept; for example, an index of
		// 65537 is stored as 1.
		target.getStyleReferences().setLineStyleIndex((int)(((long)(style.getLineReference().getIndex())) & 0xFFFFL));
		// Each color index goes through resolveColorIndex, so a missing transform gives -2 and an
		// "auto" or unparsable one gives -1.
		target.getLineColorIndex().setValue(resolveColorIndex(style.getLineReference().getColorTransform()));
		ColorWriter.applyColor(target.getStyleReferences().getFillColor(), style.getFillReference().getColor());
		target.getStyleReferences().setFillStyleIndex((short)(((long)(style.getFillReference().getIndex())) & 0xFFFFFFFFL));
		target.getFillColorIndex().setValue(resolveColorIndex(style.getFillReference().getColorTransform()));
		ColorWriter.applyColor(target.getStyleReferences().getEffectColor(), style.getEffectReference().getColor());
		target.getStyleReferences().setEffectStyleIndex(style.getEffectReference().getIndex());
		target.getEffectColorIndex().setValue(resolveColorIndex(style.getEffectReference().getColorTransform()));

		// Font styling is applied only when the font reference has a color. The portion's fill
		// type code is set to 1 before the color is written into its solid fill color, and the
		// font collection index and font color index are set only in this case.
		if (style.getFontReference().getColor() != null)
		{
			target.getTextFormat().getPortionFormat().getFillFormat().setFillType((byte)1);
			ColorWriter.applyColor(target.getTextFormat().getPortionFormat().getFillFormat().getSolidFillColor(), style.getFontReference().getColor());
			target.getStyleReferences().setFontCollectionIndex(style.getFontReference().getIndex());
			target.getFontColorIndex().setValue(resolveColorIndex(style.getFontReference().getColorTransform()));
		}
	}

	/**
	 * Maps a color transform to an index: null gives -2, the value "auto" gives -1, an integer
	 * string such as "5" gives 5, and anything Int32.tryParse rejects, such as "abc", falls back
	 * to -1.
	 */
	private static int resolveColorIndex(ColorTransform t)
	{
		if (t == null)
		{
			return -2;
		}
		if ("auto".equals(t.getValue()))
		{
			return -1;
		}

		// The one-element array acts as the out parameter for Int32.tryParse; its slot is read
		// only when the parse reports success.
		int[] _out = new int[] {0};
		boolean parse = Int32.tryParse(t.getValue(), _out);
		int val = _out[0];
		if (parse)
		{
			return val;
		}
		return -1;
	}

	/**
	 * Writes the chartStyle element.
	 */
	final void writeChartStyle(StyledChart chart)
	{
		// When the chart has no ChartStyle, nothing is emitted between beginWrite and endWrite.
		beginWrite();
		ChartStyle style = chart.getChartStyle();
		if (style != null)
		{
			// The element name matches the one readChartStyle looks for.
			style.writeTo(null, getWriter(), "chartStyle");
		}
		endWrite();
	}

	/**
	 * @param part The XML part to parse.
	 */
	public ChartStyleElement(RelatedPart part, XmlWriterOptions
		options)
	{
		// Used with writer options directly; the other constructor takes a WriterContext instead,
		// and both leave all setup to the base reader.
		super(part, options);
	}

	public ChartStyleElement(RelatedPart part, WriterContext
		context)
	{
		super(part, context);
	}
}
