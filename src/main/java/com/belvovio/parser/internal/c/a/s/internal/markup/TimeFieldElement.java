/*
 * Reads a text time field in two steps. First readAttributes fills the typed fields. Then a manual
 * loop walks the content up to the matching end tag, skipping each child element and keeping the
 * text. writeElement emits only the attributes that were set or that differ from their defaults,
 * followed by the collected text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Time field element. Known attributes are kept as typed values, child elements are skipped, and
 * text, whitespace and significant whitespace nodes are joined into extraText and written back
 * escaped.
 */
public class TimeFieldElement extends OoxmlHelper
{
	/**
	 * Zero duration used as the default; initDefaults fills timeAdjust from it and writeElement
	 * compares against it.
	 */
	public static final TimeSpan2 defaultTimeAdjust = TimeSpan2.ZERO.copy();
	/**
	 * Three-state flag: -1 means absent, and writeElement writes "true" for 1 and "false" for any
	 * other value.
	 */
	private byte textFixed;
	private String dataStyleName;
	private String timeValue;
	private TimeSpan2 timeAdjust = new TimeSpan2();
	private String extraText;
	private static final NameTable ATTRIBUTES = new NameTable("text:fixed", "style:data-style-name", "text:time-value", "text:time-adjust");
	
	public TimeFieldElement(final XmlReader2 reader)
	{
		initDefaults();
		readAttributes(reader, (name, value) ->
		{
			switch (ATTRIBUTES.indexOf(name))
			{
				case 0:
				{
					textFixed = parseNullableBoolean(value);
					return true;
				}
				case 1:
				{
					dataStyleName = value;
					return true;
				}
				case 2:
				{
					timeValue = value;
					return true;
				}
				case 3:
				{
					// The parsed duration is copied into the existing timeAdjust object rather
					// than replacing it.
					parseDuration(value).copyTo(timeAdjust);
					return true;
				}
				default:
				{
					return false;
				}
			}
		});
		
		// An empty element has no end tag, so the loop below would run into the nodes that follow
		// it.
		if (reader.isEmptyElement())
		{
			return;
		}
		
		// Saved so the loop can recognise this element's own end tag (node type 15, end element).
		final String endName = reader.getName();
		// after a skip the reader already stands on the next node, so no read is needed
		for (boolean skipping = false; (skipping && !reader.isEof()) || reader.read(); )
		{
			// Cleared on each pass, so the next pass calls read again unless another skip happens.
			skipping = false;
			if (reader.getNodeType() == 15 && StringHelper.isEqual(reader.getName(), endName))
			{
				break;
			}
			
			if (reader.getNodeType() == 1)
			{
				// The switch has only a default case, so every child element is skipped, even one
				// named like an attribute.
				switch (ATTRIBUTES.indexOf(reader.getName()))
				{
					default:
					{
						reader.skip();
						skipping = true;
						break;
					}
				}
			}
			else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
			{
				// Pieces are appended in document order; text "10" followed by " am" yields "10
				// am".
				extraText = StringHelper.concat(extraText, reader.getValue());
			}
		}
	}
	
	public TimeFieldElement()
	{
		initDefaults();
	}
	
	private void initDefaults()
	{
		textFixed = -1;
		// dataStyleName, timeValue and extraText are left null, which writeElement reads as
		// absent.
		defaultTimeAdjust.copyTo(timeAdjust);
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		if ( textFixed != -1 )
		{
			writer.writeMappedAttribute("text:fixed", textFixed == 1 ? "true" : "false");
		}
		if (dataStyleName != null)
		{
			writer.writeMappedAttribute("style:data-style-name", dataStyleName);
		}
		if (timeValue != null)
		{
			writer.writeMappedAttribute("text:time-value", timeValue);
		}
		// Written only when it differs from the zero default; formatDuration receives a copy of
		// timeAdjust.
		if (TimeSpan2.isNotEqual(timeAdjust, defaultTimeAdjust))
		{
			writer.writeMappedAttribute("text:time-adjust", formatDuration(timeAdjust.copy()));
		}
		if (extraText != null)
		{
			// The text goes after all attributes, as the element's only content.
			writer.writeString(extraText);
		}
		writer.writeEndElement();
	}
}
