/*
 * Models a bar chart group element, read from and written back as XML. The reading constructor
 * sends each child element to a field by its position in ELEMENT_NAMES. writeTo emits the children
 * in a fixed order, whatever order they were read in. The create methods allow at most one of each
 * optional single child; the add methods append to repeated lists without a limit. The default
 * constructor and the reading constructor leave different fields filled, so the two axis ids and
 * barDir are only there when one path or the other supplies them.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class BarChart extends OfficeElement implements IBarChartGroup, IBarChartContent, IChartVaryColorsHost, IChartAxisHost
{
	/**
	 * Creates barDir and two empty axis id entries up front, so getFirstAxId, getSecondAxId and
	 * writeTo can read indexes 0 and 1 on a chart built in code.
	 */
	public BarChart()
	{
		initialize();
		this.barDir = new ColElement();
		this.axIds.addItem(new IntValueElement9());
		this.axIds.addItem(new IntValueElement9());
	}

	private ColElement barDir;
	private BarChartGrouping grouping;
	private BooleanValue varyColors;
	private List<AsciiString> series;
	private BooleanItem dataLabels;
	private PercentValue4 gapWidth;
	private ByteValueElement4 overlap;
	private List<ChartShapeProperties> serLines;
	private List<IntValueElement9> axIds;
	private ExtensionList extensionList;

	/**
	 * Starts with empty lists and no barDir. Axis ids and barDir come only from the input, and
	 * writeTo reads barDir and axis id indexes 0 and 1 without checks.
	 */
	public BarChart(final XmlReader2 reader)
	{
		initialize();

		super.readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				// The handler tests the outer reader's qualified name, not childReader. The index
				// is the name's position in ELEMENT_NAMES, and false hands unknown children back
				// to readChildren.
				switch (ELEMENT_NAMES.indexOf(reader.getName()))
				{

					case 0:

						BarChart.this.barDir = new ColElement(reader);
						break;

					case 1:

						BarChart.this.grouping = new BarChartGrouping(reader);
						break;

					case 2:

						BarChart.this.varyColors = new BooleanValue(reader);
						break;

					// Series and serLines are repeated elements, appended in document order; a
					// second barDir or grouping simply replaces the first.
					case 3:
						AsciiString item = new AsciiString(reader);
						BarChart.this.series.addItem(item);
						break;

					case 4:

						BarChart.this.dataLabels = new BooleanItem(reader);
						break;

					case 5:

						BarChart.this.gapWidth = new PercentValue4(reader);
						break;

					case 6:

						BarChart.this.overlap = new ByteValueElement4(reader);
						break;

					case 7:
						ChartShapeProperties item16 = new ChartShapeProperties(reader);
						BarChart.this.serLines.addItem(item16);
						break;

					// Each axId child is appended, so a third or later id is kept in the list, but
					// writeTo writes only the first two.
					case 8:
						IntValueElement9 item17 = new IntValueElement9(reader);
						BarChart.this.axIds.addItem(item17);
						break;

					case 9:

						BarChart.this.extensionList = new ExtensionList(reader);
						break;

					default:

						return false;
				}
				return true;
			}
		});
	}

	/**
	 * Both constructors must call this before anything adds to the three lists.
	 */
	private void initialize()
	{
		this.series = new List<AsciiString>();
		this.serLines = new List<ChartShapeProperties>();
		this.axIds = new List<IntValueElement9>();
	}

	/**
	 * Children are written in a fixed sequence: barDir, grouping, varyColors, each ser, dLbls,
	 * gapWidth, overlap, each serLines, two axId, extLst. Null optional children are left out.
	 */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		this.barDir.writeTo("c", writer, "barDir");

		if (this.grouping != null)
		{
			this.grouping.writeTo("c", writer, "grouping");
		}

		if (this.varyColors != null)
		{
			this.varyColors.writeTo("c", writer, "varyColors");
		}

		Iterator<AsciiString> seriesIterator = this.series.iterator();
		try
		{
			while (seriesIterator.hasNext())
			{
				AsciiString i = seriesIterator.next();
				i.writeTo("c", writer, "ser");
			}
		}
		finally
		{
			// Runs even when a child's writeTo throws, disposing the iterator only if it
			// implements IDisposable.
			if (ObjectCasts.isDisposable(seriesIterator, IDisposable.class))
			{
				((IDisposable)seriesIterator).dispose();
			}
		}

		if (this.dataLabels != null)
		{
			this.dataLabels.writeTo("c", writer, "dLbls");
		}

		if (this.gapWidth != null)
		{
			this.gapWidth.writeTo("c", writer, "gapWidth");
		}

		if (this.overlap != null)
		{
			this.overlap.writeTo("c", writer, "overlap");
		}

		Iterator<ChartShapeProperties> serLinesIterator = this.serLines.iterator();
		try
		{
			while (serLinesIterator.hasNext())
			{
				ChartShapeProperties i = serLinesIterator.next();
				i.writeTo("c", writer, "serLines");
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(serLinesIterator, IDisposable.class))
			{
				((IDisposable)serLinesIterator).dispose();
			}
		}

		// Both ids are written under the same local name "axId"; list entries past index 1 are not
		// written.
		this.getFirstAxId().writeTo("c", writer, "axId");
		this.getSecondAxId().writeTo("c", writer, "axId");

		if (this.extensionList != null)
		{
			this.extensionList.writeTo("c", writer, "extLst");
		}

		writer.writeEndElement();
	}

	/**
	 * A second call throws instead of replacing the existing grouping. The other create methods
	 * follow the same rule.
	 */
	public final BarChartGrouping createGrouping()
	{
		if (this.grouping != null)
		{
			throw new Exception("Only one <grouping> element can be added.");
		}

		this.grouping = new BarChartGrouping();
		return this.grouping;
	}

	@Override
	public final BooleanValue createVaryColors()
	{
		if (this.varyColors != null)
		{
			throw new Exception("Only one <varyColors> element can be added.");
		}

		this.varyColors = new BooleanValue();
		return this.varyColors;
	}

	/**
	 * No limit: each call appends one new empty series, which is written as another "ser" element.
	 */
	@Override
	public IDrawParams addSeries()
	{
		AsciiString item = new AsciiString();
		this.series.addItem(item);
		return item;
	}

	@Override
	public final BooleanItem createDataLabels()
	{
		if (this.dataLabels != null)
		{
			throw new Exception("Only one <dLbls> element can be added.");
		}

		this.dataLabels = new BooleanItem();
		return this.dataLabels;
	}

	@Override
	public final PercentValue4 createGapWidth()
	{
		if (this.gapWidth != null)
		{
			throw new Exception("Only one <gapWidth> element can be added.");
		}

		this.gapWidth = new PercentValue4();
		return this.gapWidth;
	}

	public final ByteValueElement4 createOverlap()
	{
		if (this.overlap != null)
		{
			throw new Exception("Only one <overlap> element can be added.");
		}

		this.overlap = new ByteValueElement4();
		return this.overlap;
	}

	@Override
	public final ChartShapeProperties addSerLines()
	{
		ChartShapeProperties item = new ChartShapeProperties();
		this.serLines.addItem(item);
		return item;
	}

	/**
	 * The argument is cast to ExtensionList, so any other IExtensionList implementation raises
	 * ClassCastException. Null clears the field, and writeTo then leaves extLst out.
	 */
	@Override
	public void setExtensionList(IExtensionList extensionList)
	{
		this.extensionList = (ExtensionList)extensionList;
	}

	@Override
	public ColElement getBarDir()
	{
		return this.barDir;
	}

	public final BarChartGrouping getGrouping()
	{
		return this.grouping;
	}

	@Override
	public BooleanValue getVaryColors()
	{
		return this.varyColors;
	}

	@Override
	public IDrawParams[] getSeries()
	{
		return series.toArray(new AsciiString[0]);
	}

	@Override
	public BooleanItem getDataLabels()
	{
		return this.dataLabels;
	}

	@Override
	public PercentValue4 getGapWidth()
	{
		return this.gapWidth;
	}

	@Override
	public ByteValueElement4 getOverlap()
	{
		return this.overlap;
	}

	@Override
	public ChartShapeProperties[] getSerLines()
	{
		return serLines.toArray(new ChartShapeProperties[0]);
	}

	/**
	 * Throws from get_Item if the list has fewer than one entry, which can happen after reading
	 * input with no axId child.
	 */
	@Override
	public IntValueElement9 getFirstAxId()
	{
		return this.axIds.get_Item(0);
	}

	@Override
	public IntValueElement9 getSecondAxId()
	{
		return this.axIds.get_Item(1);
	}

	@Override
	public com.belvovio.parser.internal.c.a.s.internal.markup.IExtensionList getExtensionList()
	{
		return this.extensionList;
	}

	/**
	 * The order here fixes the case numbers in the reading handler: barDir is 0 and extLst is 9.
	 */
	private static final NameTable ELEMENT_NAMES = new NameTable("barDir", "grouping", "varyColors", "ser", "dLbls", "gapWidth", "overlap", "serLines", "axId", "extLst");
}
