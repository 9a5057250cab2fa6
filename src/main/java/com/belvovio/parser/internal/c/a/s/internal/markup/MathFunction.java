/*
 * Models a math function as optional properties, a name expression and an argument expression,
 * read from "funcPr", "fName" and "e" children and written back in that fixed order under the "m"
 * prefix. When a child appears more than once while reading, the last one replaces the earlier
 * value.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Function.
 */
public class MathFunction extends ElementBase
{
	private ControlPropsHolder functionProperties;
	private OMathContainer functionName;
	private OMathContainer argument;
	private static final NameTable ELEMENT_NAMES = new NameTable("funcPr", "fName", "e");

	public MathFunction(XmlReader2 reader)
	{
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
				{
					case 0:
					{
						functionProperties = new ControlPropsHolder(reader);
						break;
					}
					case 1:
					{
						functionName = new OMathContainer(reader);
						break;
					}
					case 2:
					{
						argument = new OMathContainer(reader);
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
	 * Starts with empty name and argument containers but no properties; properties are added only
	 * through createFunctionProperties.
	 */
	public MathFunction()
	{
		this.functionName = new OMathContainer();
		this.argument = new OMathContainer();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// Properties are optional, so a null field writes no "funcPr" element.
		if (functionProperties != null)
		{
			functionProperties.writeTo("m", writer, "funcPr");
		}
		functionName.writeTo("m", writer, "fName");
		argument.writeTo("m", writer, "e");
		writer.writeEndElement();
	}

	public final ControlPropsHolder createFunctionProperties()
	{
		// Refuses to replace existing properties, whether they were read from input or created by
		// an earlier call.
		if (functionProperties != null)
		{
			throw new Exception("Only one <funcPr> element can be added.");
		}
		functionProperties = new ControlPropsHolder();
		return functionProperties;
	}

	public final ControlPropsHolder getFunctionProperties()
	{
		return functionProperties;
	}

	public final OMathContainer getFunctionName()
	{
		return functionName;
	}

	public final OMathContainer getArgument()
	{
		return argument;
	}
}
