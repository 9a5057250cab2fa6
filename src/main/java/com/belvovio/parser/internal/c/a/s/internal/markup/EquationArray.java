/*
 * Models an equation array: optional eqArrPr properties plus an ordered list of e elements, each
 * an OMathContainer. The reader constructor fills these from recognised children, and writeXml
 * writes them back under the m prefix, properties first and then each element in the order added.
 * Both constructors create the list first, because parsing and addElement append to it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/// <summary>
/// Equation array element.
/// </summary>
public class EquationArray extends ElementBase
{
	/// <summary>
	/// Properties of the equation array.
	/// </summary>
	private MathProperties3 arrayProperties;
	
	/// <summary>
	/// Elements of the equation array.
	/// </summary>
	private List<OMathContainer> elements;
	
	private static final NameTable ATTRIBUTE_NAMES = new NameTable(
			"eqArrPr",
			"e");
	
	/// <summary>
	/// Initializes a new instance of the <see cref="EquationArray"/> class.
	/// </summary>
	/// <param name="reader">Reader.</param>
	public EquationArray(XmlReader2 reader)
	{
		initElements();
		
		readChildren(reader, new ElementHandler()
				{
			@Override
			public boolean handle(XmlReader2 child)
			{
				// A repeated eqArrPr replaces the earlier one, while each e child is appended, so
				// element order follows the document.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
				case 0: // 'eqArrPr'
					arrayProperties = new MathProperties3(reader);
					break;
				
				case 1: // 'e'
				{
					OMathContainer element = new OMathContainer(reader);
					elements.addItem(element);
				}
				break;
				
				default:
					// Unrecognised children return false and are not stored.
					return false;
				}
				
				return true;
			}
				});
	}
	
	/// <summary>
	/// Initializes a new instance of the <see cref="EquationArray" /> class.
	/// </summary>
	public EquationArray()
	{
		// Starts with no properties and an empty element list; setArrayProperties and addElement
		// build it up.
		initElements();
	}
	
	private void initElements()
	{
		elements = new List<OMathContainer>();
	}
	
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		if (arrayProperties != null)
		{
			// Properties are written before the elements, matching the order in which they are
			// read.
			arrayProperties.writeXml("m", writer, "eqArrPr");
		}
		
		Iterator iterator = elements.iterator();
		try
		{
			while (iterator.hasNext())
			{
				OMathContainer element = (OMathContainer)iterator.next();
				// Each element is written as m:e, whatever prefix and name the array itself was
				// given.
				element.writeXml("m", writer, "e");
			}
		}
		finally
		{
			// Disposes the iterator only when it implements IDisposable, even if an element's
			// write throws.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		
		writer.writeEndElement();
	}

	public final void setArrayProperties(MathProperties3 arrayProperties)
	{
		this.arrayProperties = arrayProperties;
	}

	public final void addElement(OMathContainer element)
	{
		elements.addItem(element);
	}

	public final MathProperties3 getArrayProperties()
	{
		return arrayProperties;
	}

	public final OMathContainer[] getElements()
	{
		// Returns the elements as an OMathContainer[] built by toArray, in the list's order.
		OMathContainer[] arrayValue = elements.toArray(new OMathContainer[0]);
		return arrayValue;
	}
}
