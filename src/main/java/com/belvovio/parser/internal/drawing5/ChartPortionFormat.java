/*
 * Formats text portions that belong to a chart element such as a title, trendline or data label.
 * The constructor finds the nearest IChartComponent among the parent's ancestors, and getVersion
 * uses it to locate that component's override text frame. getVersion adds the frame's
 * first-paragraph portion-format versions to the format's own version, kept within 32 bits, so
 * changes to either side change the result. getPortionData, getPeer and isOverridden read the
 * backing real object as PortionFormatData, and getHolder supplies the PortionFormatOverride for
 * this format.
 */
package com.belvovio.parser.internal.drawing5;

public class ChartPortionFormat extends BasePortionFormat implements IChartPortionFormat
{
	private IChartComponent component;
	private PortionFormatOverride holder;

	/**
	 * Finds the component through the one-element array out-parameter; if no IChartComponent
	 * ancestor exists the field stays null, and getVersion then matches no branch and adds
	 * nothing.
	 */
	ChartPortionFormat(ParentContainer parent)
	{
		super(parent);
		{
			IChartComponent[] tempVar = new IChartComponent[] { component };
			AncestorFinder.findAncestor(IChartComponent.class, parent, tempVar);
			component = tempVar[0];
		}
	}

	@Override
	Object createCopy()
	{
		// The copy captures the current parent and every internal format part, so later edits to
		// this object do not change it.
		return new PortionFormatData(getParent_Immediate(), getLineFormatInternal(), getFillFormatInternal(), getUnderlineLineFormatInternal(), getUnderlineFillFormatInternal(), getEffectFormatInternal(), getColorFormatInternal(), getPortionProperties());
	}

	final PortionFormatData getPortionData()
	{
		return (PortionFormatData) getRealObject();
	}

	final IChartComponent getComponent()
	{
		return component;
	}

	@Override
	public long getVersion()
	{
		// With no real object yet the base version is 1 rather than 0.
		long baseVersion = hasRealObject() ? ((Versioned) getRealObject()).getVersion() : 1L;
		TextFrame tf = null;
		long overrideVersion = 0L;

		// A DataLabelFormat counts only when its immediate parent is a DataLabel; any other
		// component type leaves tf null.
		if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(getComponent(),
				ChartTitle.class))
		{
			tf = (TextFrame) com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts
					.castTo(getComponent(), ChartTitle.class).getTextFrameForOverriding();
		}
		else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(getComponent(),
				Trendline.class))
		{
			tf = (TextFrame) com.belvovio.parser.internal.drawing5.internal.casting
					.ObjectCasts.castTo(getComponent(), Trendline.class).getTextFrameForOverriding();
		}
		else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(getComponent(),
				DataLabelFormat.class) && com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts
						.isInstanceOf(((DataLabelFormat) getComponent()).getParent_Immediate(), DataLabel.class))
		{
			tf = (TextFrame) com.belvovio.parser.internal.drawing5.internal.casting
					.ObjectCasts.castTo(((DataLabelFormat) getComponent()).getParent_Immediate(), DataLabel.class)
							.getTextFrameForOverriding();
		}
		// Nothing is added when there is no frame or it has no paragraphs; otherwise the first
		// paragraph's default portion format counts, plus its first portion when it has one.
		if (tf != null && tf.getParagraphs().getCount() > 0)
		{
			overrideVersion = ((PortionFormat) tf.getParagraphs().get_Item(0).getParagraphFormat()
					.getDefaultPortionFormat()).getVersion();
			if (tf.getParagraphs().get_Item(0).getPortions().getCount() > 0)
			{
				overrideVersion = (overrideVersion & 0xFFFFFFFFL) + (((PortionFormat) tf
						.getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat())
								.getVersion() & 0xFFFFFFFFL)
						& 0xFFFFFFFFL;
			}
		}

		// The sum wraps at 32 bits: a base of 0xFFFFFFFF plus an override of 2 gives 1.
		long retVal = (baseVersion & 0xFFFFFFFFL) + (overrideVersion & 0xFFFFFFFFL) & 0xFFFFFFFFL;
		return retVal;
	}

	final PortionFormatOverride getHolder()
	{
		// A non-null result from createEmpty is returned without being stored or bound, so the
		// next call asks again; otherwise the holder is created once and bound on every call.
		if (holder == null)
		{
			PortionFormatOverride existing = PortionFormatOverride.createEmpty(this);
			if (existing != null)
			{
				return existing;
			}

			holder = new PortionFormatOverride(this);
		}

		holder.bind(PortionFormatOverride.class);
		return holder;
	}

	final boolean isOverridden()
	{
		// Without a real object the format reports itself as overridden.
		if (hasRealObject())
		{
			return getPortionData().isOverridden();
		}

		return true;
	}

	@Override
	PortionFormatBase getPeer()
	{
		return getPortionData();
	}
}
