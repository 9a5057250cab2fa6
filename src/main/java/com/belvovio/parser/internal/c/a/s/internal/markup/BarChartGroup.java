/*
 * Models a bar chart group: grouping, vary-colours flag, any number of series, data labels, drop
 * lines, gap depth, any number of axis ids and an extension list. It is filled either by reading
 * child elements or through the create methods, and is read back through the getters of its chart
 * interfaces. writeXml emits the children that are present in one fixed order, whatever order they
 * were read or created in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.TypeCheck;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class BarChartGroup extends OfficeElement implements IBarChartGroup, IChartGroupWriter, IChartDataHost, IChartAxisHost, IChartGroupExtensions
{

	private StandardValueElement grouping;
	private BooleanValue varyColors;
	/**
	 * Series and axis ids may repeat, so they are lists; every other child is a single optional
	 * field that stays null when absent.
	 */
	private List<ChartSeries5> series;
	private DataLabels3 dataLabels;
	private ChartShapeProperties dropLines;
	private PercentValue4 gapDepth;
	private List<IntValueElement9> axIds;
	private ExtensionList extLst;

	public BarChartGroup (final XmlReader2 reader)
	{
		// The lists must exist before readChildren runs, because the handler appends to them.
		initLists ();
		readChildren (reader, new OoxmlHelper.ElementHandler ()
		{

			@Override
			public boolean handle (XmlReader2 child)
			{
				// The element name is looked up in ELEMENT_NAMES; a repeated single-valued child
				// overwrites the earlier one, while "ser" and "axId" append.
				switch (ELEMENT_NAMES.indexOf (reader.getLocalName ()))
				{
					case 0:
						grouping = new StandardValueElement (reader);
						break;

					case 1:
						varyColors = new BooleanValue (reader);
						break;

					case 2:
						ChartSeries5 s = new ChartSeries5 (reader);
						series.addItem (s);
						break;

					case 3:
						dataLabels = new DataLabels3 (reader);
						break;

					case 4:
						dropLines = new ChartShapeProperties (reader);
						break;

					case 5:
						gapDepth = new PercentValue4 (reader);
						break;

					case 6:
						IntValueElement9 axId = new IntValueElement9 (reader);
						axIds.addItem (axId);
						break;

					case 7:
						extLst = new ExtensionList (reader);
						break;

					default:
						return false;
				}
				return true;
			}
		});
	}

	public BarChartGroup ()
	{
		initLists ();
	}

	private void initLists ()
	{
		series = new List<ChartSeries5> ();
		axIds = new List<IntValueElement9> ();
	}

	@Override
	public void writeXml (String prefix, TransitionalUriWriter writer, String localName)
	{
		// Children go out in the order grouping, varyColors, ser, dLbls, dropLines, gapDepth,
		// axId, extLst, matching ELEMENT_NAMES; null fields are skipped.
		writer.writeStartElement (prefix, localName, null);
		if (grouping != null)
		{
			grouping.writeXml ("c", writer, "grouping");
		}
		if (varyColors != null)
		{
			varyColors.writeXml ("c", writer, "varyColors");
		}
		// Series are written in insertion order, and the iterator is disposed in the finally block
		// even if a write throws.
		Iterator<ChartSeries5> seriesIterator = series.iterator ();
		try
		{
			while (seriesIterator.hasNext ())
			{
				seriesIterator.next ().writeXml ("c", writer, "ser");
			}
		}
		finally
		{
			// Dispose the iterator when it supports it
			if (TypeCheck.isInstance (seriesIterator, IDisposable.class))
			{
				((IDisposable) seriesIterator).dispose ();
			}
		}
		if (dataLabels != null)
		{
			dataLabels.writeXml ("c", writer, "dLbls");
		}
		if (dropLines != null)
		{
			dropLines.writeXml ("c", writer, "dropLines");
		}
		if (gapDepth != null)
		{
			gapDepth.writeXml ("c", writer, "gapDepth");
		}
		// Axis ids follow the same pattern as series, after gapDepth.
		Iterator<IntValueElement9> axIdIterator = axIds.iterator ();
		try
		{
			while (axIdIterator.hasNext ())
			{
				axIdIterator.next ().writeXml ("c", writer, "axId");
			}
		}
		finally
		{
			if (TypeCheck.isInstance (axIdIterator, IDisposable.class))
			{
				((IDisposable) axIdIterator).dispose ();
			}
		}
		if (extLst != null)
		{
			extLst.writeXml ("c", writer, "extLst");
		}
		writer.endElement ();
	}

	/**
	 * The position of each name is its case number in the reading constructor, so insertions or
	 * reorders must update that switch.
	 */
	private static final NameTable ELEMENT_NAMES = new NameTable ("grouping", "varyColors", "ser", "dLbls",
			"dropLines", "gapDepth", "axId", "extLst");

	/**
	 * Each single-valued create method throws if the child is already set, whether by reading or
	 * by an earlier create call; the new empty element is returned for the caller to fill.
	 */
	public final StandardValueElement createGrouping ()
	{
		if (grouping != null)
		{
			throw new Exception ("Only one <grouping> element can be added.");
		}
		grouping = new StandardValueElement ();
		return grouping;
	}

	@Override
	public final BooleanValue createVaryColors ()
	{
		if (varyColors != null)
		{
			throw new Exception ("Only one <varyColors> element can be added.");
		}
		varyColors = new BooleanValue ();
		return varyColors;
	}

	@Override
	public ElementBase2 createSeries ()
	{
		// Series have no limit; each call appends a new empty series after any existing ones.
		ChartSeries5 chartSeries = new ChartSeries5 ();
		series.addItem (chartSeries);
		return chartSeries;
	}

	@Override
	public final DataLabels3 createDataLabels ()
	{
		if (dataLabels != null)
		{
			throw new Exception ("Only one <dLbls> element can be added.");
		}
		dataLabels = new DataLabels3 ();
		return dataLabels;
	}

	@Override
	public final ChartShapeProperties createDropLines ()
	{
		if (dropLines != null)
		{
			throw new Exception ("Only one <dropLines> element can be added.");
		}
		dropLines = new ChartShapeProperties ();
		return dropLines;
	}

	@Override
	public final PercentValue4 createGapDepth ()
	{
		if (gapDepth != null)
		{
			throw new Exception ("Only one <gapDepth> element can be added.");
		}
		gapDepth = new PercentValue4 ();
		return gapDepth;
	}

	@Override
	public final IntValueElement9 createAxId ()
	{
		// Like series, axis ids are appended without a limit.
		IntValueElement9 axId = new IntValueElement9 ();
		axIds.addItem (axId);
		return axId;
	}

	@Override
	public void setValue (ExtensionBase value)
	{
		// The cast throws ClassCastException if the value is an ExtensionBase that is not an
		// ExtensionList; passing null clears the extension list.
		extLst = (ExtensionList) value;
	}

	public final StandardValueElement getGrouping ()
	{
		return grouping;
	}

	@Override
	public BooleanValue getVaryColors ()
	{
		return varyColors;
	}

	@Override
	public ElementBase2[] getSeries ()
	{
		// The series list is returned as an array of ChartSeries5, in insertion order, through the
		// ElementBase2[] signature.
		return series.toArray (new ChartSeries5[0]);
	}

	@Override
	public DataLabels3 getDataLabels ()
	{
		return dataLabels;
	}

	@Override
	public ChartShapeProperties getDropLines ()
	{
		return dropLines;
	}

	@Override
	public PercentValue4 getGapDepth ()
	{
		return gapDepth;
	}

	@Override
	public IntValueElement9[] getAxIds ()
	{
		return axIds.toArray (new IntValueElement9[0]);
	}

	@Override
	public ExtensionBase getExtLst ()
	{
		return extLst;
	}
}
