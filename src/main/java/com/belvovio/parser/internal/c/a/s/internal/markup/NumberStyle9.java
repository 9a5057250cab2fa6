/*
 * Reads and writes a number style element with nine attributes, an optional text-properties child,
 * an ordered run of text-content and text children, and any number of map children. Both
 * constructors first set defaults, and writeTo leaves out each optional attribute that still holds
 * its default or null. One NameTable holds the attribute keys at positions 0 to 8 and the child
 * names at 9 to 12. The switch cases in both readers and in writeTo depend on that order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class NumberStyle9 extends ElementBase
{
	private String styleName;

	private String language;

	private String country;

	private String title;

	/**
	 * -1 means the attribute was absent; writeTo writes true for 1 and false for any other value.
	 */
	private byte volatileFlag;

	/**
	 * Defaults to "1", which writeTo treats as unset and does not write.
	 */
	private String transliterationFormat;

	private String transliterationLanguage;

	private String transliterationCountry;

	/**
	 * An EnumConverter code; shortStyle is the default and is never written.
	 */
	private int transliterationStyle;

	private TextProperties textProperties;

	/**
	 * Text-content objects and plain text strings share one list, each tagged with its element
	 * name, so their document order survives the round trip.
	 */
	private List<NamedObject> textContents;

	private List<ConditionalStyle> mappings;
	
	public NumberStyle9(XmlReader2 reader)
	{
		initDefaults();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String key, String value)
			{
				switch (attributeNames.indexOf(key))
				{
					case 0:
						styleName = value;
						return true;

					case 1:
						language = value;
						return true;

					case 2:
						country = value;
						return true;

					case 3:
						title = value;
						return true;

					case 4:
						volatileFlag = parseBoolean(value);
						return true;

					case 5:
						transliterationFormat = value;
						return true;

					case 6:
						transliterationLanguage = value;
						return true;

					case 7:
						transliterationCountry = value;
						return true;

					case 8:
						transliterationStyle = EnumConverter.parse(value);
						return true;
				}

				return false;
			}
		});
		
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				NamedObject content;

				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 9:
						textProperties = new TextProperties(reader);
						break;

					case 10:
						TextContent tc = new TextContent(reader);
						content = new NamedObject("text-content", tc);
						textContents.addItem(content);
						break;

					// reader.read() moves past the text start tag, and readString then takes its
					// content as a plain string.
					case 11:
						reader.read();
						String text = reader.readString();
						content = new NamedObject("text", text);
						textContents.addItem(content);
						break;

					// Every map child is appended, and writeTo keeps their order.
					case 12:
						mappings.addItem(new ConditionalStyle(reader));
						break;

					default:
						return false;
				}

				return true;
			}
		});
	}

	public NumberStyle9()
	{
		initDefaults();
	}
	
	private void initDefaults()
	{
		this.volatileFlag = -1;
		
		this.transliterationFormat = "1";
		this.transliterationStyle = shortStyle;
		this.textContents = new List<NamedObject>();
		this.mappings = new List<ConditionalStyle>();
	}

	

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		writer.writeMappedAttribute("style:name", this.styleName);
		
		if (this.language != null)
		{
			// An xmlns:odftext declaration for the text namespace is added whenever lookupPrefix
			// finds no prefix for that URI. The same check comes before the country and
			// transliteration attributes.
			if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
				writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
			writer.writeMappedAttribute("number:language", this.language);
		}
		
		if (this.country != null)
		{
			if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
				writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
			writer.writeMappedAttribute("number:country", this.country);
		}
		
		if (this.title != null)
		{
			// The title attribute checks the XML Schema namespace instead and declares it as xs
			// when it has no prefix.
			if (writer.lookupPrefix("http://www.w3.org/2001/XMLSchema") == null)
				writer.writeQualifiedAttribute("xmlns", "xs", null, "http://www.w3.org/2001/XMLSchema");
			writer.writeMappedAttribute("number:title", this.title);
		}
		
		if (this.volatileFlag != -1)
			writer.writeMappedAttribute("style:volatile", (this.volatileFlag == 1 ? "true" : "false"));

		// Example: the default "1" is skipped, while "A" writes number:transliteration-format="A".
		if (!"1".equals(this.transliterationFormat))
		{
			if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
				writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
			writer.writeMappedAttribute("number:transliteration-format", this.transliterationFormat);
		}
		
		if (this.transliterationLanguage != null)
		{
			if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
				writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
			writer.writeMappedAttribute("number:transliteration-language", this.transliterationLanguage);
		}
		
		if (this.transliterationCountry != null)
		{
			if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
				writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
			writer.writeMappedAttribute("number:transliteration-country", this.transliterationCountry);
		}
		
		// Turned back into its name with EnumConverter.format, and only when it differs from the
		// short default.
		if (this.transliterationStyle != shortStyle)
			writer.writeMappedAttribute("number:transliteration-style", EnumConverter.format(this.transliterationStyle));

		if (this.textProperties != null)
			this.textProperties.writeTo("style", writer, "text-properties");

		// Children are written in a fixed order: text-properties, then the text items in list
		// order, then the maps.
		Iterator iterator = this.textContents.iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject tc = (NamedObject) iterator.next();
				// The stored name picks the case: 10 writes the TextContent object, and 11 writes
				// the string as number:text through writeTextValue.
				switch (attributeNames.indexOf(tc.getName()))
				{
					case 10:
						((TextContent)(tc.getValue())).writeTo("number", writer, tc.getName());
						break;

					case 11:
						this.writeTextValue("number", writer, "text", (String)(tc.getValue()), false);
						break;
				}
			}
		}
		finally
		{
			// The iterator is disposed in finally, and only when it implements IDisposable.
			if (TypeHelper.isInstance(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}

		Iterator mappingIterator = this.mappings.iterator();
		try
		{
			while (mappingIterator.hasNext())
				((ConditionalStyle) mappingIterator.next()).writeTo("style", writer, "map");
		}
		finally
		{
			if (TypeHelper.isInstance(mappingIterator, IDisposable.class))
				((IDisposable) mappingIterator).dispose();
		}

		writer.writeEndElement();
	}

	private static final NameTable attributeNames = new NameTable(
		"style:name", "number:language", "number:country", "number:title", "style:volatile",
		"number:transliteration-format", "number:transliteration-language", "number:transliteration-country",
		"number:transliteration-style", "text-properties", "text-content", "text", "map");

	/**
	 * Computed once when the class loads; it serves as the default and as the test for skipping
	 * the attribute.
	 */
	public static final int shortStyle = EnumConverter.parse("short");
}
