package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/** 
 Represents a surface chart group element.
*/
public class SurfaceChart extends OfficeElement implements ISurfaceChart, IChartGroupWriter
{

	/**
	 * The index of each name is the switch label in the constructor, so the order must not change.
	 */
	private static final NameTable attributeNames = new NameTable("wireframe", "ser", "bandFmts", "axId", "extLst");
	private BooleanValue wireframe;

	private List<ChartSeries2> series;

	private PatternTable bandFormats;

	private List<IntValueElement9> axisIds;

	private ExtensionList extLst;

	/** 
	 Initializes a new instance of the <see cref="SurfaceChart"/> class.
	 
	 @param reader The reader.
	*/
	public SurfaceChart(XmlReader2 reader)
	{
		// Lists are created before the empty-element return, so writeTo and the getters never see
		// null lists.
		initLists();
		if (reader.isEmptyElement())
		{
			return;
		}
		String startName = reader.getName();
		// set when a child constructor or skip has already moved the reader forward
		boolean advanced = false;
		// When the previous step already moved the reader, read() is skipped once so the current
		// node is not lost.
		while (advanced || reader.read())
		{
			advanced = false;
			if (reader.getNodeType() == 15 && StringHelper.areEqual(reader.getName(), startName))
			{
				break;
			}
			if (reader.getNodeType() != 1)
			{
				continue;
			}
			switch (SurfaceChart.attributeNames.indexOf(reader.getName()))
			{
				case 0:
					{
						this.wireframe = new BooleanValue(reader);
						break;
					}
				case 1:
					{
						ChartSeries2 item = new ChartSeries2(reader);
						series.addItem(item);
						break;
					}
				case 2:
					{
						this.bandFormats = new PatternTable(reader);
						// Marked as advanced because PatternTable leaves the reader past its
						// element.
						advanced = true;
						break;
					}
				case 3:
					{
						IntValueElement9 item2 = new IntValueElement9(reader);
						axisIds.addItem(item2);
						break;
					}
				case 4:
					{
						this.extLst = new ExtensionList(reader);
						break;
					}
				default:
					{
						// Unknown children are skipped whole, leaving the reader on the next node.
						reader.skip();
						advanced = true;
						break;
					}
			}
		}
	}

	/** 
	 Initializes a new instance of the <see cref="SurfaceChart"/> class.
	*/
	public SurfaceChart()
	{
		initLists();
	}

	private void initLists()
	{
		this.series = new List<ChartSeries2>();
		this.axisIds = new List<IntValueElement9>();
	}

	/** 
	 Writes this element and all children to XML writer.
	 
	 @param prefix The namespace prefix, 
	 @param writer The writer.
	 @param localName Local name of the element.
	*/
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		if (this.wireframe != null)
		{
			this.wireframe.writeTo("c", writer, "wireframe");
		}
		// Child order follows the chart schema: wireframe, ser, bandFmts, axId, extLst.
		Iterator<ChartSeries2> iterator = this.series.iterator();
		try
		{
			while (iterator.hasNext())
			{
				iterator.next().writeTo("c", writer, "ser");
			}
		}
		finally
		{
			// The iterator is disposed if it is disposable, even when a write throws.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		if (this.bandFormats != null)
		{
			this.bandFormats.writeTo("c", writer, "bandFmts");
		}
		Iterator<IntValueElement9> axisIterator = this.axisIds.iterator();
		try
		{
			while (axisIterator.hasNext())
			{
				axisIterator.next().writeTo("c", writer, "axId");
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(axisIterator, IDisposable.class))
			{
				((IDisposable)axisIterator).dispose();
			}
		}
		if (this.extLst != null)
		{
			this.extLst.writeTo("c", writer, "extLst");
		}
		writer.writeEndElement();
	}

	@Override
	public BooleanValue getIndent()
	{
		// Throws if wireframe has already been read or created, so at most one is ever present.
		if (this.wireframe != null)
		{
			throw new Exception("Only one <wireframe> element can be added.");
		}
		this.wireframe = new BooleanValue();
		return this.wireframe;
	}

	@Override
	public ElementBase2 getSubElement()
	{
		ChartSeries2 newSeries = new ChartSeries2();
		series.addItem(newSeries);
		return newSeries;
	}

	/** 
	 Sets the band formats.
	 
	 @param value The value.
	*/
	@Override
	public final void setBandFormats(NamespaceDeclarations value)
	{
		this.bandFormats = (PatternTable)value;
	}

	/** 
	 Call to add new axis id element.
	 
	 @return The new axis id element.
	*/
	@Override
	public final IntValueElement9 addAxisId()
	{
		IntValueElement9 incompleteElem = new IntValueElement9();
		axisIds.addItem(incompleteElem);
		return incompleteElem;
	}

	/** 
	 Sets the value.
	 
	 @param value The value.
	*/
	@Override
	public void setValue(ExtensionBase value)
	{
		this.extLst = (ExtensionList)value;
	}

	@Override
	public BooleanValue getSpacing()
	{
		return this.wireframe;
	}

	/** 
	 Gets the children.
	 
	 @return The children.
	*/
	@Override
	public ElementBase2[] getSubElements()
	{
		return series.toArray(new ChartSeries2[0]);
	}

	@Override
	public PatternTable getRotation()
	{
		return this.bandFormats;
	}

	/** 
	 Gets the children.
	 
	 @return The children.
	*/
	@Override
	public IntValueElement9[] getChildElements()
	{
		return axisIds.toArray(new IntValueElement9[0]);
	}

	/** 
	 Gets the value.
	 
	 @return The value.
	*/
	@Override
	public ExtensionBase getValue()
	{
		return this.extLst;
	}
}
