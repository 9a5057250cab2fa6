/*
 * Reads one XML element that holds text-body content into typed fields and writes it back out. The
 * constructor keeps the style:display attribute in a boolean. Declaration children (tracked
 * changes, variables, sequences, user fields, DDE connections, auto-mark file) each go into a
 * single field. Headings, paragraphs, lists, tables, sections, indexes and change markers go into
 * one ordered list. Region paragraphs go into three fields. The shared elementNames table maps
 * each name to the case number that both the reading switch and the writing switch use.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

/// <summary>
/// Represents a container of text content elements and region elements.
/// </summary>
public class ContentContainer extends ElementBase
{
	/**
	 * Set to true by initialize; write emits the attribute only when it is false.
	 */
	private boolean display;
	private TrackChangesElement trackedChanges;
	private VariableDeclarations variableDecls;
	private SequenceDeclList sequenceDecls;
	private FieldDeclarationList userFieldDecls;
	private DdeConnectionList ddeConnectionDecls;
	private XlinkElement2 alphabeticalIndexAutoMarkFile;
	/**
	 * Body items in the order they were read, each tagged with its element name; write uses that
	 * name to pick the cast and as the output local name.
	 */
	private com.belvovio.parser.internal.drawing5.Collections.Generic.List<NamedObject> children;
	/**
	 * The three region lists are read from region-left, region-center and region-right and are
	 * written last, under the style prefix.
	 */
	private ParagraphList regionLeft;
	private ParagraphList regionCenter;
	private ParagraphList regionRight;
	
	/**
	 * Attributes are handled before child elements; any attribute other than style:display makes
	 * the handler return false, marking it unhandled.
	 */
	public ContentContainer(com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 reader)
	{
		initialize();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				// indexOf gives the name's position in elementNames; only position 0 is an
				// attribute, so any other match, such as "h" at 7, falls to default.
				switch (com.belvovio.parser.internal.c.a.s.internal.markup.ContentContainer.elementNames.indexOf(name))
				{
					case 0 :
					{
						display = XmlConvert.toBoolean(value);
						return true;
					}
					default:
					{
						return false;
					}
				}
			}
		});
		// Children are read from the constructor's reader, not the handler's argument.
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 childReader)
			{
				// Positions 1 to 6 set a single declaration field, and a repeated element replaces
				// the earlier one; 7 to 22 append to children; 23 to 25 set a region.
				switch (com.belvovio.parser.internal.c.a.s.internal.markup.ContentContainer.elementNames.indexOf(reader.getName()))
				{
					case 1 :
					{
						trackedChanges = new TrackChangesElement(reader);
						break;
					}
					case 2 :
					{
						variableDecls = new VariableDeclarations(reader);
						break;
					}
					case 3 :
					{
						sequenceDecls = new SequenceDeclList(reader);
						break;
					}
					case 4 :
					{
						userFieldDecls = new FieldDeclarationList(reader);
						break;
					}
					case 5 :
					{
						ddeConnectionDecls = new DdeConnectionList(reader);
						break;
					}
					case 6 :
					{
						alphabeticalIndexAutoMarkFile = new XlinkElement2(reader);
						break;
					}
					case 7 :
					{
						HeadingElement heading = new HeadingElement(reader);
						// The stored name "h" is entry 7 of elementNames, so write maps it back to
						// this same case.
						children.addItem(new NamedObject("h", heading));
						break;
					}
					case 8 :
					{
						Paragraph2 paragraph = new Paragraph2(reader);
						children.addItem(new NamedObject("p", paragraph));
						break;
					}
					case 9 :
					{
						ListStyle2 list = new ListStyle2(reader);
						children.addItem(new NamedObject("list", list));
						break;
					}
					case 10 :
					{
						OdfTable table = new OdfTable(reader);
						children.addItem(new NamedObject("table", table));
						break;
					}
					case 11 :
					{
						StyledElement section = new StyledElement(reader);
						children.addItem(new NamedObject("section", section));
						break;
					}
					case 12 :
					{
						TableOfContents2 toc = new TableOfContents2(reader);
						children.addItem(new NamedObject("table-of-content", toc));
						break;
					}
					case 13 :
					{
						IndexSourceElement illustrationIndex = new IndexSourceElement(reader);
						children.addItem(new NamedObject("illustration-index", illustrationIndex));
						break;
					}
					case 14 :
					{
						TableOfContentSource tableIndex = new TableOfContentSource(reader);
						children.addItem(new NamedObject("table-index", tableIndex));
						break;
					}
					case 15 :
					{
						ObjectIndex objectIndex = new ObjectIndex(reader);
						children.addItem(new NamedObject("object-index", objectIndex));
						break;
					}
					case 16 :
					{
						TextIndexElement userIndex = new TextIndexElement(reader);
						children.addItem(new NamedObject("user-index", userIndex));
						break;
					}
					case 17 :
					{
						IndexSection2 alphabeticalIndex = new IndexSection2(reader);
						children.addItem(new NamedObject("alphabetical-index", alphabeticalIndex));
						break;
					}
					case 18 :
					{
						IndexSection bibliography = new IndexSection(reader);
						children.addItem(new NamedObject("bibliography", bibliography));
						break;
					}
					case 19 :
					{
						OdfTextContainer indexTitle = new OdfTextContainer(reader);
						children.addItem(new NamedObject("index-title", indexTitle));
						break;
					}
					case 20 :
					{
						ChangeIdElement changeId = new ChangeIdElement(reader);
						// The three change markers share ChangeIdElement and differ only by the
						// stored name, which keeps them distinct when written.
						children.addItem(new NamedObject("change", changeId));
						break;
					}
					case 21 :
					{
						ChangeIdElement changeId = new ChangeIdElement(reader);
						children.addItem(new NamedObject("change-start", changeId));
						break;
					}
					case 22 :
					{
						ChangeIdElement changeId = new ChangeIdElement(reader);
						children.addItem(new NamedObject("change-end", changeId));
						break;
					}
					case 23 :
					{
						regionLeft = new ParagraphList(reader);
						break;
					}
					case 24 :
					{
						regionCenter = new ParagraphList(reader);
						break;
					}
					case 25 :
					{
						regionRight = new ParagraphList(reader);
						break;
					}
					default:
					{
						// Covers "style:display" (position 0) and names not in the table; false
						// tells readChildren the element was not consumed here.
						return false;
					}
				}
				return true;
			}
		});
	}
	
	/// <summary>
	/// Creates a new instance of object.
	/// </summary>
	public ContentContainer()
	{
		// Gives display true, an empty children list and null for every other field, so write
		// emits a bare start and end element.
		initialize();
	}
	
	private void initialize()
	{
		display = true;
		children = new com.belvovio.parser.internal.drawing5.Collections.Generic.List<NamedObject>();
	}
	
	@Override
	public void write(String prefix, com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter writer, String localName)
	{
		// Output order is fixed: the display attribute, then declarations, then children in
		// insertion order, then regions, then the end element.
		writer.writeStartElement(prefix, localName, null);
		if (!display)
		{
			// Reached only when display is false, so the value written is always "false"; the
			// default true is left out.
			writer.writeMappedAttribute("style:display", display ? "true" : "false");
		}
		if (trackedChanges != null)
		{
			trackedChanges.writeTo("text", writer, "tracked-changes");
		}
		if (variableDecls != null)
		{
			variableDecls.write("text", writer, "variable-decls");
		}
		if (sequenceDecls != null)
		{
			sequenceDecls.writeElement("text", writer, "sequence-decls");
		}
		if (userFieldDecls != null)
		{
			userFieldDecls.write("text", writer, "user-field-decls");
		}
		if (ddeConnectionDecls != null)
		{
			ddeConnectionDecls.writeElement("text", writer, "dde-connection-decls");
		}
		if (alphabeticalIndexAutoMarkFile != null)
		{
			alphabeticalIndexAutoMarkFile.write("text", writer, "alphabetical-index-auto-mark-file");
		}
		// Walks children in the order the constructor appended them, so the output keeps the input
		// order of body items.
		Iterator<NamedObject> iterator = children.iterator();
		try
		{
			do
			{
				if (!(iterator.hasNext()))
				{
					break;
				}
				NamedObject item = iterator.next();
				// The switch has no default, so a name outside 7 to 22 would write nothing; the
				// constructor adds only names in that range.
				switch (com.belvovio.parser.internal.c.a.s.internal.markup.ContentContainer.elementNames.indexOf(item.getName()))
				{
					case 7 :
					{
						((HeadingElement)item.getValue()).write("text", writer, item.getName());
						break;
					}
					case 8 :
					{
						((Paragraph2)item.getValue()).write("text", writer, item.getName());
						break;
					}
					case 9 :
					{
						((ListStyle2)item.getValue()).write("text", writer, item.getName());
						break;
					}
					case 10 :
					{
						((OdfTable)item.getValue()).writeElement("table", writer, item.getName());
						break;
					}
					case 11 :
					{
						((StyledElement)item.getValue()).writeContent("text", writer, item.getName());
						break;
					}
					case 12 :
					{
						((TableOfContents2)item.getValue()).write("text", writer, item.getName());
						break;
					}
					case 13 :
					{
						((IndexSourceElement)item.getValue()).writeElement("text", writer, item.getName());
						break;
					}
					case 14 :
					{
						((TableOfContentSource)item.getValue()).write("text", writer, item.getName());
						break;
					}
					case 15 :
					{
						((ObjectIndex)item.getValue()).write("text", writer, item.getName());
						break;
					}
					case 16 :
					{
						((TextIndexElement)item.getValue()).writeTo("text", writer, item.getName());
						break;
					}
					case 17 :
					{
						((IndexSection2)item.getValue()).write("text", writer, item.getName());
						break;
					}
					case 18 :
					{
						((IndexSection)item.getValue()).write("text", writer, item.getName());
						break;
					}
					case 19 :
					{
						((OdfTextContainer)item.getValue()).write("text", writer, item.getName());
						break;
					}
					case 20 :
					{
						((ChangeIdElement)item.getValue()).write("text", writer, item.getName());
						break;
					}
					case 21 :
					{
						((ChangeIdElement)item.getValue()).write("text", writer, item.getName());
						break;
					}
					case 22 :
					{
						((ChangeIdElement)item.getValue()).write("text", writer, item.getName());
						break;
					}
				}
			} while(true);
		}
		finally
		{
			// Runs even if a child's write throws, and disposes the iterator only when it
			// implements the library's IDisposable.
			if (ObjectCasts.isDisposable(iterator, com.belvovio.parser.internal.c.a.s.ms.System.IDisposable.class))
			{
				((com.belvovio.parser.internal.c.a.s.ms.System.IDisposable) iterator).dispose();
			}
		}
		if (regionLeft != null)
		{
			// Regions use the "style" prefix, unlike the "text" prefix used for declarations and
			// body items.
			regionLeft.write("style", writer, "region-left");
		}
		if (regionCenter != null)
		{
			regionCenter.write("style", writer, "region-center");
		}
		if (regionRight != null)
		{
			regionRight.write("style", writer, "region-right");
		}
		writer.writeEndElement();
	}
	
	/**
	 * Each entry's index is the case number in both switches, so inserting or reordering entries
	 * shifts every case. Entry 0 is the prefixed attribute name; the rest are element local names.
	 */
	private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable elementNames = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("style:display", 
		"tracked-changes", 
		"variable-decls", 
		"sequence-decls", 
		"user-field-decls", 
		"dde-connection-decls", 
		"alphabetical-index-auto-mark-file", 
		"h", 
		"p", 
		"list", 
		"table", 
		"section", 
		"table-of-content", 
		"illustration-index", 
		"table-index", 
		"object-index", 
		"user-index", 
		"alphabetical-index", 
		"bibliography", 
		"index-title", 
		"change", 
		"change-start", 
		"change-end", 
		"region-left", 
		"region-center", 
		"region-right");
}
