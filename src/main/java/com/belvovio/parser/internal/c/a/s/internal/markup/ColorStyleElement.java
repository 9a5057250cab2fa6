/*
 * Reads and writes a chart-style color element. The reading constructor takes the "meth" and "id"
 * attributes, then gathers child colors into one ordered list, tagging each with its element name,
 * and also collects variation children and an optional extension list. writeElement emits
 * everything in the chart-style namespace. It declares the drawing main namespace as prefix "a"
 * when the writer has no prefix for it yet, and picks each color's type from its stored tag.
 * ATTRIBUTES serves both reading and writing, so stored tags must stay entries of that table.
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

public class ColorStyleElement extends OoxmlHelper
{
	private int method;
	private long id;
	private List<NamedObject> colors;
	private List<ColorTransforms> variations;
	private ExtensionList2 extensions;
	/**
	 * Indices 0 and 1 are attributes, 2 to 7 are color children kept in colors, 8 is variation and
	 * 9 is extLst; reordering entries changes every switch in both directions.
	 */
	private static final NameTable ATTRIBUTES = new NameTable("meth", "id", "scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr", "variation", "extLst");
	
	public ColorStyleElement(final XmlReader2 reader)
	{
		// Must run before reading, because the child handlers add to colors and variations.
		initDefaults();
		readAttributes(reader, (name, value) ->
		{
			switch (ATTRIBUTES.indexOf(name))
			{
				case 0:
				{
					method = MethodNames.parse(value);
					return true;
				}
				case 1:
				{
					// Held as a long so the full unsigned 32-bit range fits; 4294967295 stands for
					// no id.
					id = parseUnsignedInt(value);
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
			{
				// Children are matched by local name, so a color child is accepted under any
				// prefix.
				switch (ATTRIBUTES.indexOf(reader.getLocalName()))
				{
					case 2:
					{
						ColorTransform3 scrgb = new ColorTransform3(reader);
						// The tag is saved with the parsed object because writeElement chooses the
						// cast from it.
						colors.addItem(new NamedObject("scrgbClr", scrgb));
						return true;
					}
					case 3:
					{
						ColorModifiers srgb = new ColorModifiers(reader);
						colors.addItem(new NamedObject("srgbClr", srgb));
						return true;
					}
					case 4:
					{
						HslColor hsl = new HslColor(reader);
						colors.addItem(new NamedObject("hslClr", hsl));
						return true;
					}
					case 5:
					{
						SystemColor sys = new SystemColor(reader);
						colors.addItem(new NamedObject("sysClr", sys));
						return true;
					}
					case 6:
					{
						ColorTransforms2 scheme = new ColorTransforms2(reader);
						colors.addItem(new NamedObject("schemeClr", scheme));
						return true;
					}
					case 7:
					{
						ColorTransformList prst = new ColorTransformList(reader);
						colors.addItem(new NamedObject("prstClr", prst));
						return true;
					}
					case 8:
					{
						ColorTransforms variation = new ColorTransforms(reader);
						variations.addItem(variation);
						return true;
					}
					case 9:
					{
						// A later extLst replaces an earlier one rather than adding to it.
						extensions = new ExtensionList2(reader);
						return true;
					}
					default:
					{
						return false;
					}
				}
			}
		});
	}
	
	public ColorStyleElement()
	{
		initDefaults();
	}
	
	private void initDefaults()
	{
		method = 0;
		// All-ones 32-bit default, which writeElement treats as unset and omits.
		id = 4294967295L;
		colors = new List<NamedObject>();
		variations = new List<ColorTransforms>();
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement("cs", name, "http://schemas.microsoft.com/office/drawing/2012/chartStyle");
		// The xmlns:a declaration is added only when "a" is not yet bound, so the color children
		// written with prefix "a" resolve.
		if (writer.getPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
		{
			writer.writeQualifiedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
		}
		// meth is always written, even when it still holds the default 0.
		writer.writeMappedAttribute("meth", MethodNames.format(method));
		// Only the low 32 bits are compared: an id of 4294967295 is omitted, while 7 is written as
		// "7".
		if ((id & 4294967295L) != 4294967295L)
		{
			writer.writeMappedAttribute("id", XmlConvert.formatUnsigned(id));
		}
		Iterator iterator = colors.iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject color = (NamedObject) iterator.next();
				{
					// A tag outside indices 2 to 7 matches no case and writes nothing.
					switch (ATTRIBUTES.indexOf(color.getName()))
					{
						case 2:
						{
							( (ColorTransform3) color.getValue() ).writeElement("a", writer, color.getName());
							break;
						}
						case 3:
						{
							( (ColorModifiers) color.getValue() ).writeElement("a", writer, color.getName());
							break;
						}
						case 4:
						{
							( (HslColor) color.getValue() ).writeElement("a", writer, color.getName());
							break;
						}
						case 5:
						{
							( (SystemColor) color.getValue() ).writeElement("a", writer, color.getName());
							break;
						}
						case 6:
						{
							( (ColorTransforms2) color.getValue() ).writeElement("a", writer, color.getName());
							break;
						}
						case 7:
						{
							( (ColorTransformList) color.getValue() ).writeElement("a", writer, color.getName());
							break;
						}
					}
				}
			}
		}
		finally
		{
			// The iterator is disposed only when it implements IDisposable.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				( (IDisposable) iterator ).dispose();
			}
		}
		// Variations are written after all colors and extLst last, so output order is colors,
		// variations, extensions whatever the input order was.
		Iterator variationIterator = variations.iterator();
		try
		{
			while (variationIterator.hasNext())
			{
				( (ColorTransforms) variationIterator.next() ).writeElement("cs", writer, "variation");
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(variationIterator, IDisposable.class))
			{
				( (IDisposable) variationIterator ).dispose();
			}
		}
		if (extensions != null)
		{
			extensions.writeElement("cs", writer, "extLst");
		}
		writer.writeEndElement();
	}
	
	public final int getMethod()
	{
		return method;
	}
	
	public final List<NamedObject> getColors()
	{
		return colors;
	}
	
	public final ColorTransforms[] getVariations()
	{
		// Builds a new array on each call, whereas getColors hands out the live list.
		return variations.toArray(new ColorTransforms[0]);
	}
}
