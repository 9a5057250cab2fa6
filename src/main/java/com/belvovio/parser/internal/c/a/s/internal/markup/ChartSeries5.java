/*
 * Holds one chart data series and converts it between XML and objects. The reading constructor
 * walks the series element's children itself and creates a part for each known child name. A
 * single part overwrites its field, while data points, trendlines and error bars are appended to
 * lists in document order, and unknown children are skipped. Code that builds a series calls the
 * add methods instead; each creates a fresh part and returns it for the caller to fill, and
 * refuses a second copy of any single part. writeContent then writes the parts in a fixed order
 * under the "c" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ChartSeries5 extends ElementBase2 implements ISeriesBuilder, IChartSeries
{
	/**
	 * writeContent writes index and order without a null check; the no-argument constructor sets
	 * both to fresh LongValue objects.
	 */
	private LongValue index;
	private LongValue order;
	private SeriesText txData;
	private ShapeProperties6 shapeProperties;
	private PictureOptions pictureOptions;
	/**
	 * Repeatable children are kept in lists so every occurrence is kept; both constructors call
	 * initLists before anything else can read or add.
	 */
	private List<ChartSeries3> dataPoints;
	private DataLabels3 dataLabels;
	private List<Trendline> trendlines;
	private List<ErrorBars> errorBars;
	private AxisDataSource categories;
	private ChartDataSource values;
	private ExtensionList extensionList;

	public ChartSeries5(XmlReader2 reader)
	{
		// The lists are created before the empty-element check, so an empty series still has empty
		// lists and not nulls.
		initLists();

		// A self-closing element has no children, so every single part stays null.
		if (reader.isEmptyElement())
			return;

		// Stored so that the loop stops only at this element's own end tag and not at the end tag
		// of a nested child.
		String startName = reader.getLocalName();
		boolean reading = true;

		// Advance unless the last child already moved the reader; stop at the matching end element (node type 15).
		while ((!reading && !reader.atEndOfDocument() || reading && reader.read())
			&& (reader.getNodeType() != 15 || !StringHelper.equals(reader.getLocalName(), startName)))
		{
			// Set again before each node, so only the branches that leave the reader already
			// advanced clear it.
			reading = true;

			// node type 1: element
			if (reader.getNodeType() == 1)
			{
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
				{
				case 0:
					index = new LongValue(reader);
					break;
				case 1:
					order = new LongValue(reader);
					break;
				case 2:
					txData = new SeriesText(reader);
					break;
				case 3:
					shapeProperties = new ShapeProperties6(reader);
					break;
				case 4:
					pictureOptions = new PictureOptions(reader);
					// Cleared as after skip, so the next pass looks at the current node and does
					// not read past it.
					reading = false;
					break;
				case 5:
					// Each dPt becomes a new entry; repeated elements are kept, not merged.
					ChartSeries3 dataPoint = new ChartSeries3(reader);
					dataPoints.addItem(dataPoint);
					break;
				case 6:
					dataLabels = new DataLabels3(reader);
					break;
				case 7:
					Trendline trendline = new Trendline(reader);
					trendlines.addItem(trendline);
					break;
				case 8:
					ErrorBars errorBars1 = new ErrorBars(reader);
					errorBars.addItem(errorBars1);
					break;
				case 9:
					categories = new AxisDataSource(reader);
					break;
				case 10:
					values = new ChartDataSource(reader);
					break;
				case 11:
					extensionList = new ExtensionList(reader);
					break;
				default:
					// Unknown children are skipped whole; skip leaves the reader on the following
					// node, which is why the flag is cleared.
					reader.skip();
					reading = false;
					break;
				}
			}
		}
	}

	/**
	 * Case numbers in the reading switch are positions in this list, so inserting a name shifts
	 * every later case.
	 */
	private static final NameTable ELEMENT_NAMES = new NameTable("idx", "order", "tx", "spPr", "pictureOptions", "dPt",
		"dLbls", "trendline", "errBars", "cat", "val", "extLst");

	/**
	 * For building a series in code: idx and order start as default LongValue objects, and every
	 * other single part stays null until it is added.
	 */
	public ChartSeries5()
	{
		initLists();
		index = new LongValue();
		order = new LongValue();
	}

	private void initLists()
	{
		dataPoints = new List<ChartSeries3>();
		trendlines = new List<Trendline>();
		errorBars = new List<ErrorBars>();
	}

	/**
	 * Write order: idx, order, tx, spPr, pictureOptions, each dPt, dLbls, each trendline, each
	 * errBars, cat, val, extLst; the lists are written in insertion order.
	 */
	@Override public void writeContent(String ns, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(ns, name, null);

		index.writeElement("c", writer, "idx");
		order.writeElement("c", writer, "order");
		if (txData != null)
			txData.writeContent("c", writer, "tx");
		if (shapeProperties != null)
			shapeProperties.writeContent("c", writer, "spPr");
		if (pictureOptions != null)
			pictureOptions.writeContent("c", writer, "pictureOptions");
		Iterator<ChartSeries3> dataPointIterator = dataPoints.iterator();
		try
		{
			while (dataPointIterator.hasNext())
				dataPointIterator.next().writeContent("c", writer, "dPt");
		}
		finally
		{
			// The iterator is disposed if it implements IDisposable, even when writing a data
			// point throws.
			if (ObjectCasts.isDisposable(dataPointIterator, IDisposable.class))
				((IDisposable)dataPointIterator).dispose();
		}
		if (dataLabels != null)
			dataLabels.writeTo("c", writer, "dLbls");
		Iterator<Trendline> trendlineIterator = trendlines.iterator();
		try
		{
			while (trendlineIterator.hasNext())
				trendlineIterator.next().writeContent("c", writer, "trendline");
		}
		finally
		{
			if (ObjectCasts.isDisposable(trendlineIterator, IDisposable.class))
				((IDisposable)trendlineIterator).dispose();
		}
		Iterator<ErrorBars> errorBarsIterator = errorBars.iterator();
		try
		{
			while (errorBarsIterator.hasNext())
				errorBarsIterator.next().writeContent("c", writer, "errBars");
		}
		finally
		{
			if (ObjectCasts.isDisposable(errorBarsIterator, IDisposable.class))
				((IDisposable)errorBarsIterator).dispose();
		}
		if (categories != null)
			categories.writeContent("c", writer, "cat");
		if (values != null)
			values.writeContent("c", writer, "val");
		if (extensionList != null)
			extensionList.writeContent("c", writer, "extLst");

		writer.writeEndElement();
	}

	/**
	 * Returns the new empty SeriesText for the caller to fill; a second call throws, so there is
	 * at most one tx.
	 */
	@Override
	public SeriesText addTxData()
	{
		if (txData != null)
			throw new Exception("Only one <tx> element can be added.");

		txData = new SeriesText();
		return txData;
	}

	@Override
	public ShapeProperties6 addShapeProperties()
	{
		if (shapeProperties != null)
			throw new Exception("Only one <spPr> element can be added.");

		shapeProperties = new ShapeProperties6();
		return shapeProperties;
	}

	@Override
	public final void setPictureOptions(XmlFragmentContent content)
	{
		// Replaces any existing options without the one-copy check; the cast throws
		// ClassCastException if content is not a PictureOptions.
		pictureOptions = (PictureOptions)content;
	}

	@Override
	public ChartSeries3 addDataPoint()
	{
		// Repeatable, so there is no check: each call appends another data point.
		ChartSeries3 dataPoint = new ChartSeries3();
		dataPoints.addItem(dataPoint);
		return dataPoint;
	}

	@Override
	public DataLabels3 addDataLabels()
	{
		if (dataLabels != null)
			throw new Exception("Only one <dLbls> element can be added.");

		dataLabels = new DataLabels3();
		return dataLabels;
	}

	@Override
	public Trendline addTrendline()
	{
		// Appends without a limit, like addDataPoint; the returned trendline is the one stored in
		// the list.
		Trendline trendline = new Trendline();
		trendlines.addItem(trendline);
		return trendline;
	}

	@Override
	public ErrorBars addErrorBars()
	{
		ErrorBars errorBars1 = new ErrorBars();
		errorBars.addItem(errorBars1);
		return errorBars1;
	}

	@Override
	public final AxisDataSource addCategories()
	{
		if (categories != null)
			throw new Exception("Only one <cat> element can be added.");

		categories = new AxisDataSource();
		return categories;
	}

	@Override
	public final ChartDataSource addValues()
	{
		if (values != null)
			throw new Exception("Only one <val> element can be added.");

		values = new ChartDataSource();
		return values;
	}

	@Override
	public ExtensionBase addExtensionList()
	{
		if (extensionList != null)
			throw new Exception("Only one <extLst> element can be added.");

		extensionList = new ExtensionList();
		return extensionList;
	}

	@Override
	public void setExtensionList(ExtensionBase value)
	{
		// value must be an ExtensionList or null; unlike addExtensionList, this overwrites an
		// existing list.
		extensionList = (ExtensionList)value;
	}

	@Override
	public LongValue getIndex()
	{
		return index;
	}

	@Override
	public LongValue getOrder()
	{
		return order;
	}

	@Override
	public SeriesText getTxData()
	{
		return txData;
	}

	@Override
	public ShapeProperties6 getShapeProperties()
	{
		return shapeProperties;
	}

	@Override
	public PictureOptions getPictureOptions()
	{
		return pictureOptions;
	}

	@Override
	public ChartSeries3[] getDataPoints()
	{
		return dataPoints.toArray(new ChartSeries3[0]);
	}

	@Override
	public DataLabels3 getDataLabels()
	{
		return dataLabels;
	}

	@Override
	public Trendline[] getTrendlines()
	{
		return trendlines.toArray(new Trendline[0]);
	}

	@Override
	public ErrorBars[] getErrorBars()
	{
		return errorBars.toArray(new ErrorBars[0]);
	}

	@Override
	public AxisDataSource getCategories()
	{
		return categories;
	}

	@Override
	public ChartDataSource getValues()
	{
		return values;
	}

	@Override
	public ExtensionBase getExtensionList()
	{
		return extensionList;
	}
}
