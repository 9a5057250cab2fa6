/*
 * Points a chart renderer or chart options at new bounds for a layout pass and later restores
 * them. When the target is a ChartGroupContainer, it is unwrapped to its inner renderer for the
 * pass. The wrapper is kept in a field and put back by finishAdjust, which first copies the inner
 * block element into the wrapper's block. Calls must pair up: applyBounds with
 * finishAdjust(container), or beginAdjust with finishAdjust().
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;

class ShapeAdjuster
{
	private ChartLayoutBuilder owner;
	/**
	 * Source for the transformer copy and for the bounds restored when no wrapper was found.
	 */
	private com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 bounds = new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2();
	private ChartGroupContainer wrapper;

	ShapeAdjuster(ChartLayoutBuilder owner)
	{
		this.owner = owner;
	}

	ShapeAdjuster()
	{
	}

	/**
	 * The single-slot array lets this method replace the caller's renderer, e.g. swapping a
	 * wrapper for its inner renderer.
	 */
	final void applyBounds(PageRenderer[] container, com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 bounds)
	{
		if (ObjectCasts.isInstanceOf(container[0], ChartGroupContainer.class))
		{
			wrapper = (ChartGroupContainer) container[0];
			container[0] = wrapper.getRenderer();
		}
		container[0].getTransformer().copyFrom(this.bounds);
		container[0].setBounds(bounds.getRectangle());
	}

	final void beginAdjust(com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 bounds)
	{
		com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 boundRF = new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
		// Also resizes the wrapper's layout options before the owner's container is switched to
		// the inner renderer.
		if (ObjectCasts.isInstanceOf(owner.getChartOptions(), ChartGroupContainer.class))
		{
			this.wrapper = (ChartGroupContainer) owner.getChartOptions();
			owner.setContainer(wrapper.getRenderer());

			owner.getChartOptions().getLayoutOptions().setBounds(boundRF.getRectangle()).copyFrom(boundRF);
		}

		owner.getChartOptions().getTransformer().copyFrom(this.bounds);
		owner.getChartOptions().setBounds(boundRF.getRectangle());
	}

	final void finishAdjust(PageRenderer[] container)
	{
		// Non-null only if a begin call found a wrapper; the slot is then handed back to the
		// wrapper instead of having its bounds reset.
		if (this.wrapper != null)
		{
			BlockElement blockElement = ObjectCasts.castTo(container[0], ChartGroupContainer.class).getBlock();
			this.wrapper.getBlock().setBlockElement(blockElement);
			container[0] = wrapper;
		}
		else
		{
			container[0].setBounds(this.bounds.getRectangle());
		}
	}

	final void finishAdjust()
	{
		// Mirrors finishAdjust(container), but works on the owner's container instead of an array
		// slot.
		if (this.wrapper != null)
		{
			BlockElement blockElement = ObjectCasts.castTo(this.owner.getChartOptions(), ChartGroupContainer.class).getBlock();
			this.wrapper.getBlock().setBlockElement(blockElement);
			this.owner.setContainer(wrapper);
		}
		else
		{
			this.owner.getChartOptions().setBounds(this.bounds.getRectangle());
		}
	}
}
