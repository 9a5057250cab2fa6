/*
 * Reads and writes a diagram data model element, holding its three attributes, repeated title and
 * description entries, and optional child definitions. Each constructor calls resetDefaults first,
 * so the lists exist and any attribute the input leaves out keeps its default. Both read handlers
 * turn a name into a position in attributeNames and switch on that position. writeElement reverses
 * the process: it emits the root with the dgm prefix, declares any missing namespaces, writes only
 * attributes that differ from their defaults, then writes child elements in a fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class DiagramDataModel extends OoxmlHelper
{
	/**
	 * Empty string means no id; writeElement emits uniqueId only when it is non-empty.
	 */
	private String uniqueId;
	/**
	 * Defaults to the diagram namespace URI; writeElement writes minVer only when the value read
	 * differs from that default.
	 */
	private String minVer;
	private String defStyle;
	/**
	 * Created by resetDefaults and never null; each title or desc child is appended in document
	 * order and written back in that order.
	 */
	private List<Language2> titles;
	private List<LanguageTag> descriptions;
	/**
	 * These four definitions and extLst stay null unless their child element is read, and
	 * writeElement skips any that are null.
	 */
	private CategoryListElement catLst;
	private DiagramDefinition sampData;
	private DiagramDefinition styleData;
	private DiagramDefinition clrData;
	/**
	 * writeElement calls writeElement on this field with no null check.
	 */
	private LayoutNode3 layoutNode;
	private ExtensionList2 extLst;

	/**
	 * resetDefaults has to run before readChildren, because the title and desc cases append to
	 * lists that resetDefaults creates.
	 */
	public DiagramDataModel(final com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 reader)
	{
		resetDefaults();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String value)
			{
				// Positions 0 to 2 in attributeNames are the three attributes; returning false for
				// any other name hands it back to readAttributes unhandled.
				switch (attributeNames.indexOf(localName))
				{
					case 0:
						uniqueId = value;
						return true;

					case 1:
						minVer = value;
						return true;

					case 2:
						defStyle = value;
						return true;

					default:
						return false;
				}
			}
		});

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 childReader)
			{
				// Positions 3 to 10 are child elements; title and desc add to their lists, while a
				// repeated single-valued child replaces the earlier one.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 3:
						Language2 language = new Language2(reader);
						titles.addItem(language);
						break;

					case 4:
						LanguageTag languageTag = new LanguageTag(reader);
						descriptions.addItem(languageTag);
						break;

					case 5:
						catLst = new CategoryListElement(reader);
						break;

					case 6:
						sampData = new DiagramDefinition(reader);
						break;

					case 7:
						styleData = new DiagramDefinition(reader);
						break;

					case 8:
						clrData = new DiagramDefinition(reader);
						break;

					case 9:
						layoutNode = new LayoutNode3(reader);
						break;

					case 10:
						extLst = new ExtensionList2(reader);
						break;

					default:
						return false;
				}

				return true;
			}
		});
	}

	/**
	 * layoutNode gets an empty node here because writeElement always writes it.
	 */
	public DiagramDataModel()
	{
		resetDefaults();
		layoutNode = new LayoutNode3();
	}

	private void resetDefaults()
	{
		uniqueId = "";
		minVer = "http://schemas.openxmlformats.org/drawingml/2006/diagram";
		defStyle = "";
		titles = new List<Language2>();
		descriptions = new List<LanguageTag>();
	}

	/**
	 * Always writes dgm with the diagram namespace and ignores the prefix argument; each namespace
	 * is declared only when the writer has no prefix bound for it, so an enclosing declaration is
	 * not repeated.
	 */
	@Override
	public void writeElement(String prefix, com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter writer, String elementName)
	{
		{
			// Start Data Model Element Name.
			writer.writeStartElement("dgm", elementName, "http://schemas.openxmlformats.org/drawingml/2006/diagram");

			// Write Namespace Drawing.
			if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
				writer.writeQualifiedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");

			// Write Namespace Relationship.
			if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
				writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

			// Write Name space Math.
			if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/math") == null)
				writer.writeQualifiedAttribute("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math");

			// Write Namespace Word.
			if (writer.lookupPrefix("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null)
				writer.writeQualifiedAttribute("xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main");

			// Write Drawing Namespace.
			if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null)
				writer.writeQualifiedAttribute("xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");

			// Write Namespace Drawing Office.
			if (writer.lookupPrefix("http://schemas.microsoft.com/office/drawing/2010/main") == null)
				writer.writeQualifiedAttribute("xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main");

			// Write Unique Id.
			if (!("".equals(uniqueId)))
				writer.writeMappedAttribute("uniqueId", uniqueId);

			// Write minimum supportable version.
			if (!("http://schemas.openxmlformats.org/drawingml/2006/diagram".equals(minVer)))
				writer.writeMappedAttribute("minVer", minVer);

			// Write default style definition.
			if (!("".equals(defStyle)))
				writer.writeMappedAttribute("defStyle", defStyle);

			// Write Title.
			Iterator iterator = titles.iterator();
			// The finally block disposes the iterator even when a title write throws.
			try
			{
				while (iterator.hasNext())
				{
					((Language2) iterator.next()).writeElement("dgm", writer, "title");
				}
			}
			finally
			{
				// Release the iterator when it holds resources.
				if (com.belvovio.parser.internal.c.a.s.internal.casting.Operators.is(iterator, IDisposable.class))
					((IDisposable) iterator).dispose();
			}

			// Write Description.
			Iterator descriptionIterator = descriptions.iterator();
			try
			{
				while (descriptionIterator.hasNext())
				{
					((LanguageTag) descriptionIterator.next()).writeElement("dgm", writer, "desc");
				}
			}
			finally
			{
				// The description iterator gets the same disposal as the title iterator, and the
				// same guard on whether it is IDisposable.
				if (com.belvovio.parser.internal.c.a.s.internal.casting.Operators.is(descriptionIterator, IDisposable.class))
					((IDisposable) descriptionIterator).dispose();
			}

			// Write Category List.
			if (catLst != null)
				catLst.writeElement("dgm", writer, "catLst");

			// Sample data diagram definition.
			if (sampData != null)
				sampData.writeElement("dgm", writer, "sampData");

			// Write Style Data.
			if (styleData != null)
				styleData.writeElement("dgm", writer, "styleData");

			// Write Color Data.
			if (clrData != null)
				clrData.writeElement("dgm", writer, "clrData");

			// Write Layout Node.
			layoutNode.writeElement("dgm", writer, "layoutNode");

			// Write Extension Element.
			if (extLst != null)
				extLst.writeElement("dgm", writer, "extLst");

			// End Of Element.
			writer.writeEndElement();
		}
	}

	public final String getUniqueId()
	{
		return uniqueId;
	}

	public final CategoryListElement getCatLst()
	{
		return catLst;
	}

	public final LayoutNode3 getLayoutNode()
	{
		return layoutNode;
	}

	/**
	 * Each entry's position is the case label used in both handlers, from uniqueId at 0 to extLst
	 * at 10, so reordering or inserting entries changes what every case matches.
	 */
	private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable attributeNames = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable
	(
		"uniqueId",
		"minVer",
		"defStyle",
		"title",
		"desc",
		"catLst",
		"sampData",
		"styleData",
		"clrData",
		"layoutNode",
		"extLst"
	);
}
