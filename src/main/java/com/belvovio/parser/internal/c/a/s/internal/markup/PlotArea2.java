/*
 * Models a chart plot area made of an optional plot surface, any number of series and an optional
 * extension list. Reading fills these from "plotSurface", "series" and "extLst" children; a
 * repeated single child replaces the earlier one while series accumulate. Writing emits them in
 * that fixed order under the "cx" prefix and skips null parts, so the output order does not depend
 * on the order the children were read or added.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * PlotArea for ChartEx.
 */
public class PlotArea2 extends ElementBase
{
	private ShapeContainer plotSurface;
	/**
	 * Set by both constructors; series are written in the order they were added.
	 */
	private List<ChartExSeries> series;
	private ExtensionListElement extList;
	private static final NameTable ELEMENT_NAMES = new NameTable("plotSurface", "series", "extLst");

	public PlotArea2(XmlReader2 reader)
	{
		initSeries();
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
				{
					case 0:
					{
						plotSurface = new ShapeContainer(reader);
						break;
					}
					case 1:
					{
						ChartExSeries item = new ChartExSeries(reader);
						series.addItem(item);
						break;
					}
					case 2:
					{
						extList = new ExtensionListElement(reader);
						break;
					}
					default:
					{
						return false;
					}
				}
				return true;
			}
		});
	}

	public PlotArea2()
	{
		initSeries();
	}

	private void initSeries()
	{
		this.series = new List<ChartExSeries>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		if (plotSurface != null)
		{
			plotSurface.writeTo("cx", writer, "plotSurface");
		}
		// Series go between the plot surface and the extension list regardless of how they were
		// interleaved in the input.
		Iterator<ChartExSeries> iterator = series.iterator();
		try
		{
			while (iterator.hasNext())
			{
				iterator.next().writeTo("cx", writer, "series");
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		if (extList != null)
		{
			extList.writeTo("cx", writer, "extLst");
		}
		writer.writeEndElement();
	}

	/**
	 * Initializes and returns plot surface element.
	 */
	public final ShapeContainer createPlotSurface()
	{
		// Only one surface is allowed, so a second call throws instead of discarding the first.
		if (plotSurface != null)
		{
			throw new Exception("Only one <plotSurface> element can be added.");
		}
		plotSurface = new ShapeContainer();
		return plotSurface;
	}

	/**
	 * Initializes, adds and returns chart series element.
	 */
	public final ChartExSeries addSeries()
	{
		ChartExSeries item = new ChartExSeries();
		series.addItem(item);
		return item;
	}

	/**
	 * Replaces any existing list without a check; passing null suppresses the extLst element on
	 * write.
	 */
	public final void setExtList(ExtensionListElement value)
	{
		this.extList = value;
	}

	public final ShapeContainer getPlotSurface()
	{
		return plotSurface;
	}

	public final ChartExSeries[] getSeries()
	{
		return series.toArray(new ChartExSeries[0]);
	}

	public final ExtensionListElement getExtList()
	{
		return extList;
	}
}
