/*
 * Keeps the owning chart model and a chart renderer built for it at construction.
 */
package com.belvovio.parser.internal.chart.layout;

class RenderContext2
{
	RenderContext2(ChartModel owner)
	{
		this.owner = owner;
		renderer = new ChartRenderer(owner);
	}

	ChartRenderer getRenderer()
	{
		return renderer;
	}

	//-- fields
	private ChartModel owner;
	private ChartRenderer renderer;
}
