package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

/// <summary>
/// Describes the printing properties associated with this presentation.
/// </summary>
public class PrintProperties extends ElementBase
{
	/// <summary>
	/// What to print token.
	/// </summary>
	public static final int slidesToken = SlideKindLookup.parseKind("slides");

	/// <summary>
	/// What color mode to print token.
	/// </summary>
	public static final int clrToken = ColorModeLookup.parseMode("clr");

	/// <summary>
	/// Specifies what to print.
	/// </summary>
	private int printWhat;

	/// <summary>
	/// Specifies the color mode to use when printing.
	/// </summary>
	private int colorMode;

	/// <summary>
	/// Specifies whether to print hidden slides.
	/// </summary>
	private boolean hiddenSlides;

	/// <summary>
	/// Specifies whether the print data for each printed presentation slide is
	/// scaled to best fit on the destination paper. If true, then scale the slide
	/// to fit the paper; otherwise, do not.
	/// </summary>
	private boolean scaleToFitPaper;

	/// <summary>
	/// Specifies whether a border is drawn around slides when printed. If true,
	/// then a solid-color frame is drawn around slides; otherwise, no frame is drawn.
	/// </summary>
	private boolean frameSlides;

	/// <summary>
	/// Structure for any future extensions of existing elements.
	/// </summary>
	private ExtensionList3 extensionList;

	/// <summary>
	/// Initializes a new instance of the PrintProperties class.
	/// </summary>
	/// <param name="reader">The reader to read the XML serialization.</param>
	public PrintProperties(XmlReader2 reader)
	{
		// Applies the default tokens first, so attributes that are absent match the values
		// writeXml leaves out.
		initialize();
		readAttributes(reader, new AttributeHandler() {

			@Override
			public boolean handle(String localName, String value) {
				switch (attributeNames.indexOf(localName))
				{
					case 0:
						printWhat = SlideKindLookup.parseKind(value);
						return true;
					case 1:
						colorMode = ColorModeLookup.parseMode(value);
						return true;
					case 2:
						hiddenSlides = XmlConvert.toBoolean(value);
						return true;
					case 3:
						scaleToFitPaper = XmlConvert.toBoolean(value);
						return true;
					case 4:
						frameSlides = XmlConvert.toBoolean(value);
						return true;
					default:
						return false;
				}
			}
		});

		readChildren(reader, new ElementHandler() {

			@Override
			public boolean handle(XmlReader2 element) {
				// Index 5 of the shared name table, "extLst", is the only child this element
				// accepts.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 5:
						extensionList = new ExtensionList3(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	/// <summary>
	/// Initializes a new instance of the PrintProperties class.
	/// </summary>
	public PrintProperties()
	{
		initialize();
	}

	private void initialize()
	{
		// These defaults are the values writeXml omits. Changing them changes which attributes get
		// written.
		printWhat = slidesToken;
		colorMode = clrToken;
		hiddenSlides = false;
		scaleToFitPaper = false;
		frameSlides = false;
	}

	/// <summary>
	/// Writes the element content to an XML writer.
	/// </summary>
	/// <param name="prefix">A prefix for the current element.</param>
	/// <param name="writer">A writer to serialize the element.</param>
	/// <param name="localName">The name of the current element.</param>
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// An attribute is written only when its value differs from the default, so a round trip of
		// default values writes nothing.
		if (printWhat != slidesToken)
		{
			writer.writeMappedAttribute("prnWhat", SlideKindLookup.nameOf(printWhat));
		}
		if (colorMode != clrToken)
		{
			writer.writeMappedAttribute("clrMode", ColorModeLookup.formatMode(colorMode));
		}
		// Only a true flag is written, so the "0" branch inside these checks is never used.
		if (hiddenSlides)
		{
			writer.writeMappedAttribute("hiddenSlides", hiddenSlides ? "1" : "0");
		}
		if (scaleToFitPaper)
		{
			writer.writeMappedAttribute("scaleToFitPaper", scaleToFitPaper ? "1" : "0");
		}
		if (frameSlides)
		{
			writer.writeMappedAttribute("frameSlides", frameSlides ? "1" : "0");
		}
		if (extensionList != null)
		{
			extensionList.writeXml("p", writer, "extLst");
		}
		writer.writeEndElement();
	}

	/// <summary>
	/// Names of the attributes and child elements.
	/// </summary>
	private static final NameTable attributeNames = new NameTable(
			"prnWhat",
			"clrMode",
			"hiddenSlides",
			"scaleToFitPaper",
			"frameSlides",
			"extLst");
}
