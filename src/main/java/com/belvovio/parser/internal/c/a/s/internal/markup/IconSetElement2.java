/*
 * Reads and writes an icon-set conditional-format element. Attributes set the icon set and the
 * showValue, percent and reverse flags, and each cfvo child becomes a ConditionalValue kept in
 * order. writeElement emits only attributes that differ from the values set in initDefaults, so an
 * element read with defaults writes back with no attributes. It then writes the rules.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class IconSetElement2 extends OoxmlHelper
{
	/**
	 * Parsed once from the name "3TrafficLights1"; initDefaults assigns it and writeElement
	 * compares against it.
	 */
	public static final int defaultIconSet = IconSetNames.parse("3TrafficLights1");
	private int iconSet;
	private boolean showValue;
	private boolean percent;
	private boolean reverse;
	private List<ConditionalValue> rules;
	/**
	 * Indices 0 to 3 are attributes; index 4 is the only child name.
	 */
	private static final NameTable ATTRIBUTES = new NameTable("iconSet", "showValue", "percent", "reverse", "cfvo");
	
	public IconSetElement2(final XmlReader2 reader)
	{
		// Defaults come first so that attributes absent from the input keep them.
		initDefaults();
		readAttributes(reader, (name, value) ->
		{
			switch (ATTRIBUTES.indexOf(name))
			{
				case 0:
				{
					iconSet = IconSetNames.parse(value);
					return true;
				}
				case 1:
				{
					showValue = XmlConvert.toBoolean(value);
					return true;
				}
				case 2:
				{
					percent = XmlConvert.toBoolean(value);
					return true;
				}
				case 3:
				{
					reverse = XmlConvert.toBoolean(value);
					return true;
				}
				default:
				{
					return false;
				}
			}
		});
		
		readChildren(reader, element ->
		{
			// Children are matched by reader.getName, unlike the local-name match some sibling
			// elements use.
			switch (ATTRIBUTES.indexOf(reader.getName()))
			{
				case 4:
				{
					ConditionalValue rule = new ConditionalValue(reader);
					rules.addItem(rule);
					return true;
				}
				default:
				{
					return false;
				}
			}
		});
	}
	
	public IconSetElement2()
	{
		initDefaults();
	}
	
	private void initDefaults()
	{
		iconSet = defaultIconSet;
		// showValue and percent default to true and reverse to false; writeElement mirrors exactly
		// these defaults.
		showValue = true;
		percent = true;
		reverse = false;
		rules = new List<ConditionalValue>();
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		if (iconSet != defaultIconSet)
		{
			writer.writeMappedAttribute("iconSet", IconSetNames.format(iconSet));
		}
		// Written only when false, so the value is always "0"; the reverse branch below likewise
		// always writes "1".
		if (showValue != true)
		{
			writer.writeMappedAttribute("showValue", showValue ? "1" : "0");
		}
		if (percent != true)
		{
			writer.writeMappedAttribute("percent", percent ? "1" : "0");
		}
		if (reverse != false)
		{
			writer.writeMappedAttribute("reverse", reverse ? "1" : "0");
		}
		// Rules are written with the fixed prefix "ssml", whatever prefix this element itself
		// received.
		Iterator iterator = rules.iterator();
		try
		{
			while (iterator.hasNext())
			{
				( (ConditionalValue) iterator.next() ).writeElement("ssml", writer, "cfvo");
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				( (IDisposable) iterator ).dispose();
			}
		}
		writer.writeEndElement();
	}
}
