/*
 * Holds at most one fill out of six kinds, stored as a NamedObject that pairs the element name
 * with its parsed object. Reading keeps the last child whose local name is in fillNames. parseLong
 * creates an empty fill of a named kind for building output. writeTo uses the stored name to
 * recover the concrete type and write it back under that name. The index order of fillNames must
 * match all three switch statements.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FillProperties3
	extends ElementBase
{
	/**
	 * Null until a fill is read or created. Its name is always one of the six fillNames entries,
	 * because only this class assigns it.
	 */
	private NamedObject fill;
	private static final NameTable fillNames = new NameTable("noFill", "solidFill", "gradFill",
		"blipFill", "pattFill", "grpFill");

	public FillProperties3(final XmlReader2 reader)
	{
		this.readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				// Matches by local name, so the input prefix does not affect which case is chosen;
				// a later fill child overwrites an earlier one.
				switch (fillNames.indexOf(reader.getLocalName()))
				{
					case 0:
					{
						fill = new NamedObject("noFill", new DrawingMlMain(reader));
						break;
					}
					case 1:
					{
						fill = new NamedObject("solidFill", new ColorChoice(reader));
						break;
					}
					case 2:
					{
						fill = new NamedObject("gradFill", new GradientFillElement(reader));
						break;
					}
					case 3:
					{
						fill = new NamedObject("blipFill", new BlipFillProperties(reader));
						break;
					}
					case 4:
					{
						fill = new NamedObject("pattFill", new PatternFill2(reader));
						break;
					}
					case 5:
					{
						fill = new NamedObject("grpFill", new GroupFill(reader));
						break;
					}
					default:
						return false;
				}
				return true;
			}
		});
	}

	public FillProperties3()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter wr, String name)
	{
		// When the DrawingML namespace is not bound to "a" in the writer, the start element
		// carries the namespace URI; when it is bound, null is passed.
		if (!"a".equals(wr.getPrefix("http://schemas.openxmlformats.org/drawingml/2006/main")))
		{
			wr.writeStartElement(prefix, name, "http://schemas.openxmlformats.org/drawingml/2006/main");
		}
		else
		{
			wr.writeStartElement(prefix, name, null);
		}
		if (fill != null)
		{
			// The stored name selects the cast. For example, a fill created by
			// parseLong("gradFill") has index 2, so it is written as a GradientFillElement named
			// "gradFill" with prefix "a".
			switch (fillNames.indexOf(fill.getName()))
			{
				case 0:
				{
					// <a:noFill>
					((DrawingMlMain)fill.getValue()).writeTo("a", wr, fill.getName());
					break;
				}
				case 1:
				{
					// <a:solidFill>
					((ColorChoice)fill.getValue()).writeTo("a", wr, fill.getName());
					break;
				}
				case 2:
				{
					// <a:gradFill>
					((GradientFillElement)fill.getValue()).writeTo("a", wr, fill.getName());
					break;
				}
				case 3:
				{
					// <a:blipFill>
					((BlipFillProperties)fill.getValue()).writeTo("a", wr, fill.getName());
					break;
				}
				case 4:
				{
					// <a:pattFill>
					((PatternFill2)fill.getValue()).writeTo("a", wr, fill.getName());
					break;
				}
				case 5:
				{
					// <a:grpFill>
					((GroupFill)fill.getValue()).writeTo("a", wr, fill.getName());
					break;
				}
				default:
					break;
			}
		}
		wr.writeEndElement();
	}

	/**
	 * Creates an empty fill of the kind named by value and returns it for the caller to fill in.
	 * Throws if a fill already exists, including one read from input, and for any name outside the
	 * six in fillNames.
	 */
	public final NamedObject parseLong(String value)
	{
		if (fill != null)
		{
			throw new Exception("FillProperties already is initialized.");
		}
		switch (fillNames.indexOf(value))
		{
			case 0:
			{
				fill = new NamedObject("noFill", new DrawingMlMain());
				break;
			}
			case 1:
			{
				fill = new NamedObject("solidFill", new ColorChoice());
				break;
			}
			case 2:
			{
				fill = new NamedObject("gradFill", new GradientFillElement());
				break;
			}
			case 3:
			{
				fill = new NamedObject("blipFill", new BlipFillProperties());
				break;
			}
			case 4:
			{
				fill = new NamedObject("pattFill", new PatternFill2());
				break;
			}
			case 5:
			{
				fill = new NamedObject("grpFill", new GroupFill());
				break;
			}
			default:
			{
				throw new Exception(StringHelper.concat(new String[] {"Wrong element: ", value}));
			}
		}
		return fill;
	}

	public final NamedObject getFill()
	{
		return fill;
	}
}
