/*
 * Models a table-of-contents-style index element. It reads its scope, its name and a set of
 * boolean text options from attributes, and reads a single title template plus lists of entry
 * templates and source styles from children. One NameTable serves both handlers: indices 0 to 8
 * are attributes and 9 to 11 are children. writeElement omits each option that still equals its
 * initDefaults value, except the index name, which it always writes. Children are then written in
 * a fixed order: the title, every entry template, then every source style.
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

public class TableOfContentsIndex2 extends ElementBase
{
	private int indexScope;
	private boolean relativeTabStopPosition;
	private String indexName;
	private boolean useIndexMarks;
	private boolean useGraphics;
	private boolean useTables;
	private boolean useFloatingFrames;
	private boolean useObjects;
	private boolean copyOutlineLevels;
	private TextStyleProperties titleTemplate;
	private List<TableIndex> entryTemplates;
	private List<TableOfContentsSource> sourceStyles;

	/**
	 * Computed once from IndexScopeConverter. It serves both as the initial scope and as the value
	 * writeElement omits.
	 */
	public static final int DOCUMENT_SCOPE = IndexScopeConverter.parseIndexScope("document");

	/**
	 * The positions must match the case labels in both handlers, so reordering these entries would
	 * misroute attributes and children.
	 */
	private static final NameTable indexKeys = new NameTable("text:index-scope", //0
		"text:relative-tab-stop-position", //1
		"text:index-name", //2
		"text:use-index-marks", //3
		"text:use-graphics", //4
		"text:use-tables", //5
		"text:use-floating-frames", //6
		"text:use-objects", //7
		"text:copy-outline-levels", //8
		"index-title-template", //9
		"user-index-entry-template", //10
		"index-source-styles"); //11

	public TableOfContentsIndex2(final XmlReader2 reader)
	{
		this.initDefaults();
		this.readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(final String localName, final String value)
			{
				switch (indexKeys.indexOf(localName))
				{
					case 0:
					{
						// If the attribute is absent, the scope stays DOCUMENT_SCOPE and is not
						// written back.
						TableOfContentsIndex2.this.indexScope = IndexScopeConverter.parseIndexScope(value);
						return true;
					}
					case 1:
					{
						TableOfContentsIndex2.this.relativeTabStopPosition = XmlConvert.parseBoolean(value);
						return true;
					}
					case 2:
					{
						TableOfContentsIndex2.this.indexName = value;
						return true;
					}
					case 3:
					{
						TableOfContentsIndex2.this.useIndexMarks = XmlConvert.parseBoolean(value);
						return true;
					}
					case 4:
					{
						TableOfContentsIndex2.this.useGraphics = XmlConvert.parseBoolean(value);
						return true;
					}
					case 5:
					{
						TableOfContentsIndex2.this.useTables = XmlConvert.parseBoolean(value);
						return true;
					}
					case 6:
					{
						TableOfContentsIndex2.this.useFloatingFrames = XmlConvert.parseBoolean(value);
						return true;
					}
					case 7:
					{
						TableOfContentsIndex2.this.useObjects = XmlConvert.parseBoolean(value);
						return true;
					}
					case 8:
					{
						TableOfContentsIndex2.this.copyOutlineLevels = XmlConvert.parseBoolean(value);
						return true;
					}
					default:
						return false;
				}
			}
		});
		this.readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(final XmlReader2 child)
			{
				// A repeated index-title-template replaces the earlier one, so the last occurrence
				// wins. Entry templates and source styles are appended in the order they are read.
				switch (indexKeys.indexOf(reader.getLocalName()))
				{
					case 9:
					{
						TableOfContentsIndex2.this.titleTemplate = new TextStyleProperties(reader);
						break;
					}
					case 10:
					{
						TableIndex entry = new TableIndex(reader);
						TableOfContentsIndex2.this.entryTemplates.addItem(entry);
						break;
					}
					case 11:
					{
						TableOfContentsSource source = new TableOfContentsSource(reader);
						TableOfContentsIndex2.this.sourceStyles.addItem(source);
						break;
					}
					default:
						return false;
				}
				// Reached only for recognised children. Unknown names return false in the default
				// case.
				return true;
			}
		});
	}

	public TableOfContentsIndex2()
	{
		this.initDefaults();
	}

	private void initDefaults()
	{
		this.indexScope = DOCUMENT_SCOPE;
		// relativeTabStopPosition is the only flag that defaults to true. The remaining flags
		// default to false, and writeElement relies on these defaults to decide what to omit.
		this.relativeTabStopPosition = true;
		this.useIndexMarks = false;
		this.useGraphics = false;
		this.useTables = false;
		this.useFloatingFrames = false;
		this.useObjects = false;
		this.copyOutlineLevels = false;
		// The lists start empty, so a reader with no matching children still writes cleanly
		// without null checks.
		this.entryTemplates = new List<TableIndex>();
		this.sourceStyles = new List<TableOfContentsSource>();
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		if (this.indexScope != DOCUMENT_SCOPE)
			writer.writeMappedAttribute("text:index-scope", IndexScopeConverter.formatIndexScope(this.indexScope));
		// Written only when the flag is false, so the ternary always yields "false".
		if (!this.relativeTabStopPosition)
			writer.writeMappedAttribute("text:relative-tab-stop-position",
				this.relativeTabStopPosition ? "true" : "false");
		// Always passed to the writer, even when no text:index-name attribute was read.
		writer.writeMappedAttribute("text:index-name", this.indexName);
		// Each use-flag and copyOutlineLevels is written only when true, so each of these
		// ternaries always yields "true".
		if (this.useIndexMarks)
			writer.writeMappedAttribute("text:use-index-marks", this.useIndexMarks ? "true" : "false");
		if (this.useGraphics)
			writer.writeMappedAttribute("text:use-graphics", this.useGraphics ? "true" : "false");
		if (this.useTables)
			writer.writeMappedAttribute("text:use-tables", this.useTables ? "true" : "false");
		if (this.useFloatingFrames)
			writer.writeMappedAttribute("text:use-floating-frames", this.useFloatingFrames ? "true" : "false");
		if (this.useObjects)
			writer.writeMappedAttribute("text:use-objects", this.useObjects ? "true" : "false");
		if (this.copyOutlineLevels)
			writer.writeMappedAttribute("text:copy-outline-levels", this.copyOutlineLevels ? "true" : "false");
		// The title is written before any entry template or source style, whatever order the input
		// had.
		if (this.titleTemplate != null)
			this.titleTemplate.writeElement("text", writer, "index-title-template");
		// Entry templates are written in list order. The finally block disposes the iterator if it
		// is IDisposable, even when a write throws.
		Iterator iterator = this.entryTemplates.iterator();
		try
		{
			while (iterator.hasNext())
			{
				((TableIndex) iterator.next()).writeElement("text", writer, "user-index-entry-template");
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		// A separate iterator for the source styles, each written as text:index-source-styles and
		// disposed in the same way.
		Iterator sourceIterator = this.sourceStyles.iterator();
		try
		{
			while (sourceIterator.hasNext())
			{
				((TableOfContentsSource) sourceIterator.next()).writeElement("text", writer, "index-source-styles");
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(sourceIterator, IDisposable.class))
			{
				((IDisposable) sourceIterator).dispose();
			}
		}
		writer.writeEndElement();
	}
}
