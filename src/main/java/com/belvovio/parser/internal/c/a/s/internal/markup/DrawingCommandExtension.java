/*
 * Holds up to three marker groups (docMk, sldMk, spMk) for a drawing command extension; they are
 * read as children and written back in that fixed order. Output always uses the "ac" prefix bound
 * to its namespace and ignores the prefix argument. It declares the "pc" namespace on the element
 * when the writer has no prefix for it yet.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DrawingCommandExtension extends ElementBase
{
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String elementName) {
		writer.writeStartElement("ac", elementName, "http://schemas.microsoft.com/office/drawing/2013/main/command");
		// Checking the writer first avoids declaring the pc namespace again where an enclosing
		// element has already bound it.
		if (writer.getPrefix("http://schemas.microsoft.com/office/powerpoint/2013/main/command") == null) {
			writer.writeQualifiedAttribute("xmlns", "pc", null, "http://schemas.microsoft.com/office/powerpoint/2013/main/command");
		}
		// The parsing constructor leaves any group absent from the input as null; such groups
		// are not written.
		if (docMarkers != null) docMarkers.writeXml("ac", writer, "docMk");
		if (slideMarkers != null) slideMarkers.writeXml("ac", writer, "sldMk");
		if (shapeMarkers != null) shapeMarkers.writeXml("ac", writer, "spMk");
		writer.writeEndElement();
	}

	public DrawingCommandExtension(XmlReader2 reader) {
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 child) {
				// A later child with the same name replaces the earlier one, since each case
				// assigns a single field.
				switch (extensionNames.indexOf(reader.getLocalName())) {
				case 0:
					DrawingCommandExtension.this.docMarkers = new DocMarkers(reader);
					break;
				case 1:
					DrawingCommandExtension.this.slideMarkers = new SlideCommand(reader);
					break;
				case 2:
					DrawingCommandExtension.this.shapeMarkers = new ShapeMarkers(reader);
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * Builds an empty extension whose three marker groups all exist, so writeXml writes all three.
	 */
	public DrawingCommandExtension() {
		docMarkers = new DocMarkers();
		slideMarkers = new SlideCommand();
		shapeMarkers = new ShapeMarkers();
	}

	private DocMarkers docMarkers;
	private SlideCommand slideMarkers;
	private ShapeMarkers shapeMarkers;

	/**
	 * Null after parsing when the input had no matching child.
	 */
	public final SlideCommand getSlideMarkers()
	{
		return slideMarkers;
	}

	public final ShapeMarkers getShapeMarkers()
	{
		return shapeMarkers;
	}

	private static final NameTable extensionNames = new NameTable(new String[] { "docMk", "sldMk", "spMk" });
}
