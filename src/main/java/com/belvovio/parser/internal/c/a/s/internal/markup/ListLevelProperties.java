/*
 * Models one list level: numbering attributes plus two optional style children, read from XML and
 * written back. Attributes and child elements share one NAMES table. Attribute names sit at
 * indexes 0 to 7 and children at 8 and 9, so each handler answers only its own range. initialize
 * sets the defaults, and writeTo compares against them to leave out attributes still at their
 * default value.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ListLevelProperties extends ElementBase
{
	/**
	 * Unsigned 32-bit values are held in longs, so values above Integer.MAX_VALUE fit.
	 */
	private long level;
	private String styleName;
	private String numFormat;
	/**
	 * Three states: -1 means unset and is not written, 1 is written as "true", and any other value
	 * as "false".
	 */
	private byte numLetterSync;
	private String numPrefix;
	private String numSuffix;
	private long displayLevels;
	private long startValue;
	private ListLevelStyle listLevelProperties;
	private TextProperties textProperties;

	public ListLevelProperties(final XmlReader2 reader)
	{
		initialize();

		super.readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				// Only indexes 0 to 7 are handled here; a name that matches a child entry at 8 or
				// 9 falls through to false.
				switch (NAMES.indexOf(name))
				{

					case 0:

						ListLevelProperties.this.level = ElementBase.parseUnsignedInt(value);
						return true;

					case 1:

						ListLevelProperties.this.styleName = value;
						return true;

					case 2:

						ListLevelProperties.this.numFormat = value;
						return true;

					case 3:

						ListLevelProperties.this.numLetterSync = ElementBase.parseBoolean(value);
						return true;

					case 4:

						ListLevelProperties.this.numPrefix = value;
						return true;

					case 5:

						ListLevelProperties.this.numSuffix = value;
						return true;

					case 6:

						ListLevelProperties.this.displayLevels = ElementBase.parseUnsignedInt(value);
						return true;

					case 7:

						ListLevelProperties.this.startValue = ElementBase.parseUnsignedInt(value);
						return true;
				}
				return false;
			}
		});

		{
			super.readChildren(reader, new ElementHandler()
			{
				@Override
				public boolean handle(XmlReader2 childReader)
				{
					// Children are matched by local name, which is why their NAMES entries carry
					// no prefix, unlike the attribute entries.
					switch (NAMES.indexOf(reader.getLocalName()))
					{

						case 8:

							ListLevelProperties.this.listLevelProperties = new ListLevelStyle(reader);
							break;

						case 9:

							ListLevelProperties.this.textProperties = new TextProperties(reader);
							break;

						default:

							return false;
					}
					return true;
				}
			});
		}
	}

	public ListLevelProperties()
	{
		initialize();
	}

	/**
	 * Defaults the writer treats as "leave out": numLetterSync -1 and displayLevels and startValue
	 * 1. level has no such default and keeps 0.
	 */
	private void initialize()
	{
		this.numLetterSync = -1;
		this.displayLevels = 1;
		this.startValue = 1;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		// level is always written, even at its default of 0.
		writer.writeMappedAttribute("text:level", XmlConvert.toString(this.level));

		if (this.styleName != null)
		{
			writer.writeMappedAttribute("text:style-name", this.styleName);
		}

		if (this.numFormat != null)
		{
			writer.writeMappedAttribute("style:num-format", this.numFormat);
		}

		if (this.numLetterSync != -1)
		{
			writer.writeMappedAttribute("style:num-letter-sync", this.numLetterSync == 1 ? "true" : "false");
		}

		if (this.numPrefix != null)
		{
			writer.writeMappedAttribute("style:num-prefix", this.numPrefix);
		}

		if (this.numSuffix != null)
		{
			writer.writeMappedAttribute("style:num-suffix", this.numSuffix);
		}

		// Only the low 32 bits are compared. Example: 3 is written as "3", but 0x100000001 masks
		// to 1 and is left out.
		if ((this.displayLevels & 0xffffffffL) != 1L)
		{
			writer.writeMappedAttribute("text:display-levels", XmlConvert.toString(this.displayLevels));
		}

		if ((this.startValue & 0xffffffffL) != 1L)
		{
			writer.writeMappedAttribute("text:start-value", XmlConvert.toString(this.startValue));
		}

		if (this.listLevelProperties != null)
		{
			this.listLevelProperties.writeTo("style", writer, "list-level-properties");
		}

		if (this.textProperties != null)
		{
			this.textProperties.writeTo("style", writer, "text-properties");
		}

		writer.writeEndElement();
	}

	/**
	 * A second call throws; this also applies after the reading constructor has already filled the
	 * field from the input.
	 */
	public final ListLevelStyle addListLevelProperties()
	{
		if (this.listLevelProperties != null)
		{
			throw new Exception("Only one <list_level_properties> element can be added.");
		}

		this.listLevelProperties = new ListLevelStyle();
		return this.listLevelProperties;
	}

	public final TextProperties addTextProperties()
	{
		if (this.textProperties != null)
		{
			throw new Exception("Only one <text_properties> element can be added.");
		}

		this.textProperties = new com.belvovio.parser.internal.c.a.s.internal.markup.TextProperties();
		return this.textProperties;
	}

	public final long getLevel()
	{
		return this.level;
	}

	public final void setLevel(long value)
	{
		this.level = value;
	}

	public final String getNumFormat()
	{
		return this.numFormat;
	}

	public final void setNumFormat(String value)
	{
		this.numFormat = value;
	}

	public final String getNumPrefix()
	{
		return this.numPrefix;
	}

	public final void setNumPrefix(String value)
	{
		this.numPrefix = value;
	}

	public final String getNumSuffix()
	{
		return this.numSuffix;
	}

	public final void setNumSuffix( String value)
	{
		this.numSuffix = value;
	}

	public final long getStartValue()
	{
		return this.startValue;
	}

	public final void setStartValue(long value)
	{
		this.startValue = value;
	}

	public final ListLevelStyle getListLevelProperties()
	{
		return this.listLevelProperties;
	}

	public final TextProperties getTextProperties()
	{
		return this.textProperties;
	}
	private static final NameTable NAMES = new NameTable("text:level", "text:style-name", "style:num-format", "style:num-letter-sync", "style:num-prefix", "style:num-suffix", "text:display-levels", "text:start-value", "list-level-properties", "text-properties");
}
