/*
 * Reads a font-properties element by turning each recognized child into a typed value object and
 * appending it, tagged with its element name, to one ordered list, then writes that list back out.
 * The reading handler and writeTo both map a name to its position in ELEMENT_NAMES, so the table's
 * order ties each name to the value class created on read and cast on write. Document order and
 * repeated children are kept, because entries are appended rather than keyed by name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Represents font properties.
 */
public class FontProperties extends ElementBase
{
	/**
	 * Ordered name/value pairs where each name comes from ELEMENT_NAMES and decides the runtime
	 * type of its value, for example "sz" always pairs with a DoubleValueElement.
	 */
	private List<NamedObject> properties;
	/**
	 * A name's index in this table selects the switch case both when reading and when writing, so
	 * inserting or reordering a name shifts every later case and both switches must change with
	 * it.
	 */
	private static final NameTable ELEMENT_NAMES = new NameTable("name", "charset", "family", "b", "i", "strike", "outline", "shadow", "condense", "extend", "color", "sz", "u", "vertAlign", "scheme");

	public FontProperties(XmlReader2 reader)
	{
		initProperties();
		// Each child the handler recognizes is parsed by its value class from the current reader
		// position; returning false leaves an unrecognized child to readChildren.
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				// Matching uses the reader's full name rather than the local name used by the
				// other elements in this package, so a child matches only when its name equals a
				// table entry exactly.
				switch (ELEMENT_NAMES.indexOf(reader.getName()))
				{
					case 0:
					{
						ValueElement13 tmpName = new ValueElement13(reader);
						properties.addItem(new NamedObject("name", tmpName));
						break;
					}
					case 1:
					{
						FontValue tmpCharset = new FontValue(reader);
						properties.addItem(new NamedObject("charset", tmpCharset));
						break;
					}
					case 2:
					{
						FontValue tmpFamily = new FontValue(reader);
						properties.addItem(new NamedObject("family", tmpFamily));
						break;
					}
					case 3:
					{
						BooleanValueElement tmpB = new BooleanValueElement(reader);
						properties.addItem(new NamedObject("b", tmpB));
						break;
					}
					case 4:
					{
						BooleanValueElement tmpI = new BooleanValueElement(reader);
						properties.addItem(new NamedObject("i", tmpI));
						break;
					}
					case 5:
					{
						BooleanValueElement tmpStrike = new BooleanValueElement(reader);
						properties.addItem(new NamedObject("strike", tmpStrike));
						break;
					}
					case 6:
					{
						BooleanValueElement tmpOutline = new BooleanValueElement(reader);
						properties.addItem(new NamedObject("outline", tmpOutline));
						break;
					}
					case 7:
					{
						BooleanValueElement tmpShadow = new BooleanValueElement(reader);
						properties.addItem(new NamedObject("shadow", tmpShadow));
						break;
					}
					case 8:
					{
						BooleanValueElement tmpCondense = new BooleanValueElement(reader);
						properties.addItem(new NamedObject("condense", tmpCondense));
						break;
					}
					case 9:
					{
						BooleanValueElement tmpExtend = new BooleanValueElement(reader);
						properties.addItem(new NamedObject("extend", tmpExtend));
						break;
					}
					case 10:
					{
						ColorSpec tmpColor = new ColorSpec(reader);
						properties.addItem(new NamedObject("color", tmpColor));
						break;
					}
					case 11:
					{
						DoubleValueElement tmpSz = new DoubleValueElement(reader);
						properties.addItem(new NamedObject("sz", tmpSz));
						break;
					}
					case 12:
					{
						SingleElement tmpU = new SingleElement(reader);
						properties.addItem(new NamedObject("u", tmpU));
						break;
					}
					case 13:
					{
						IntValue3 tmpVertAlign = new IntValue3(reader);
						properties.addItem(new NamedObject("vertAlign", tmpVertAlign));
						break;
					}
					case 14:
					{
						ValueElement12 tmpScheme = new ValueElement12(reader);
						properties.addItem(new NamedObject("scheme", tmpScheme));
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

	/**
	 * Starts with an empty list, which writeTo renders as an empty element with no children.
	 */
	public FontProperties()
	{
		initProperties();
	}

	private void initProperties()
	{
		this.properties = new List<NamedObject>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		// The caller's prefix is used only for this wrapper element; every child is written with
		// the fixed "ssml" prefix and its stored name.
		writer.writeStartElement(prefix, localName, null);
		Iterator<NamedObject> iterator = properties.iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject x = iterator.next();
				// The value is cast to the class the reader created for that name, for example a
				// "b" entry gives index 3 and is written as a BooleanValueElement; a name outside
				// the table matches no case and is skipped.
				switch (ELEMENT_NAMES.indexOf(x.getName()))
				{
					case 0:
					{
						((ValueElement13) x.getValue()).writeTo("ssml", writer, x.getName());
						break;
					}
					case 1:
					{
						((FontValue) x.getValue()).writeTo("ssml", writer, x.getName());
						break;
					}
					case 2:
					{
						((FontValue) x.getValue()).writeTo("ssml", writer, x.getName());
						break;
					}
					case 3:
					{
						((BooleanValueElement) x.getValue()).writeTo("ssml", writer, x.getName());
						break;
					}
					case 4:
					{
						((BooleanValueElement) x.getValue()).writeTo("ssml", writer, x.getName());
						break;
					}
					case 5:
					{
						((BooleanValueElement) x.getValue()).writeTo("ssml", writer, x.getName());
						break;
					}
					case 6:
					{
						((BooleanValueElement) x.getValue()).writeTo("ssml", writer, x.getName());
						break;
					}
					case 7:
					{
						((BooleanValueElement) x.getValue()).writeTo("ssml", writer, x.getName());
						break;
					}
					case 8:
					{
						((BooleanValueElement) x.getValue()).writeTo("ssml", writer, x.getName());
						break;
					}
					case 9:
					{
						((BooleanValueElement) x.getValue()).writeTo("ssml", writer, x.getName());
						break;
					}
					case 10:
					{
						((ColorSpec) x.getValue()).writeTo("ssml", writer, x.getName());
						break;
					}
					case 11:
					{
						((DoubleValueElement) x.getValue()).writeTo("ssml", writer, x.getName());
						break;
					}
					case 12:
					{
						((SingleElement) x.getValue()).writeTo("ssml", writer, x.getName());
						break;
					}
					case 13:
					{
						((IntValue3) x.getValue()).writeTo("ssml", writer, x.getName());
						break;
					}
					case 14:
					{
						((ValueElement12) x.getValue()).writeTo("ssml", writer, x.getName());
						break;
					}
				}
			}
		}
		finally
		{
			// Runs even when a child write throws, releasing the iterator when it implements
			// IDisposable.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		// Closes the wrapper only after all entries are written, so the children nest inside it.
		writer.writeEndElement();
	}
}
