/*
 * Parses and writes a text run with optional run properties (rPr) and text (t). The constructor
 * reads children through readChildren, and writeElement emits rPr when present, followed by the t
 * element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

public class TextRun3 extends ElementBase
{
	/**
	 * Stays null until an rPr child is read or addRunProperties is called.
	 */
	private TextRunProperties runProperties;
	private String text;

	public TextRun3(final XmlReader r)
			{

			    this.readChildren(r, new ElementBase.ElementHandler(){
			        @Override
			        public boolean handle(XmlReader reader) {
			            {
			                switch (PROPERTY_NAMES.indexOf(r.getLocalName())) {
			                    case 0:
			                        runProperties = (new TextRunProperties(r));
			                        break;
			                    // The text may arrive in several nodes, and each further piece is
			                    // appended until the end tag. A self-closing t skips the loop
			                    // because it has no end tag.
			                    case 1:
			                        text = r.readString();
			                        if (r.isEmptyElement()) {
			                            break;
			                        }
			                        // 15: end element
			                        while (r.getNodeType() != 15) {
			                            r.read();
			                            text = StringExtensions.concat(text, r.readString());
			                        }
			                        break;
			                    // Any other child is reported as unhandled by returning false.
			                    default:
			                        return false;
			                }
			            }
			            return true;
			        }
			    });
			}

	public TextRun3()
	{
	}
	
	@Override
	public void writeElement(final String namespace, final TransitionalUriWriter dwu, final String elementName)
	{
		dwu.writeStartElement(namespace, elementName, null);

		if (this.runProperties != null)
		{
			this.runProperties.writeElement("a", dwu, "rPr");
		}

		// t is written on every call, even when text was never read or set.
		this.writeTextValue("a", dwu, "t", this.text, false);
		dwu.writeEndElement();
	}

	/**
	 * Only one rPr is allowed: a second call, or a call after one was parsed, throws.
	 */
	public final TextRunProperties addRunProperties()
	{
		if (this.runProperties != null)
		{
			throw new Exception("Only one <rPr> element can be added.");
		}

		this.runProperties = new TextRunProperties();
		return this.runProperties;
	}

	public final TextRunProperties getRunProperties()
	{
		return this.runProperties;
	}

	public final String getText()
	{
		return this.text;
	}

	public final void setText(String value)
	{
		this.text = value;
	}

	private static final NameTable PROPERTY_NAMES = new NameTable("rPr", "t");
}
