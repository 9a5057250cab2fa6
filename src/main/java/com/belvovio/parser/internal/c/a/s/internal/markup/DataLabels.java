/*
 * Models a data-labels element: a position code, optional single-instance children (number format,
 * shape properties, text properties, visibility flags, separator text, extension list) and two
 * repeatable lists of per-point labels and hidden-label index references. The reading constructor
 * fills these from an XmlReader2 one child at a time. The no-argument constructor starts empty so
 * callers can build the tree with the add methods, which refuse a second instance of a
 * single-instance child. writeXml walks the fields in a fixed order, skipping nulls and a zero
 * position, so the output order does not depend on the input order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class DataLabels extends OoxmlHelper
{
	/**
	 * Integer code from DataLabelPosition.parse; 0 is treated as unset and produces no pos
	 * attribute.
	 */
	private int position;
	private NumberFormat numberFormat;
	private ShapeProperties6 shapeProperties;
	private TextBody textProperties;
	private SeriesFlags visibility;
	private String separator;
	private List<DataLabel> dataLabelList;
	private List<IndexReference> hiddenDataLabelList;
	private ExtensionListElement extensionList;

	public DataLabels(final XmlReader2 reader)
	{
		// The lists must exist before reading, because the dataLabel and dataLabelHidden cases
		// append to them.
		initFields();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (elementNames.indexOf(name))
				{
					case 0:
						position = DataLabelPosition.parse(value);
						return true;
					default:
						return false;
				}
			}
		});

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				// Each recognised child sets or appends its field and then reaches the shared
				// return true; an unknown name returns false so readChildren deals with it. A
				// repeated single-instance child such as numFmt simply replaces the earlier one
				// here, unlike the add methods.
				switch (elementNames.indexOf(reader.getLocalName()))
				{
					case 1: // numFmt
						numberFormat = new NumberFormat(reader);
						break;
					case 2: // spPr
						shapeProperties = new ShapeProperties6(reader);
						break;
					case 3: // txPr
						textProperties = new TextBody(reader);
						break;
					case 4: // visibility
						visibility = new SeriesFlags(reader);
						break;
					case 5: // separator
						// Separator text starts with the value at the current node. An empty
						// element stops here; otherwise the loop reads forward and appends each
						// node's value, including the value of the node the loop stops on.
						separator = reader.getValue();
						if (reader.isEmptyElement()) { break; }
						// append text until the end element (node type 15)
						while (reader.getNodeType() != 15)
						{
							reader.read();
							separator = StringHelper.concat(separator, reader.getValue());
						}
						break;
					case 6: // dataLabel
						DataLabel dataLabel = new DataLabel(reader);
						dataLabelList.addItem(dataLabel);
						break;
					case 7: // dataLabelHidden
						IndexReference indexReference = new IndexReference(reader);
						hiddenDataLabelList.addItem(indexReference);
						break;
					case 8: // extLst
						extensionList = new ExtensionListElement(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public DataLabels()
	{
		initFields();
	}

	private void initFields()
	{
		this.position = 0;
		this.dataLabelList = new List<DataLabel>();
		this.hiddenDataLabelList = new List<IndexReference>();
	}

	@Override
	public void writeXml(String elementName, TransitionalUriWriter writer, String ns)
	{
		writer.writeStartElement(elementName, ns, null);

		if (position != 0)
		{
			writer.writeAttributeString("pos", DataLabelPosition.format(position));
		}
		if (numberFormat != null)
		{
			numberFormat.writeXml("cx", writer, "numFmt");
		}
		if (shapeProperties != null)
		{
			shapeProperties.writeXml("cx", writer, "spPr");
		}
		if (textProperties != null)
		{
			textProperties.writeXml("cx", writer, "txPr");
		}
		if (visibility != null)
		{
			visibility.writeXml("cx", writer, "visibility");
		}
		if (separator != null)
		{
			writeTextValue("cx", writer, "separator", separator, false);
		}
		// Labels are written in list order: parsed labels in document order, then any added
		// through addDataLabel. The finally block disposes the iterator only if it implements
		// IDisposable, and does so even when a write throws.
		Iterator iterator = dataLabelList.iterator();
		try
		{
			while (iterator.hasNext())
			{
				((DataLabel) iterator.next()).writeXml("cx", writer, "dataLabel");
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		// Hidden-label references are always written after every visible label and before the
		// extension list.
		Iterator hiddenIterator = hiddenDataLabelList.iterator();
		try
		{
			while (hiddenIterator.hasNext())
			{
				((IndexReference) hiddenIterator.next()).writeXml("cx", writer, "dataLabelHidden");
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(hiddenIterator, IDisposable.class))
			{
				((IDisposable) hiddenIterator).dispose();
			}
		}
		if (extensionList != null)
		{
			extensionList.writeXml("cx", writer, "extLst");
		}

		writer.writeEndElement();
	}

	/**
	 * Throws instead of replacing, so a caller cannot silently discard a numFmt that was already
	 * read or added; the next three add methods follow the same rule.
	 */
	public final NumberFormat addNumberFormat()
	{
		if (numberFormat != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <numFmt> element can be added.");
		}
		numberFormat = new NumberFormat();
		return numberFormat;
	}

	public final ShapeProperties6 addShapeProperties()
	{
		if (shapeProperties != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <spPr> element can be added.");
		}
		shapeProperties = new ShapeProperties6();
		return shapeProperties;
	}

	public final TextBody addTextProperties()
	{
		if (textProperties != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <txPr> element can be added.");
		}
		textProperties = new TextBody();
		return textProperties;
	}

	public final SeriesFlags addVisibility()
	{
		if (visibility != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <visibility> element can be added.");
		}
		visibility = new SeriesFlags();
		return visibility;
	}

	/**
	 * Unlike the single-instance adders there is no limit: each call appends a new empty label and
	 * returns it for the caller to fill.
	 */
	public final DataLabel addDataLabel()
	{
		DataLabel dataLabel = new DataLabel();
		dataLabelList.addItem(dataLabel);
		return dataLabel;
	}

	public final IndexReference addHiddenDataLabel()
	{
		IndexReference indexReference = new IndexReference();
		hiddenDataLabelList.addItem(indexReference);
		return indexReference;
	}

	public final void setExtensionList(ExtensionListElement value)
	{
		extensionList = value;
	}

	public final int getPosition()
	{
		return position;
	}

	public final void setPosition(int value)
	{
		position = value;
	}

	public final NumberFormat getNumberFormat()
	{
		return numberFormat;
	}

	public final ShapeProperties6 getShapeProperties()
	{
		return shapeProperties;
	}

	public final TextBody getTextProperties()
	{
		return textProperties;
	}

	public final SeriesFlags getVisibility()
	{
		return visibility;
	}

	public final String getSeparator()
	{
		return separator;
	}

	public final void setSeparator(String value)
	{
		separator = value;
	}

	/**
	 * Builds the array from the list in its current order.
	 */
	public final DataLabel[] getDataLabels()
	{
		return dataLabelList.toArray(new DataLabel[0]);
	}

	public final IndexReference[] getHiddenDataLabels()
	{
		return hiddenDataLabelList.toArray(new IndexReference[0]);
	}

	public final ExtensionListElement getExtensionList()
	{
		return extensionList;
	}

	/**
	 * Index 0 is the pos attribute and indices 1 to 8 are child names, matching the case numbers
	 * in both handlers.
	 */
	private static final NameTable elementNames = new NameTable("pos", "numFmt", "spPr", "txPr",
			"visibility", "separator", "dataLabel", "dataLabelHidden", "extLst");
}
