/*
 * Holds one chart series that is either read from XML or built in code. The reading constructor
 * walks the child elements and stores each known one according to its position in ELEMENTS. The
 * no-argument constructor starts with default index and order values. The create methods add the
 * optional single children and throw if one is already present. Data points are the only
 * repeatable child and collect in a list. writeTo emits the children in a fixed order and skips
 * null optional parts, so the output order never depends on the order in which parts were read or
 * created.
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

@SuppressWarnings("unused")
public class ChartSeries6 extends ElementBase2 implements IChartSeries
{
	/**
	 * writeTo writes index and order without a null check. The no-argument constructor sets both,
	 * while the reading constructor sets them only when idx and order elements appear.
	 */
	private LongValue index;
	private LongValue order;
	private SeriesText text;
	private ShapeProperties6 shapeProperties;
	private LongValue explosion;
	/**
	 * initLists creates this list in both constructors, so it is never null. Duplicate points are
	 * kept in arrival order.
	 */
	private List<ChartSeries3> dataPoints;
	private DataLabels3 dataLabels;
	private AxisDataSource categories;
	private ChartDataSource values;
	private ExtensionList extensions;

	public ChartSeries6(final XmlReader2 reader)
	{
		// The list must exist before readChildren runs, because dPt elements are appended to it
		// during reading.
		initLists();

		readChildren(reader, new OoxmlHelper.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 element)
			{
				// The switch uses the position of the local name in ELEMENTS. For example, "dPt"
				// is 5, so each dPt child adds one ChartSeries3. An unknown name returns false and
				// is left to readChildren.
				switch (ELEMENTS.get(reader.getLocalName()))
				{
					case 0:
						ChartSeries6.this.index = new LongValue(reader);
						break;
					case 1:
						ChartSeries6.this.order = new LongValue(reader);
						break;
					case 2:
						ChartSeries6.this.text = new SeriesText(reader);
						break;
					case 3:
						ChartSeries6.this.shapeProperties = new ShapeProperties6(reader);
						break;
					case 4:
						ChartSeries6.this.explosion = new LongValue(reader);
						break;
					case 5:
						ChartSeries3 dataPoint = new ChartSeries3(reader);
						ChartSeries6.this.dataPoints.addItem(dataPoint);
						break;
					case 6:
						ChartSeries6.this.dataLabels = new DataLabels3(reader);
						break;
					case 7:
						ChartSeries6.this.categories = new AxisDataSource(reader);
						break;
					case 8:
						ChartSeries6.this.values = new ChartDataSource(reader);
						break;
					case 9:
						ChartSeries6.this.extensions = new ExtensionList(reader);
						break;
					default:
						return false;
				}

				return true;
			}
		});
	}

	public ChartSeries6()
	{
		initLists();
		index = new LongValue();
		order = new LongValue();
	}

	private void initLists()
	{
		dataPoints = new List<ChartSeries3>();
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter writer, String localName)
	{
		writer.writeStart(ns, localName, null);

		getIndex().writeTo("c", writer, "idx");
		getOrder().writeTo("c", writer, "order");

		if (getText() != null)
		{
			getText().writeTo("c", writer, "tx");
		}

		if (getShapeProperties() != null)
		{
			getShapeProperties().writeTo("c", writer, "spPr");
		}

		if (getExplosion() != null)
		{
			getExplosion().writeTo("c", writer, "explosion");
		}

		// Data points are written in list order, after explosion and before dLbls. The finally
		// block disposes the iterator only if it implements IDisposable.
		Iterator iterator = dataPoints.iterator();
		try
		{
			while (iterator.hasNext())
			{
				((ChartSeries3) iterator.next()).writeTo("c", writer, "dPt");
			}
		}
		finally
		{
			if (ObjectCasts.isInstance(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		if (getDataLabels() != null)
		{
			getDataLabels().writeTo("c", writer, "dLbls");
		}

		if (getCategories() != null)
		{
			getCategories().writeTo("c", writer, "cat");
		}

		if (getValues() != null)
		{
			getValues().writeTo("c", writer, "val");
		}

		if (getExtensions() != null)
		{
			extensions.writeTo("c", writer, "extLst");
		}

		writer.writeEnd();
	}

	private static final NameTable ELEMENTS = new NameTable(
		"idx", "order", "tx", "spPr", "explosion",
		"dPt", "dLbls", "cat", "val", "extLst"
	);

	@Override
	public SeriesText createText()
	{
		// Each single-valued child can be created once. A second call throws instead of replacing
		// the existing object, and this includes an object that was read from XML.
		if (getText() != null)
			throw new Exception("Only one <tx> element can be added.");

		text = new SeriesText();
		return getText();
	}

	@Override
	public ShapeProperties6 createShapeProperties()
	{
		if (getShapeProperties() != null)
			throw new Exception("Only one <spPr> element can be added.");

		shapeProperties = new ShapeProperties6();
		return getShapeProperties();
	}

	@Override
	public LongValue createExplosion()
	{
		if (getExplosion() != null)
			throw new Exception("Only one <explosion> element can be added.");

		explosion = new LongValue();
		return getExplosion();
	}

	@Override
	public ChartSeries3 createDataPoint()
	{
		ChartSeries3 dataPoint = new ChartSeries3();
		dataPoints.addItem(dataPoint);
		return dataPoint;
	}

	@Override
	public DataLabels3 createDataLabels()
	{
		if (getDataLabels() != null)
			throw new Exception("Only one <dLbls> element can be added.");

		dataLabels = new DataLabels3();
		return getDataLabels();
	}

	@Override
	public final AxisDataSource createCategories()
	{
		if (getCategories() != null)
			throw new Exception("Only one <cat> element can be added.");

		categories = new AxisDataSource();
		return getCategories();
	}

	@Override
	public final ChartDataSource createValues()
	{
		if (getValues() != null)
			throw new Exception("Only one <val> element can be added.");

		values = new ChartDataSource();
		return getValues();
	}

	@Override
	public ExtensionBase createExtensions()
	{
		if (getExtensions() != null)
			throw new Exception("Only one <extLst> element can be added.");

		extensions = new ExtensionList();
		return getExtensions();
	}

	@Override
	public void setExtensions(ExtensionBase extensions)
	{
		// Because of the cast, the value must be an ExtensionList or null; any other ExtensionBase
		// subtype throws ClassCastException.
		this.extensions = (ExtensionList) extensions;
	}

	@Override
	public LongValue getIndex() {
		return index;
	}

	@Override
	public LongValue getOrder() {
		return order;
	}

	@Override
	public SeriesText getText() {
		return text;
	}

	@Override
	public ShapeProperties6 getShapeProperties() {
		return shapeProperties;
	}

	@Override
	public LongValue getExplosion() {
		return explosion;
	}

	@Override
	public ChartSeries3[] getDataPoints() {
		return dataPoints.toArray(new ChartSeries3[0]);
	}

	@Override
	public DataLabels3 getDataLabels() {
		return dataLabels;
	}

	@Override
	public AxisDataSource getCategories() {
		return categories;
	}

	@Override
	public ChartDataSource getValues() {
		return values;
	}

	@Override
	public ExtensionBase getExtensions() {
		return extensions;
	}
}
