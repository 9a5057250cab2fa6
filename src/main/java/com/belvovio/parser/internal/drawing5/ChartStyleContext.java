/*
 * Holds the chart style and color style for one chart and derives a color format for each item
 * from the color style. The constructor creates twenty-nine StyleSlot objects and one
 * ShapeFormatFactory, each bound to this context, and hands them out through getters.
 * applyChartType resolves a ChartStyle from the chart's type, stores it, then passes the whole
 * context to ChartStyleElement.applyChartStyle. loadColorStyle parses the color style that
 * createColorFormat reads, so it must run first: with no color style, createColorFormat fails on a
 * null reference.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.internal.io.StringSource;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorStyleElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorTransforms;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlReader2;

class ChartStyleContext
{
	private final Chart chart;

	private final StyleSlot slot1;

	private final StyleSlot slot2;
	private final StyleSlot slot3;
	private final StyleSlot slot4;
	private final StyleSlot slot5;

	private final ShapeFormatFactory shapeFormats;
	private final StyleSlot slot6;

	private final StyleSlot slot7;
	private final StyleSlot slot8;
	private final StyleSlot slot9;
	private final StyleSlot slot10;
	private final StyleSlot slot11;
	private final StyleSlot slot12;

	private final StyleSlot slot13;
	private final StyleSlot slot14;
	private final StyleSlot slot15;
	private final StyleSlot slot16;
	private final StyleSlot slot17;
	private final StyleSlot slot18;
	private final StyleSlot slot19;

	private final StyleSlot slot20;
	private final StyleSlot slot21;
	private final StyleSlot slot22;
	private final StyleSlot slot23;
	private final StyleSlot slot24;
	private final StyleSlot slot25;

	private final StyleSlot slot26;
	private final StyleSlot slot27;
	private final StyleSlot slot28;
	private final StyleSlot slot29;
	/**
	 * Both style fields start as null and change only through their setters, applyChartType or
	 * loadColorStyle.
	 */
	private ChartStyle chartStyle;
	private ColorStyleElement colorStyle;

	public ChartStyleContext(Chart chart)
	{
		this.chart = chart;

		slot1 = new StyleSlot(this);

		slot2 = new StyleSlot(this);
		slot3 = new StyleSlot(this);
		slot4 = new StyleSlot(this);
		slot5 = new StyleSlot(this);

		shapeFormats = new ShapeFormatFactory(this);
		slot6 = new StyleSlot(this);

		slot7 = new StyleSlot(this);
		slot8 = new StyleSlot(this);
		slot9 = new StyleSlot(this);
		slot10 = new StyleSlot(this);
		slot11 = new StyleSlot(this);
		slot12 = new StyleSlot(this);

		slot13 = new StyleSlot(this);
		slot14 = new StyleSlot(this);
		slot15 = new StyleSlot(this);
		slot16 = new StyleSlot(this);
		slot17 = new StyleSlot(this);
		slot18 = new StyleSlot(this);
		slot19 = new StyleSlot(this);

		slot20 = new StyleSlot(this);
		slot21 = new StyleSlot(this);
		slot22 = new StyleSlot(this);
		slot23 = new StyleSlot(this);
		slot24 = new StyleSlot(this);
		slot25 = new StyleSlot(this);

		slot26 = new StyleSlot(this);
		slot27 = new StyleSlot(this);
		slot28 = new StyleSlot(this);

		slot29 = new StyleSlot(this);
	}

	public final ChartStyle getChartStyle()
	{
		return chartStyle;
	}

	public final void setChartStyle(ChartStyle value)
	{
		chartStyle = value;
	}

	public final ColorStyleElement getColorStyle()
	{
		return colorStyle;
	}

	public final void setColorStyle(ColorStyleElement value)
	{
		colorStyle = value;
	}

	/**
	 * True only when both styles are non-null, whether they were set directly or loaded.
	 */
	public final boolean hasStyles()
	{
		return chartStyle != null && colorStyle != null;
	}

	public final Chart getChart()
	{
		return chart;
	}

	public final StyleSlot getSlot1()
	{
		return slot1;
	}

	public final ShapeFormatFactory getShapeFormats()
	{
		return shapeFormats;
	}

	public final StyleSlot getSlot2()
	{
		return slot2;
	}

	public final StyleSlot getSlot3()
	{
		return slot3;
	}

	public final StyleSlot getSlot4()
	{
		return slot4;
	}

	public final StyleSlot getSlot5()
	{
		return slot5;
	}

	public final StyleSlot getSlot6()
	{
		return slot6;
	}

	public final StyleSlot getSlot7()
	{
		return slot7;
	}

	public final StyleSlot getSlot8()
	{
		return slot8;
	}

	public final StyleSlot getSlot9()
	{
		return slot9;
	}

	public final StyleSlot getSlot10()
	{
		return slot10;
	}

	public final StyleSlot getSlot11()
	{
		return slot11;
	}

	public final StyleSlot getSlot12()
	{
		return slot12;
	}

	public final StyleSlot getSlot13()
	{
		return slot13;
	}

	public final StyleSlot getSlot14()
	{
		return slot14;
	}

	public final StyleSlot getSlot15()
	{
		return slot15;
	}

	public final StyleSlot getSlot16()
	{
		return slot16;
	}

	public final StyleSlot getSlot17()
	{
		return slot17;
	}

	public final StyleSlot getSlot18()
	{
		return slot18;
	}

	public final StyleSlot getSlot19()
	{
		return slot19;
	}

	public final StyleSlot getSlot20()
	{
		return slot20;
	}

	public final StyleSlot getSlot21()
	{
		return slot21;
	}

	public final StyleSlot getSlot22()
	{
		return slot22;
	}

	public final StyleSlot getSlot23()
	{
		return slot23;
	}

	public final StyleSlot getSlot24()
	{
		return slot24;
	}

	public final StyleSlot getSlot25()
	{
		return slot25;
	}

	public final StyleSlot getSlot26()
	{
		return slot26;
	}

	public final StyleSlot getSlot27()
	{
		return slot27;
	}

	public final StyleSlot getSlot28()
	{
		return slot28;
	}

	public final StyleSlot getSlot29()
	{
		return slot29;
	}

	/**
	 * The color style's method picks the strategy: 0 cycles through the color list, 1 and 2 apply
	 * a gradient with darken false, and 3 and 4 apply it with darken true. Any other value returns
	 * the format exactly as constructed, with no color applied.
	 */
	public final ColorFormat createColorFormat(ParentContainer colorTransform, int itemIndex, int itemCount)
	{
		ColorFormat colorFormat = new ColorFormat(colorTransform);

		switch (colorStyle.getMethod())
		{
			case 0:
				applyCyclicColors(colorFormat, itemIndex, itemCount);
				break;
			case 1:
			case 2:
				applyGradientColors(colorFormat, itemIndex, itemCount, false);
				break;
			case 3:
			case 4:
				applyGradientColors(colorFormat, itemIndex, itemCount, true);
				break;
		}

		return colorFormat;
	}

	/**
	 * Each full pass through the color list moves on to the next variation, wrapping around the
	 * variations. With 6 colors and 2 variations, item 8 gives index 8/6%2 = 1 and color (8-6)%6 =
	 * 2, so the third color with the second variation; item 14 gives index 0 and color 14%6 = 2.
	 * With no variations the color is itemIndex % size. The color list must not be empty, because
	 * the division and the modulo by its size would throw.
	 */
	private void applyCyclicColors(ColorFormat colorFormat, int itemIndex, int itemCount)
	{
		List colors = colorStyle.getColors();
		ColorTransforms[] variations = colorStyle.getVariations();

		int index = 0;

		if (variations.length > 0)
			index = itemIndex / colors.size() % variations.length;

		ColorWriter.applyColorElement(colorFormat, (NamedObject)colors.get_Item((itemIndex - index * colors.size()) % colors.size()));

		if (variations.length > 0)
			ColorWriter.applyColorTransforms(colorFormat, variations[index].getTransforms());
	}

	/**
	 * Always starts from the first color and adds one transform whose percentage climbs from 30
	 * toward 100 and then falls back. For itemCount 4, middle is 2.5 and the step is 70/2.5 = 28.
	 * Items 0 and 1 get 58 and 86 with one type; items 2 and 3 get 100-28*0.5 = 86 and 100-28*1.5
	 * = 58 with the other type. An empty color list leaves the format uncolored.
	 */
	private void applyGradientColors(ColorFormat colorFormat, int itemIndex, int itemCount, boolean darken)
	{
		List colors = colorStyle.getColors();

		if (colors.size() > 0)
		{
			ColorWriter.applyColorElement(colorFormat, (NamedObject)colors.get_Item(0));

			double middle = itemCount / 2.0 + 0.5;

			int percentStep = ObjectCasts.toInt32(Double.valueOf((100 - 30) / middle), 14);

			// Items up to the middle get one transform, the rest the opposite one
			if (itemIndex+1 <= middle)
				addColorTransform(colorFormat, darken ? 0 : 1, 30 + percentStep * (itemIndex+1));
			else
				addColorTransform(colorFormat, darken ? 1 : 0, 100 - percentStep * (itemIndex+1 - middle));
		}
	}

	/**
	 * Rounds the percentage, converts it to an int and adds it as a fraction, so 58 becomes 0.58.
	 * A rounded value of exactly 100 adds no transform at all.
	 */
	private static void addColorTransform(ColorFormat colorFormat, int type, double percentage)
	{
		int p = ObjectCasts.toInt32(Double.valueOf(MathHelper.round(percentage)), 14);

		if (p != 100)
			colorFormat.getColorTransform().add(type, p / (float)100);
	}

	/**
	 * The style is resolved through a resolver built on the chart's current type and stored before
	 * applyChartStyle runs, because that call receives this context rather than the style itself.
	 */
	final void applyChartType(int chartTypeId)
	{
		ChartStyle style = (new ChartTypeResolver(chart.getType())).resolve(chartTypeId);

		setChartStyle(style);

		ChartStyleElement.applyChartStyle(this, new MathContext(chart.getPresentation(), InterruptionToken.getNone()));
	}

	/**
	 * Looks up the markup for colorMethod in a new ChartStyleTable and reads it with an XML
	 * reader. One read() call advances the reader before the ColorStyleElement constructor
	 * consumes it. The finally block disposes the reader even when parsing throws, and in that
	 * case the previous color style is kept because setColorStyle is never reached.
	 */
	final void loadColorStyle(int colorMethod)
	{
		ChartStyleTable chartStyleTable = new ChartStyleTable();

		XmlReader2 r = XmlReader2.create(new StringSource(chartStyleTable.getStyle(colorMethod)));

		try
		{
			r.read();

			setColorStyle(new ColorStyleElement(r));
		}
		finally
		{
			if (r != null)
				r.dispose();
		}
	}
}
