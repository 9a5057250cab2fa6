/*
 * Reads the mixed children of a paragraph-level block into one ordered list of name/value pairs
 * and writes them back in the same order. The reading constructor looks up each child's local name
 * in a fixed 32-name table, builds the matching markup object from the reader and stores it tagged
 * with that name. writeTo looks the stored name up in the same table to pick the cast and the
 * namespace prefix. Because both directions depend on the table's positions and the stored names,
 * the table, the read switch and the write switch must stay aligned. The no-argument constructor
 * leaves the list empty, so writeTo then emits only the empty wrapper element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ParagraphContentBlock extends OoxmlHelper
{
	/**
	 * Keeps children in document order. Each entry pairs the element name with the parsed object,
	 * and that name is what writeTo later dispatches on and uses as the output local name.
	 */
	private List<NamedObject> items;

	/**
	 * Index order here defines every case label in both switches. For example, "r" is at position
	 * 3, so a run child reaches case 3 on read and again on write.
	 */
	private static final NameTable elementNames = new NameTable("customXml", "smartTag", "sdt", "r", "proofErr", "permStart", "permEnd", "bookmarkStart", "bookmarkEnd", "moveFromRangeStart", "moveFromRangeEnd", "moveToRangeStart", "moveToRangeEnd", "commentRangeStart", "commentRangeEnd", "customXmlInsRangeStart", "customXmlInsRangeEnd", "customXmlDelRangeStart", "customXmlDelRangeEnd", "customXmlMoveFromRangeStart", "customXmlMoveFromRangeEnd", "customXmlMoveToRangeStart", "customXmlMoveToRangeEnd", "ins", "del", "moveFrom", "moveTo", "oMathPara", "oMath", "fldSimple", "hyperlink", "subDoc");

	/**
	 * No attribute handler is used here; only child elements of the wrapper are collected.
	 */
	public ParagraphContentBlock(XmlReader2 reader)
	{
		// The list must exist before readChildren runs, because the handler appends to it during
		// the read.
		this.initItems();
		
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				// Each case builds its object from the shared reader, which consumes that child
				// element, then records it under its element name so the original order is kept.
				switch (elementNames.indexOf(reader.it()))
				{
				case 0:
					CustomXmlBlock customXmlBlock = new CustomXmlBlock(reader);
					items.addItem(new NamedObject("customXml", customXmlBlock));
					break;
				case 1:
					SmartTag smartTag = new SmartTag(reader);
					items.addItem(new NamedObject("smartTag", smartTag));
					break;
				case 2:
					StructuredDocumentTag structuredDocumentTag = new StructuredDocumentTag(reader);
					items.addItem(new NamedObject("sdt", structuredDocumentTag));
					break;
				case 3:
					WordRun wordRun = new WordRun(reader);
					items.addItem(new NamedObject("r", wordRun));
					break;
				case 4:
					WTypeElement wTypeElement = new WTypeElement(reader);
					items.addItem(new NamedObject("proofErr", wTypeElement));
					break;
				case 5:
					PermissionRange permissionRange = new PermissionRange(reader);
					items.addItem(new NamedObject("permStart", permissionRange));
					break;
				case 6:
					BookmarkEndElement bookmarkEnd = new BookmarkEndElement(reader);
					items.addItem(new NamedObject("permEnd", bookmarkEnd));
					break;
				case 7:
					DocxNameElement docxName = new DocxNameElement(reader);
					items.addItem(new NamedObject("bookmarkStart", docxName));
					break;
				// Five different names parse as DisplacedMarkerElement: bookmarkEnd,
				// moveFromRangeEnd, moveToRangeEnd, commentRangeStart and commentRangeEnd. Only
				// the stored name tells them apart on write.
				case 8:
					DisplacedMarkerElement displacedMarker = new DisplacedMarkerElement(reader);
					items.addItem(new NamedObject("bookmarkEnd", displacedMarker));
					break;
				case 9:
					CommentStamp commentStamp = new CommentStamp(reader);
					items.addItem(new NamedObject("moveFromRangeStart", commentStamp));
					break;
				case 10:
					DisplacedMarkerElement displacedMarker2 = new DisplacedMarkerElement(reader);
					items.addItem(new NamedObject("moveFromRangeEnd", displacedMarker2));
					break;
				case 11:
					CommentStamp commentStamp2 = new CommentStamp(reader);
					items.addItem(new NamedObject("moveToRangeStart", commentStamp2));
					break;
				case 12:
					DisplacedMarkerElement displacedMarker3 = new DisplacedMarkerElement(reader);
					items.addItem(new NamedObject("moveToRangeEnd", displacedMarker3));
					break;
				case 13:
					DisplacedMarkerElement displacedMarker4 = new DisplacedMarkerElement(reader);
					items.addItem(new NamedObject("commentRangeStart", displacedMarker4));
					break;
				case 14:
					DisplacedMarkerElement displacedMarker5 = new DisplacedMarkerElement(reader);
					items.addItem(new NamedObject("commentRangeEnd", displacedMarker5));
					break;
				// From index 15 to 22 the customXml range names alternate: each ...RangeStart
				// parses as Comment2 and the matching ...RangeEnd as ElementId.
				case 15:
					Comment2 comment2 = new Comment2(reader);
					items.addItem(new NamedObject("customXmlInsRangeStart", comment2));
					break;
				case 16:
					ElementId elementId = new ElementId(reader);
					items.addItem(new NamedObject("customXmlInsRangeEnd", elementId));
					break;
				case 17:
					Comment2 comment3 = new Comment2(reader);
					items.addItem(new NamedObject("customXmlDelRangeStart", comment3));
					break;
				case 18:
					ElementId elementId2 = new ElementId(reader);
					items.addItem(new NamedObject("customXmlDelRangeEnd", elementId2));
					break;
				case 19:
					Comment2 comment4 = new Comment2(reader);
					items.addItem(new NamedObject("customXmlMoveFromRangeStart", comment4));
					break;
				case 20:
					ElementId elementId3 = new ElementId(reader);
					items.addItem(new NamedObject("customXmlMoveFromRangeEnd", elementId3));
					break;
				case 21:
					Comment2 comment5 = new Comment2(reader);
					items.addItem(new NamedObject("customXmlMoveToRangeStart", comment5));
					break;
				case 22:
					ElementId elementId4 = new ElementId(reader);
					items.addItem(new NamedObject("customXmlMoveToRangeEnd", elementId4));
					break;
				// The four revision wrappers ins, del, moveFrom and moveTo all share
				// MarkupContainer.
				case 23:
					MarkupContainer markupContainer = new MarkupContainer(reader);
					items.addItem(new NamedObject("ins", markupContainer));
					break;
				case 24:
					MarkupContainer markupContainer2 = new MarkupContainer(reader);
					items.addItem(new NamedObject("del", markupContainer2));
					break;
				case 25:
					MarkupContainer markupContainer3 = new MarkupContainer(reader);
					items.addItem(new NamedObject("moveFrom", markupContainer3));
					break;
				case 26:
					MarkupContainer markupContainer4 = new MarkupContainer(reader);
					items.addItem(new NamedObject("moveTo", markupContainer4));
					break;
				case 27:
					MathParagraph mathParagraph = new MathParagraph(reader);
					items.addItem(new NamedObject("oMathPara", mathParagraph));
					break;
				case 28:
					MathContainer mathContainer = new MathContainer(reader);
					items.addItem(new NamedObject("oMath", mathContainer));
					break;
				case 29:
					SimpleField simpleField = new SimpleField(reader);
					items.addItem(new NamedObject("fldSimple", simpleField));
					break;
				case 30:
					Hyperlink3 hyperlink = new Hyperlink3(reader);
					items.addItem(new NamedObject("hyperlink", hyperlink));
					break;
				case 31:
					RelationshipIdElement2 relationshipId = new RelationshipIdElement2(reader);
					items.addItem(new NamedObject("subDoc", relationshipId));
					break;
				default:
					// Unknown names return false so readChildren can deal with them; every matched
					// case breaks to the shared return true below.
					return false;
				}
				return true;
			}
		});
	}

	public ParagraphContentBlock()
	{
		// Starts with an empty list, so items exist only if they are added elsewhere; writeTo then
		// writes just the wrapper.
		this.initItems();
	}

	private void initItems()
	{
		items = new List<NamedObject>();
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		// A raw iterator is used with the finally block so that, if it implements IDisposable, it
		// is disposed even when a child's writeTo throws.
		Iterator iterator=items.iterator();

		try
		{
			while (iterator.hasNext())
			{
				NamedObject item = (NamedObject)iterator.next();

				// The stored name selects the cast. A name not in the table matches no case, and
				// that item is not written.
				switch (elementNames.indexOf(item.getName()))
				{
				case 0:
					((CustomXmlBlock)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 1:
					((SmartTag)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 2:
					((StructuredDocumentTag)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 3:
					((WordRun)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 4:
					((WTypeElement)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 5:
					((PermissionRange)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 6:
					((BookmarkEndElement)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 7:
					((DocxNameElement)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 8:
					((DisplacedMarkerElement)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 9:
					((CommentStamp)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 10:
					((DisplacedMarkerElement)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 11:
					((CommentStamp)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 12:
					((DisplacedMarkerElement)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 13:
					((DisplacedMarkerElement)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 14:
					((DisplacedMarkerElement)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 15:
					((Comment2)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 16:
					((ElementId)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 17:
					((Comment2)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 18:
					((ElementId)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 19:
					((Comment2)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 20:
					((ElementId)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 21:
					((Comment2)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 22:
					((ElementId)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 23:
					((MarkupContainer)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 24:
					((MarkupContainer)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 25:
					((MarkupContainer)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 26:
					((MarkupContainer)item.getValue()).writeTo("w", writer, item.getName());
					break;
				// Math content is written with the "m" prefix; every other child uses "w".
				case 27:
					((MathParagraph)item.getValue()).writeTo("m", writer, item.getName());
					break;
				case 28:
					((MathContainer)item.getValue()).writeTo("m", writer, item.getName());
					break;
				case 29:
					((SimpleField)item.getValue()).writeTo("w", writer, item.getName());
					break;
				case 30:
					((Hyperlink3)item.getValue()).writeTo("w", writer, item.getName());
					break;
				// The last case needs no break, since nothing follows it in the switch.
				case 31:
					((RelationshipIdElement2)item.getValue()).writeTo("w", writer, item.getName());
				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator,IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		// Closes the wrapper only after every child has been written, so the children nest inside
		// it.
		writer.writeEndElement();
	}
}
