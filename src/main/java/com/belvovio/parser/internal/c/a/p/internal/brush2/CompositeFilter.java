/*
 * Merges several named filter results into one by blending them in sequence with a normal blend,
 * inside a group opened on the shared filter context; apply does all the work, so process stays
 * empty.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush2;

import com.belvovio.parser.internal.c.a.p.internal.blending.NormalBlend;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class CompositeFilter extends SvgFilter
{
	private GenericList<String> filterNames;

	public CompositeFilter(String in, GenericList<String> filterNames, boolean panAndScale)
	{
		super(in, panAndScale);

		this.filterNames = filterNames;
	}

	@Override
	protected void process(FilterContext context, Rectangle2 bounds, RenderResult result)
	{
	}

	@Override
	public void apply(FilterContext context, Rectangle2 sourceBounds, Rectangle2 fullSourceBounds)
	{
		// Zero or one name leaves nothing to merge, so no group is opened.
		if (filterNames.size() <= 1)
		{
			return;
		}

		context.beginGroup();

		String in = filterNames.get_Item(0);

		// Blend the inputs one after another, each step reading the previous step's result.
		for (int i = 1; i < filterNames.size(); i++)
		{
			// For names [A, B, C] this blends A with B into the result name, then that result with
			// C; each step gets fresh copies of both rectangles.
			new BlendFilter(in, filterNames.get_Item(i), this.getResultName(), new NormalBlend(), this.isPanAndScale())
				.apply(context, sourceBounds.copy(), fullSourceBounds.copy());

			in = this.getResultName();
		}

		context.endGroup();
	}
}
