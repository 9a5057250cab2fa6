/*
 * Holds at most one of four sketch child elements. Each child is a SketchValueElement, stored in a
 * NamedObject together with its tag name. The reading constructor picks the child by its local
 * name. parseLong instead creates an empty child from a name given in code. write emits the stored
 * child with the "ask" tag argument, and getSketchType returns it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class LineSketchElement extends ElementBase
{
	/**
	 * Stays null until a matching child is read or parseLong is called. Once set, its name is one
	 * of the entries in sketchNames.
	 */
	private NamedObject/*<Element>*/ sketchElement;
	
	/**
	 * The order of these names fixes the case numbers in all three switches below.
	 */
	private final static NameTable sketchNames = new NameTable("lineSketchNone", "lineSketchCurved", "lineSketchFreehand", "lineSketchScribble");	

	public LineSketchElement(final XmlReader2 reader)
	{
		super();
		
		this.readElements(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 innerReader)
			{
				// When several sketch children appear, each later one replaces the earlier stored
				// one.
				switch (sketchNames.indexOf(reader.getLocalName()))
				{
					case 0: // ask:lineSketchNone
						sketchElement = new NamedObject("lineSketchNone", new SketchValueElement(reader));
						break;
					case 1: // ask:lineSketchCurved
						sketchElement = new NamedObject("lineSketchCurved", new SketchValueElement(reader));
						break;
					case 2: // ask:lineSketchFreehand
						sketchElement = new NamedObject("lineSketchFreehand", new SketchValueElement(reader));
						break;
					case 3: // ask:lineSketchScribble
						sketchElement = new NamedObject("lineSketchScribble", new SketchValueElement(reader));
						break;
					default:
						return false;
				}

				return true;
			}
		});
	}

	public LineSketchElement()
	{
		super();
	}

	@Override
	public void write(String tag, TransitionalUriWriter writer, String defaultNs)
	{
		writer.writeStartElement(tag, defaultNs, null);

		if (sketchElement != null)
			switch (sketchNames.indexOf(sketchElement.getName()))
			{
				case 0: // ask:lineSketchNone
					((SketchValueElement)sketchElement.getValue()).write("ask", writer, sketchElement.getName());
					break;
				case 1: // ask:lineSketchCurved
					((SketchValueElement)sketchElement.getValue()).write("ask", writer, sketchElement.getName());
					break;
				case 2: // ask:lineSketchFreehand
					((SketchValueElement)sketchElement.getValue()).write("ask", writer, sketchElement.getName());
					break;
				case 3: // ask:lineSketchScribble
					((SketchValueElement)sketchElement.getValue()).write("ask", writer, sketchElement.getName());
					break;
			}
                 
		writer.writeEndElement();
	}

	/**
	 * Works as a one-time initializer. It throws if the slot is already filled, whether by the
	 * reading constructor or by an earlier call. The argument is matched against the unprefixed
	 * names in sketchNames, and any other value throws with "Wrong element: " followed by that
	 * value. It returns the new NamedObject, whose SketchValueElement starts empty.
	 */
	public final NamedObject/*<SketchValueElement>*/ parseLong(String namespace_tag)
	{
		if (sketchElement != null)
			throw new Exception("LineSketchType already is initialized.");

		switch (sketchNames.indexOf(namespace_tag))
		{
			case 0: // ask:lineSketchNone
				sketchElement = new NamedObject("lineSketchNone", new SketchValueElement());
				break;
			case 1: // ask:lineSketchCurved
				sketchElement = new NamedObject("lineSketchCurved", new SketchValueElement());
				break;
			case 2: // ask:lineSketchFreehand
				sketchElement = new NamedObject("lineSketchFreehand", new SketchValueElement());
				break;
			case 3: // ask:lineSketchScribble
				sketchElement = new NamedObject("lineSketchScribble", new SketchValueElement());
				break;
			default:
				throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", namespace_tag }));
		}

		return sketchElement;
	}

	/**
	 * Returns null when no sketch child has been read or set.
	 */
	public final NamedObject/*<Element>*/ getSketchType()
	{
		return sketchElement;
	}
}
