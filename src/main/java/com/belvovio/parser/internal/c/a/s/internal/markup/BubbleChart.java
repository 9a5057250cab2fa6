package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;

import java.util.Iterator;

/**
 * Bubble chart group holding series, labels, bubble settings, exactly two axis ids and an
 * extension list.
 */
public class BubbleChart extends OfficeElement implements IBarChartGroup, IChartAxisHost
{
	private BooleanValue varyColors;
	private List<BubbleSeries> series;
	private DataLabels3 dataLabels;
	private BooleanValue bubble3D;
	private LongValue2 bubbleScale;
	private BooleanValue showNegBubbles;
	private AreaValue sizeRepresents;
	private List<IntValueElement9> axisIds;
	private ExtensionList extLst;

	private static final NameTable elementNames = new NameTable
		(
			"varyColors",
			"ser",
			"dLbls",
			"bubble3D",
			"bubbleScale",
			"showNegBubbles",
			"sizeRepresents",
			"axId",
			"extLst"
		);

	public BubbleChart(XmlReader2 reader)
	{
		initLists();
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 child)
			{
				switch (elementNames.indexOf(reader.getLocalName()))
				{
					case 0/*varyColors*/:
						varyColors = new BooleanValue(reader);
						break;

					case 1/*ser*/:
						// Series can repeat and are kept in document order.
						BubbleSeries item = new BubbleSeries(reader);
						series.addItem(item);
						break;

					case 2/*dLbls*/:
						dataLabels = new DataLabels3(reader);
						break;

					case 3/*bubble3D*/:
						bubble3D = new BooleanValue(reader);
						break;

					case 4/*bubbleScale*/:
						bubbleScale = new LongValue2(reader);
						break;

					case 5/*showNegBubbles*/:
						showNegBubbles = new BooleanValue(reader);
						break;

					case 6/*sizeRepresents*/:
						sizeRepresents = new AreaValue(reader);
						break;

					// Axis ids are collected as they appear; writeTo later reads only the first
					// two, so a parsed chart needs at least two or writing throws.
					case 7/*axId*/:
						IntValueElement9 item2 = new IntValueElement9(reader);
						axisIds.addItem(item2);
						break;

					case 8/*extLst*/:
						extLst = new ExtensionList(reader);
						break;

					default:
						return false;
				}
				return true;
			}
		});
	}

	public BubbleChart()
	{
		initLists();
		// A new chart gets two placeholder axis ids so getFirstChild and getSecondChild always
		// have entries.
		axisIds.addItem(new IntValueElement9());
		axisIds.addItem(new IntValueElement9());
	}

	private void initLists()
	{
		series = new List<BubbleSeries>();
		axisIds = new List<IntValueElement9>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		if (varyColors != null)
			varyColors.writeTo("c", writer, "varyColors");
		// The iterator is disposed in finally when it implements IDisposable, even if writing a
		// series throws.
		Iterator iterator = series.iterator();
		try
		{
			while (iterator.hasNext())
				((BubbleSeries)iterator.next()).writeTo("c", writer, "ser");
		}
		finally
		{
			if (ObjectCasts.is(iterator, IDisposable.class))
				((IDisposable)iterator).dispose();
		}
		if (dataLabels != null)
			dataLabels.writeTo("c", writer, "dLbls");
		if (bubble3D != null)
			bubble3D.writeTo("c", writer, "bubble3D");
		if (bubbleScale != null)
			bubbleScale.writeTo("c", writer, "bubbleScale");
		if (showNegBubbles != null)
			showNegBubbles.writeTo("c", writer, "showNegBubbles");
		if (sizeRepresents != null)
			sizeRepresents.writeTo("c", writer, "sizeRepresents");
		// Exactly two axId elements are written; extra parsed ids are dropped and fewer than two
		// cause an index failure.
		this.getFirstChild().writeTo("c", writer, "axId");
		this.getSecondChild().writeTo("c", writer, "axId");
		if (extLst != null)
			extLst.writeTo("c", writer, "extLst");
		writer.writeEndElement();
	}

	/**
	 * Adds a <varyColors> element to the Ooxml representation.
	 * 
	 * @return Added <varyColors> element (<see cref="BooleanValue"/>).
	 */
	@Override
	public final BooleanValue addVaryColors()
	{
		// Single-instance elements throw on a second add rather than overwrite.
		if (varyColors != null)
			throw new Exception("Only one <varyColors> element can be added.");
		varyColors = new BooleanValue();
		return varyColors;
	}

	@Override
	public ElementBase2 addSeries()
	{
		// Unlike the single elements, any number of series may be added.
		BubbleSeries item = new BubbleSeries();
		series.addItem(item);
		return item;
	}

	/**
	 * Adds a <dLbls> element to the Ooxml representation.
	 * 
	 * @return Added <dLbls> element (<see cref="DataLabels3"/>).
	 */
	@Override
	public final DataLabels3 addDataLabels()
	{
		if (dataLabels != null)
			throw new Exception("Only one <dLbls> element can be added.");
		dataLabels = new DataLabels3();
		return dataLabels;
	}

	/**
	 * Adds a <bubbleScale> element to the Ooxml representation.
	 * 
	 * @return Added <bubbleScale> element (<see cref="LongValue2"/>).
	 */
	public final LongValue2 addBubbleScale()
	{
		if (bubbleScale != null)
			throw new Exception("Only one <bubbleScale> element can be added.");
		bubbleScale = new LongValue2();
		return bubbleScale;
	}

	/**
	 * Adds a <showNegBubbles> element to the Ooxml representation.
	 * 
	 * @return Added <showNegBubbles> element (<see cref="BooleanValue"/>).
	 */
	public final BooleanValue addShowNegBubbles()
	{
		if (showNegBubbles != null)
			throw new Exception("Only one <showNegBubbles> element can be added.");
		showNegBubbles = new BooleanValue();
		return showNegBubbles;
	}

	/**
	 * Adds a <sizeRepresents> element to the Ooxml representation.
	 * 
	 * @return Added <sizeRepresents> element (<see cref="AreaValue"/>).
	 */
	public final AreaValue addSizeRepresents()
	{
		if (sizeRepresents != null)
			throw new Exception("Only one <sizeRepresents> element can be added.");
		sizeRepresents = new AreaValue();
		return sizeRepresents;
	}

	@Override
	public void setValue(ExtensionBase value)
	{
		// The cast throws if the value is not an ExtensionList.
		extLst = (ExtensionList)value;
	}

	/**
	 * Gets the associated &lt;varyColors&gt; element.
	 * Corresponds to &lt;varyColors&gt; element of Ooxml representation.
	 * Read-only BooleanValue.
	 */
	@Override
	public BooleanValue getAnchor()
	{
		// These interface getters return the chart's own elements under generic names: varyColors,
		// dLbls, bubble3D, bubbleScale, showNegBubbles and sizeRepresents.
		return varyColors;
	}

	/**
	 * Gets the associated &lt;ser&gt; elements.
	 * Corresponds to &lt;ser&gt; elements of Ooxml representation.
	 */
	@Override
	public ElementBase2[] getSubElements()
	{
		return series.toArray(new BubbleSeries[0]);
	}

	/**
	 * Gets the associated &lt;dLbls&gt; element.
	 * Corresponds to &lt;dLbls&gt; element of Ooxml representation.
	 * Read-only DataLabels3.
	 */
	@Override
	public DataLabels3 getStyle()
	{
		return dataLabels;
	}

	/**
	 * Gets the associated &lt;bubble3D&gt; element.
	 * Corresponds to &lt;bubble3D&gt; element of Ooxml representation.
	 * Read-only BooleanValue.
	 */
	@Override
	public BooleanValue getOutline()
	{
		return bubble3D;
	}

	/**
	 * Gets the associated &lt;bubbleScale&gt; element.
	 * Corresponds to &lt;bubbleScale&gt; element of Ooxml representation.
	 * Read-only LongValue2.
	 */
	@Override
	public LongValue2 getGeometry()
	{
		return bubbleScale;
	}

	/**
	 * Gets the associated &lt;showNegBubbles&gt; element.
	 * Corresponds to &lt;showNegBubbles&gt; element of Ooxml representation.
	 * Read-only BooleanValue.
	 */
	@Override
	public BooleanValue getOpacity()
	{
		return showNegBubbles;
	}

	/**
	 * Gets the associated &lt;sizeRepresents&gt; element.
	 * Corresponds to &lt;sizeRepresents&gt; element of Ooxml representation.
	 * Read-only AreaValue.
	 */
	@Override
	public AreaValue getTransform()
	{
		return sizeRepresents;
	}

	/**
	 * Gets the first associated &lt;axId&gt; element.
	 * Corresponds to &lt;axId&gt; element of Ooxml representation.
	 * Read-only IntValueElement9.
	 */
	@Override
	public IntValueElement9 getFirstChild()
	{
		return axisIds.get_Item(0);
	}

	/**
	 * Gets the second associated &lt;axId&gt; element.
	 * Corresponds to &lt;axId&gt; element of Ooxml representation.
	 * Read-only IntValueElement9.
	 */
	@Override
	public IntValueElement9 getSecondChild()
	{
		return axisIds.get_Item(1);
	}

	/**
	 * Gets the associated &lt;extLst&gt; element.
	 * Corresponds to &lt;extLst&gt; element of Ooxml representation.
	 * Read-only ExtensionBase.
	 */
	@Override
	public ExtensionBase getValue()
	{
		return extLst;
	}
}
