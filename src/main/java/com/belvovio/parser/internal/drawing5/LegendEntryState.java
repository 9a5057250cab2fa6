/*
 * Holds the state of one legend entry: a LegendEntryProperties object, the FontSpec and font
 * colour that the owning Chart resolves for that object's text format, and an order number, a
 * TrendlineLabel, a ChartSeries and a string name that are filled in later through setters. Both
 * constructors resolve the font and colour the same way. The colour is copied on every get and
 * set, so no outside code holds the stored Color2.
 */
package com.belvovio.parser.internal.drawing5;

class LegendEntryState
{
	/**
	 * Backs getName and setName, and stays null until setName is called.
	 */
	private String symbolFormat;
	private LegendEntryProperties marker;
	private com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 font = new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2();
	private com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec name;

	LegendEntryState(LegendEntryProperties marker)
	{
		// The properties must report a Chart from getChart, because the cast fails for any other
		// type.
		Chart chart = (Chart)marker.getChart();
		this.marker = marker;
		this.name = chart.getFont(this.marker.getTextFormat());
		// The chart writes the resolved font colour into a copy, and the result is copied back
		// into the font field, so no caller shares that colour object.
		chart.getFontColor(this.marker.getTextFormat(), this.font.copy()).copyTo(font);
	}

	LegendEntryState(Chart chart)
	{
		this.marker = new LegendEntryProperties(chart);
		this.name = chart.getFont(this.marker.getTextFormat());
		chart.getFontColor(this.marker.getTextFormat(), this.font.copy()).copyTo(font);
	}

	private int properties;

	public final int getOrder()
	{
		return this.properties;
	}

	public final void setOrder(int value)
	{
		this.properties = value;
	}

	private TrendlineLabel borderFormat;

	public final TrendlineLabel getMarker()
	{
		return this.borderFormat;
	}

	public final void setMarker(TrendlineLabel value)
	{
		this.borderFormat = value;
	}

	private ChartSeries fillFormat;

	public final ChartSeries getSymbolFormat()
	{
		return this.fillFormat;
	}

	public final void setSymbolFormat(ChartSeries value)
	{
		this.fillFormat = value;
	}

	public final LegendEntryProperties getProperties()
	{
		return this.marker;
	}

	public final com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 getFont()
	{
		return this.font.copy();
	}

	public final void setFont(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 value)
	{
		this.font = value.copy();
	}

	public final String getName()
	{
		return this.symbolFormat;
	}

	public final void setName(String value)
	{
		this.symbolFormat = value;
	}
}
