/*
 * Represents a chart title. Its position and size are passed through to a layout object that is
 * built from the owning chart. Custom title text goes into a text frame that is created on the
 * first addTextFrameForOverriding call and reused after that. The text format is also created on
 * first access. The chart is found by walking up from the parent and is then cached.
 */
package com.belvovio.parser.internal.drawing5;

public class ChartTitle implements IChartTitle, ParentContainer
{
	/**
	 * Starts as true until setOverlay changes it.
	 */
	private boolean overlay = true;
	private final Format format;

	ChartTitle(ParentContainer parentImmediate)
	{
		// The parent must be set first, because building the layout calls getChart, which walks up
		// from the parent.
		this.parent = parentImmediate;
		this.layout = new ChartSeriesProperties(this.getChart());
		this.format = new Format(this);
	}

	private ChartSeriesProperties layout;

	final ChartSeriesProperties getLayout()
	{
		return this.layout;
	}

	@Override
	public final float getX()
	{
		return this.getLayout().getX();
	}

	@Override
	public final void setX(float value)
	{
		this.getLayout().setX(value);
	}

	@Override
	public final float getY()
	{
		return this.getLayout().getY();
	}

	@Override
	public final void setY(float value)
	{
		this.getLayout().setY(value);
	}

	@Override
	public final float getWidth()
	{
		return this.getLayout().getWidth();
	}

	@Override
	public final void setWidth(float value)
	{
		this.getLayout().setWidth(value);
	}

	@Override
	public final float getHeight()
	{
		return this.getLayout().getHeight();
	}

	@Override
	public final void setHeight(float value)
	{
		this.getLayout().setHeight(value);
	}

	@Override
	public final float getRight()
	{
		// Right and bottom are read-only and come from the layout.
		return this.getLayout().getRight();
	}

	@Override
	public final float getBottom()
	{
		return this.getLayout().getBottom();
	}

	@Override
	public final boolean getOverlay()
	{
		return overlay;
	}

	@Override
	public final void setOverlay(boolean value)
	{
		overlay = value;
	}

	private TextFrame textFrame;

	@Override
	public final IFormat getFormat()
	{
		return this.format;
	}

	@Override
	public final ITextFrame addTextFrameForOverriding(String text)
	{
		// Each call adds the text to the same frame instead of replacing it, and returns that one
		// frame.
		if (this.textFrame == null)
		{
			this.textFrame = new TextFrame(this);
		}
		((ParagraphCollection)this.textFrame.getParagraphs()).addText(text);
		return this.textFrame;
	}

	@Override
	public final ITextFrame getTextFrameForOverriding()
	{
		// Null until addTextFrameForOverriding has run at least once.
		return this.textFrame;
	}

	private ChartTextFormat textFormat;

	@Override
	public final IChartTextFormat getTextFormat()
	{
		if (this.textFormat == null)
		{
			this.textFormat = new ChartTextFormat(this);
		}
		return this.textFormat;
	}

	private ParentContainer parent;

	public final ParentContainer getParent_Immediate()
	{
		return this.parent;
	}

	private Chart chart;

	@Override
	public final IChart getChart()
	{
		// Caches the chart only when the lookup finds one. A null result is searched again on the
		// next call.
		if (this.chart == null)
		{
			// the ancestor lookup writes its result into the array
			Chart[] charts = { this.chart };
			AncestorFinder.findAncestor(Chart.class, this.parent, charts);
			this.chart = charts[0];
		}
		return this.chart;
	}

	@Override
	public final IBaseSlide getSlide()
	{
		// Returns null when no chart is found.
		return this.getChart() != null ? this.getChart().getSlide() : null;
	}

	@Override
	public final IPresentation getPresentation()
	{
		return this.getChart() != null ? this.getChart().getPresentation() : null;
	}
}
