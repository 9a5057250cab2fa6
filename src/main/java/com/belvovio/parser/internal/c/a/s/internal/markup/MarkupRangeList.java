/*
 * Reads an element whose children are runs, proofing marks, permission, bookmark, move, comment
 * and custom XML range markers, revision containers and math. All of them are kept in one list of
 * name/value pairs in document order and written back in that order. The reading constructor looks
 * up each child's local name in attributeKeys to build the matching element class. write looks up
 * the stored name in the same table to cast the value back and choose its prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Element holding an ordered list of run, range-marker, revision and math children.
 */
public class MarkupRangeList extends ElementBase
{
	/**
	 * initialize has to run before readChildren, because the handler appends to children and would
	 * otherwise find a null list.
	 */
	public MarkupRangeList(final com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 reader)
	{
			initialize();
		
			// Read children
			readChildren(reader,
				new ElementBase. ElementHandler()
			{
				@Override
				public boolean handle(com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 childReader)
				{
					// The child's local name is looked up in attributeKeys, whose 26 entries are
					// the accepted child names; the index selects the case, so the table order and
					// these case numbers must match.
					switch (attributeKeys.indexOf(reader.getLocalName()))
					{
						case 0: // r
						{
							// Each child is wrapped in a NamedObject with its element name; write
							// later uses that name both to choose the cast and as the name of the
							// written element.
							WordRun wordRun = new WordRun(reader);
							children.addItem( new  NamedObject ("r", wordRun));
							break;
						}
						case 1: // proofErr
						{
							WTypeElement wTypeElement = new WTypeElement(reader);
							children.addItem( new  NamedObject ("proofErr", wTypeElement));
							break;
						}
						case 2: // permStart
						{
							PermissionRange permissionRange = new PermissionRange(reader);
							children.addItem( new  NamedObject ("permStart", permissionRange));
							break;
						}
						case 3: // permEnd
						{
							// permEnd is stored as a BookmarkEndElement, and write casts it back
							// to that class; if the class built here and the cast in write
							// disagree, a ClassCastException is thrown.
							BookmarkEndElement bookmarkEnd = new BookmarkEndElement(reader);
							children.addItem( new  NamedObject ("permEnd", bookmarkEnd));
							break;
						}
						case 4: // bookmarkStart
						{
							// bookmarkStart is read as DocxNameElement, while bookmarkEnd uses
							// DisplacedMarkerElement; write relies on this pairing of name and
							// class.
							DocxNameElement docxName = new DocxNameElement(reader);
							children.addItem( new  NamedObject ("bookmarkStart", docxName));
							break;
						}
						case 5: // bookmarkEnd
						{
							DisplacedMarkerElement displacedMarker = new DisplacedMarkerElement(reader);
							children.addItem( new  NamedObject ("bookmarkEnd", displacedMarker));
							break;
						}
						case 6: // moveFromRangeStart
						{
							// Both move range starts are read as CommentStamp, and both move range
							// ends as DisplacedMarkerElement.
							CommentStamp commentStamp = new CommentStamp(reader);
							children.addItem( new  NamedObject ("moveFromRangeStart", commentStamp));
							break;
						}
						case 7: // moveFromRangeEnd
						{
							DisplacedMarkerElement displacedMarker = new DisplacedMarkerElement(reader);
							children.addItem( new  NamedObject ("moveFromRangeEnd", displacedMarker));
							break;
						}
						case 8: // moveToRangeStart
						{
							CommentStamp commentStamp = new CommentStamp(reader);
							children.addItem( new  NamedObject ("moveToRangeStart", commentStamp));
							break;
						}
						case 9: // moveToRangeEnd
						{
							DisplacedMarkerElement displacedMarker = new DisplacedMarkerElement(reader);
							children.addItem( new  NamedObject ("moveToRangeEnd", displacedMarker));
							break;
						}
						case 10: // commentRangeStart
						{
							// Comment range start and end both use DisplacedMarkerElement, the
							// same class as the bookmark and move range ends.
							DisplacedMarkerElement displacedMarker = new DisplacedMarkerElement(reader);
							children.addItem( new  NamedObject ("commentRangeStart", displacedMarker));
							break;
						}
						case 11: // commentRangeEnd
						{
							DisplacedMarkerElement displacedMarker = new DisplacedMarkerElement(reader);
							children.addItem( new  NamedObject ("commentRangeEnd", displacedMarker));
							break;
						}
						case 12: // customXmlInsRangeStart
						{
							// The four custom XML range kinds follow one pattern: starts become
							// Comment2 and ends become ElementId.
							Comment2 comment2 = new Comment2(reader);
							children.addItem( new  NamedObject ("customXmlInsRangeStart", comment2));
							break;
						}
						case 13: // customXmlInsRangeEnd
						{
							ElementId elementId = new ElementId(reader);
							children.addItem( new  NamedObject ("customXmlInsRangeEnd", elementId));
							break;
						}
						case 14: // customXmlDelRangeStart
						{
							Comment2 comment2 = new Comment2(reader);
							children.addItem( new  NamedObject ("customXmlDelRangeStart", comment2));
							break;
						}
						case 15: // customXmlDelRangeEnd
						{
							ElementId elementId = new ElementId(reader);
							children.addItem( new  NamedObject ("customXmlDelRangeEnd", elementId));
							break;
						}
						case 16: // customXmlMoveFromRangeStart
						{
							Comment2 comment2 = new Comment2(reader);
							children.addItem( new  NamedObject ("customXmlMoveFromRangeStart", comment2));
							break;
						}
						case 17: // customXmlMoveFromRangeEnd
						{
							ElementId elementId = new ElementId(reader);
							children.addItem( new  NamedObject ("customXmlMoveFromRangeEnd", elementId));
							break;
						}
						case 18: // customXmlMoveToRangeStart
						{
							Comment2 comment2 = new Comment2(reader);
							children.addItem( new  NamedObject ("customXmlMoveToRangeStart", comment2));
							break;
						}
						case 19: // customXmlMoveToRangeEnd
						{
							ElementId elementId = new ElementId(reader);
							children.addItem( new  NamedObject ("customXmlMoveToRangeEnd", elementId));
							break;
						}
						case 20: // ins
						{
							// The four revision containers ins, del, moveFrom and moveTo are all
							// read as MarkupContainer.
							MarkupContainer markupContainer = new MarkupContainer(reader);
							children.addItem( new  NamedObject ("ins", markupContainer));
							break;
						}
						case 21: // del
						{
							MarkupContainer markupContainer = new MarkupContainer(reader);
							children.addItem( new  NamedObject ("del", markupContainer));
							break;
						}
						case 22: // moveFrom
						{
							MarkupContainer markupContainer = new MarkupContainer(reader);
							children.addItem( new  NamedObject ("moveFrom", markupContainer));
							break;
						}
						case 23: // moveTo
						{
							MarkupContainer markupContainer = new MarkupContainer(reader);
							children.addItem( new  NamedObject ("moveTo", markupContainer));
							break;
						}
						case 24: // oMathPara
						{
							// oMathPara and oMath go to different classes, MathParagraph and
							// MathContainer, and write gives both the m prefix.
							MathParagraph mathParagraph = new MathParagraph(reader);
							children.addItem( new  NamedObject ("oMathPara", mathParagraph));
							break;
						}
						case 25: // oMath
						{
							MathContainer mathContainer = new MathContainer(reader);
							children.addItem( new  NamedObject ("oMath", mathContainer));
							break;
						}
						// A name with no case returns false: the child is not added to children,
						// and readChildren decides what happens to it.
						default:
							return false;
					}
					// Every recognised child reaches this return after its break, which tells
					// readChildren the child was consumed.
					return true;
				}
			});
		
	}
	
	/**
	 * Starts with an empty list, so write emits only the start and end of the element.
	 */
	public MarkupRangeList()
	{
		initialize();
	}
	
	private void initialize()
	{
		children = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<NamedObject>();
	}

	@Override
	public void write(final String prefix, final TransitionalUriWriter writer, final String name)
	{
		// Only the outer element uses the caller's prefix; each child gets a fixed prefix chosen
		// below.
		writer.writeStartElement(prefix, name, null);
		{
			// The loop follows the list, not the order of the cases, so output keeps the read
			// order; for example, r, bookmarkStart, r is written back as r, bookmarkStart, r.
			Iterator iterator = children.iterator();
			try
			{
				while (iterator.hasNext())
				{
					NamedObject obj = (NamedObject) iterator.next();
					// children only receives names from attributeKeys, so each stored name finds
					// its index here; a name with no matching case would write nothing.
					switch (attributeKeys.indexOf(obj.getName()))
					{
						
						// Each case casts to the class the reader built for that name and writes
						// it with the w prefix, using the stored name as the element name.
						case 4: // bookmarkStart
						{
							((DocxNameElement)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 5: // bookmarkEnd
						{
							((DisplacedMarkerElement)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 10: // commentRangeStart
						{
							((DisplacedMarkerElement)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 11: // commentRangeEnd
						{
							((DisplacedMarkerElement)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 14: // customXmlDelRangeStart
						{
							((Comment2)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 15: // customXmlDelRangeEnd
						{
							((ElementId)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 12: // customXmlInsRangeStart
						{
							((Comment2)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 13: // customXmlInsRangeEnd
						{
							((ElementId)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 16: // customXmlMoveFromRangeStart
						{
							((Comment2)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 17: // customXmlMoveFromRangeEnd
						{
							((ElementId)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 18: // customXmlMoveToRangeStart
						{
							((Comment2)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 19: // customXmlMoveToRangeEnd
						{
							((ElementId)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 21: // del
						{
							((MarkupContainer)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 20: // ins
						{
							((MarkupContainer)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 22: // moveFrom
						{
							((MarkupContainer)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 7: // moveFromRangeEnd
						{
							((DisplacedMarkerElement)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 6: // moveFromRangeStart
						{
							((CommentStamp)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 23: // moveTo
						{
							((MarkupContainer)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 9: // moveToRangeEnd
						{
							((DisplacedMarkerElement)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 8: // moveToRangeStart
						{
							((CommentStamp)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						// The two math cases are the only ones that write with the m prefix
						// instead of w.
						case 25: // oMath
						{
							((MathContainer)obj.getValue()).write("m", writer, obj.getName());
							break;
						}
						
						case 24: // oMathPara
						{
							((MathParagraph)obj.getValue()).write("m", writer, obj.getName());
							break;
						}
						
						case 3: // permEnd
						{
							((BookmarkEndElement)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 2: // permStart
						{
							((PermissionRange)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 1: // proofErr
						{
							((WTypeElement)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
						case 0: // r
						{
							((WordRun)obj.getValue()).write("w", writer, obj.getName());
							break;
						}
						
					}
				}
			}
			finally
			{
				// The iterator is disposed in finally when it implements IDisposable, even if a
				// child's write throws.
				if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
				{
					((IDisposable) iterator).dispose();
				}
			}
		}
		
		// The outer element is closed only after every child has been written.
		writer.writeEndElement();
	}
	
	/**
	 * The order of names here sets the case numbers in both switches; inserting or reordering an
	 * entry shifts every index after it.
	 */
	private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable attributeKeys = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("r", "proofErr", "permStart", "permEnd", "bookmarkStart", "bookmarkEnd", "moveFromRangeStart", "moveFromRangeEnd", "moveToRangeStart", "moveToRangeEnd", "commentRangeStart", "commentRangeEnd", "customXmlInsRangeStart", "customXmlInsRangeEnd", "customXmlDelRangeStart", "customXmlDelRangeEnd", "customXmlMoveFromRangeStart", "customXmlMoveFromRangeEnd", "customXmlMoveToRangeStart", "customXmlMoveToRangeEnd", "ins", "del", "moveFrom", "moveTo", "oMathPara", "oMath");
	
	/**
	 * Holds name/value pairs in document order; each name is an attributeKeys entry, and that name
	 * fixes the class of its value.
	 */
	private com.belvovio.parser.internal.drawing5.Collections.Generic.List<NamedObject> children;
	
}
