/*
 * Holds a set of export options read as attributes and written back. Each constructor sets the
 * defaults first. The reading constructor maps each attribute name to its position in optionNames,
 * then converts the value. Booleans go through XmlConvert, the screen size becomes an index via
 * ScreenSizes2, and dpi and codePage go through parseUnsignedInt. write emits an option only when
 * it differs from its default, so the defaults round-trip to an empty element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ExportSettingsElement extends ElementBase
{
	private boolean cssEnabled;
	private boolean thicketEnabled;
	private boolean longFileNames;
	private boolean vmlEnabled;
	private boolean allowPng;
	private int targetScreenSize; // index in ScreenSizes2
	private long dpi;
	private long codePage;
	
	/**
	 * The order of these names fixes the case numbers 0 to 7 in the handler below.
	 */
	private final static NameTable optionNames = new NameTable("css", "thicket", "longFileNames", "vml", "allowPng", "targetScreenSize", "dpi", "codePage");

	public ExportSettingsElement(final XmlReader2 reader)
	{
		super();
		setDefaults();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (optionNames.indexOf(name))
				{
					case 0: // css
						cssEnabled = XmlConvert.parseBoolean(value);
						return true;

					case 1: // thicket
						thicketEnabled = XmlConvert.parseBoolean(value);
						return true;

					case 2: // longFileNames
						longFileNames = XmlConvert.parseBoolean(value);
						return true;

					case 3: // vml
						vmlEnabled = XmlConvert.parseBoolean(value);
						return true;

					case 4: // allowPng
						allowPng = XmlConvert.parseBoolean(value);
						return true;

					case 5: // targetScreenSize
						// The size string is kept as an index, and write turns it back into a
						// string with sizeAt.
						targetScreenSize = ScreenSizes2.indexOfSize(value);
						return true;

					case 6: // dpi
						dpi = parseUnsignedInt(value);
						return true;

					case 7: // codePage
						codePage = parseUnsignedInt(value);
						return true;
				}
				return false;
			}
		});

		skipElement(reader);
	}    

	public ExportSettingsElement()
	{
		super();
		setDefaults();
	}

	private void setDefaults()
	{
		cssEnabled = true;
		thicketEnabled = true;
		longFileNames = true;
		vmlEnabled = false;
		allowPng = false;
		targetScreenSize = defaultScreenSize;
		dpi = 96;
		// All 32 low bits are set, which is 4294967295. Under the mask in write it compares equal
		// to itself, so the default code page is never written.
		codePage = 0xffFFffFFL;
	}

	/**
	 * This static field is set when the class is initialized, before any constructor runs. That is
	 * why setDefaults can use it even though it is declared later in the file.
	 */
	public final static int defaultScreenSize = ScreenSizes2.indexOfSize("800x600");

	@Override
	public void write(String tag, TransitionalUriWriter writer, String defaultNs)
	{
		writer.writeStartElement(tag, defaultNs, null);

		// Options that default to true are written only as "0", and those that default to false
		// are written only as "1".
		if (!cssEnabled)
			writer.writeMappedAttribute("css", cssEnabled ? "1" : "0");

		if (!thicketEnabled)
			writer.writeMappedAttribute("thicket", thicketEnabled ? "1" : "0");

		if (!longFileNames)
			writer.writeMappedAttribute("longFileNames", longFileNames ? "1" : "0");

		if (vmlEnabled)
			writer.writeMappedAttribute("vml", vmlEnabled ? "1" : "0");

		if (allowPng)
			writer.writeMappedAttribute("allowPng", allowPng ? "1" : "0");

		if (targetScreenSize != defaultScreenSize)
			writer.writeMappedAttribute("targetScreenSize", ScreenSizes2.sizeAt(targetScreenSize));

		// Only the low 32 bits are compared. For example, a dpi of 96 is omitted, while 120 is
		// written as "120".
		if ((dpi & 0xffFFffFFL) != 96)
			writer.writeMappedAttribute("dpi", XmlConvert.formatLong(this.dpi));

		if ((codePage & 0xffFFffFFL) != 0xffFFffFFL)
			writer.writeMappedAttribute("codePage", XmlConvert.formatLong(this.codePage));

		writer.writeEndElement();
	}

}
