/*
 * Models a page-layout properties element, with its many page, margin, border, padding, print and
 * layout-grid attributes plus child elements. The reading constructor applies defaults and stores
 * each recognised attribute, some as numeric codes or tri-state bytes. It then walks the children,
 * putting background-image, columns and footnote-sep into backgroundImages and every other element
 * into children as AltChunkItem. write mirrors this: it emits an attribute only when its field
 * differs from its default, then the named children with the style prefix, then the other
 * children. The values set by initDefaults therefore mark absent attributes, and the reading and
 * writing code must agree on them.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/// <summary>
/// Element with page layout attributes (page size, margins, borders, padding, layout grid).
/// </summary>
public class PageLayoutProperties extends ElementBase
{
	/**
	 * String attributes are kept exactly as read, with no unit or range checks. null means the
	 * attribute is absent and will not be written.
	 */
	private String pageWidth;
	private String pageHeight;
	private String numFormat;
	/**
	 * Tri-state flag: -1 means not set, 1 is written as "true", and any other value is written as
	 * "false".
	 */
	private byte numLetterSync;
	private String numPrefix;
	private String numSuffix;
	private String paperTrayName;
	/**
	 * Numeric code from PrintOrientation.parse. 0 is the default and is never written, so an input
	 * value that parses to 0 is dropped on output.
	 */
	private int printOrientation;
	private String marginLeft;
	private String marginRight;
	private String marginTop;
	private String marginBottom;
	private String margin;
	private String border;
	private String borderTop;
	private String borderBottom;
	private String borderLeft;
	private String borderRight;
	private String borderLineWidth;
	private String borderLineWidthTop;
	private String borderLineWidthBottom;
	private String borderLineWidthLeft;
	private String borderLineWidthRight;
	private String padding;
	private String paddingTop;
	private String paddingBottom;
	private String paddingLeft;
	private String paddingRight;
	private String shadow;
	private String backgroundColor;
	private String registerTruthRefStyleName;
	private String print;
	private int printPageOrder;
	private String firstPageNumber;
	private String scaleTo;
	/**
	 * Holds an unsigned 32-bit value in a long. 4294967295, the largest such value, marks it as
	 * unset.
	 */
	private long scaleToPages;
	private int tableCentering;
	private String footnoteMaxHeight;
	private int writingMode;
	private int layoutGridMode;
	private String layoutGridBaseHeight;
	private String layoutGridRubyHeight;
	private long layoutGridLines;
	private String layoutGridColor;
	private byte layoutGridRubyBelow;
	private byte layoutGridPrint;
	private byte layoutGridDisplay;
	/**
	 * Holds every recognised named child (background-image, columns and footnote-sep). Each is
	 * wrapped in a NamedObject whose name later picks both the cast and the element name in write.
	 */
	private List<NamedObject> backgroundImages;
	/**
	 * Holds every other child element as an AltChunkItem, in reading order. These are written
	 * after all of backgroundImages.
	 */
	private List<AltChunkItem> children;

	public PageLayoutProperties(final XmlReader2 reader)
	{
		{
			final PageLayoutProperties self = this;

			// Defaults must be in place before attributes are read, because a missing attribute
			// leaves its field untouched and write treats the default as absent.
			initDefaults();
			readAttributes(reader, new AttributeHandler()
			{
				@Override
				@SuppressWarnings("ControlFlowStatementWithoutBraces")
				public boolean handle(String name, String value)
				{
					// One NameTable holds the attribute names at indices 0 to 46 and the child
					// names at 47 to 49. Its index therefore serves as the key both for this
					// attribute switch and for the child switch below.
					switch (PageLayoutProperties.attributeNames.indexOf(name))
					{
						case 0:
						{
							self.pageWidth = value;
							return true;
						}

						case 1:
						{
							self.pageHeight = value;
							return true;
						}

						case 2:
						{
							self.numFormat = value;
							return true;
						}

						case 3:
						{
							// parseBoolean yields the byte tri-state stored here. write only
							// checks whether the value is -1, 1 or something else.
							self.numLetterSync = parseBoolean(value);
							return true;
						}

						case 4:
						{
							self.numPrefix = value;
							return true;
						}

						case 5:
						{
							self.numSuffix = value;
							return true;
						}

						case 6:
						{
							self.paperTrayName = value;
							return true;
						}

						case 7:
						{
							// Each enumerated attribute is stored as a code from its helper's
							// parse and turned back into text by the matching format in write.
							self.printOrientation = PrintOrientation.parse(value);
							return true;
						}

						case 8:
						{
							self.marginLeft = value;
							return true;
						}

						case 9:
						{
							self.marginRight = value;
							return true;
						}

						case 10:
						{
							self.marginTop = value;
							return true;
						}

						case 11:
						{
							self.marginBottom = value;
							return true;
						}

						case 12:
						{
							self.margin = value;
							return true;
						}

						case 13:
						{
							self.border = value;
							return true;
						}

						case 14:
						{
							self.borderTop = value;
							return true;
						}

						case 15:
						{
							self.borderBottom = value;
							return true;
						}

						case 16:
						{
							self.borderLeft = value;
							return true;
						}

						case 17:
						{
							self.borderRight = value;
							return true;
						}

						case 18:
						{
							self.borderLineWidth = value;
							return true;
						}

						case 19:
						{
							self.borderLineWidthTop = value;
							return true;
						}

						case 20:
						{
							self.borderLineWidthBottom = value;
							return true;
						}

						case 21:
						{
							self.borderLineWidthLeft = value;
							return true;
						}

						case 22:
						{
							self.borderLineWidthRight = value;
							return true;
						}

						case 23:
						{
							self.padding = value;
							return true;
						}

						case 24:
						{
							self.paddingTop = value;
							return true;
						}

						case 25:
						{
							self.paddingBottom = value;
							return true;
						}

						case 26:
						{
							self.paddingLeft = value;
							return true;
						}

						case 27:
						{
							self.paddingRight = value;
							return true;
						}

						case 28:
						{
							self.shadow = value;
							return true;
						}

						case 29:
						{
							self.backgroundColor = value;
							return true;
						}

						case 30:
						{
							self.registerTruthRefStyleName = value;
							return true;
						}

						case 31:
						{
							self.print = value;
							return true;
						}

						case 32:
						{
							self.printPageOrder = PrintPageOrder.parse(value);
							return true;
						}

						case 33:
						{
							self.firstPageNumber = value;
							return true;
						}

						case 34:
						{
							self.scaleTo = value;
							return true;
						}

						case 35:
						{
							// Stored as a long so the full unsigned 32-bit range fits. write masks
							// it to 32 bits before comparing it with the unset marker.
							self.scaleToPages = parseUnsignedInt(value);
							return true;
						}

						case 36:
						{
							self.tableCentering = com.belvovio.parser.internal.c.a.s.internal.markup.TableCentering.parse(value);
							return true;
						}

						case 37:
						{
							self.footnoteMaxHeight = value;
							return true;
						}

						case 38:
						{
							// style:writing-mode is parsed with the text-direction helper and
							// written back with formatTextDirection.
							self.writingMode = TextDirections.parseTextDirection(value);
							return true;
						}

						case 39:
						{
							self.layoutGridMode = LayoutGridMode.parse(value);
							return true;
						}

						case 40:
						{
							self.layoutGridBaseHeight = value;
							return true;
						}

						case 41:
						{
							self.layoutGridRubyHeight = value;
							return true;
						}

						case 42:
						{
							self.layoutGridLines = parseUnsignedInt(value);
							return true;
						}

						case 43:
						{
							self.layoutGridColor = value;
							return true;
						}

						case 44:
						{
							self.layoutGridRubyBelow = parseBoolean(value);
							return true;
						}

						case 45:
						{
							self.layoutGridPrint = parseBoolean(value);
							return true;
						}

						case 46:
						{
							self.layoutGridDisplay = parseBoolean(value);
							return true;
						}

						// An unrecognised attribute returns false. Its value is not stored in any
						// field and so is never written back.
						default:
						{
							return false;
						}
					}
				}
			});
		}
		// An empty element has no children and no end tag to search for, so reading stops after
		// the attributes.
		if (reader.isEmptyElement())
		{
			return;
		}

		// Saved so the loop can recognise this element's own end tag, since children may have end
		// tags with other names.
		String endName = reader.getLocalName();

		// Reads child elements until the end element with the same name (node type 15: end element, 1: element).
		boolean added = false;
		// After a generic child has been parsed, added is true, and a false isAtEnd keeps the loop
		// going without calling hasMore. In every other case hasMore decides whether the loop
		// continues.
		while ((added && !reader.isAtEnd()) || reader.hasMore())
		{
			// Only this element's own end tag stops the loop. An end tag with any other name is
			// passed over.
			if (reader.getNodeType() == 15 && StringHelper.equals(reader.getLocalName(), endName))
			{
				break;
			}

			// Reset on every pass, so only the default branch, which builds an AltChunkItem,
			// changes how the next loop condition is evaluated.
			added = false;
			// Nodes that are not elements, such as text or end tags with other names, are not
			// stored.
			if (reader.getNodeType() == 1)
			{
				// Child names are looked up in the same table as the attributes, so only indices
				// 47 to 49 select a typed child. An element whose name matches an attribute name
				// also falls to the default branch.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					// Each typed child parses its own subtree from the reader and is wrapped with
					// its element name, which write later switches on.
					case 47:
					{
						ImageFillStyle imageFill = new ImageFillStyle(reader);
						this.backgroundImages.addItem(new NamedObject("background-image", imageFill));
						continue;
					}

					case 48:
					{
						Columns columns = new Columns(reader);
						this.backgroundImages.addItem(new NamedObject("columns", columns));
						continue;
					}

					case 49:
					{
						LineSeparator lineSeparator = new LineSeparator(reader);
						this.backgroundImages.addItem(new NamedObject("footnote-sep", lineSeparator));
						continue;
					}

					// Every other element is kept as an AltChunkItem, so unrecognised children are
					// stored in order rather than lost.
					default:
					{
						AltChunkItem child = new AltChunkItem(reader);
						this.children.addItem(child);
						added = true;
						continue;
					}
				}
			}
		}
	}

	/**
	 * Order matters here: the case numbers above and in write are positions in this list, so
	 * inserting a name shifts every index after it.
	 */
	private static final NameTable attributeNames = new NameTable("fo:page-width", "fo:page-height", "style:num-format", "style:num-letter-sync", "style:num-prefix", "style:num-suffix", "style:paper-tray-name", "style:print-orientation", "fo:margin-left", "fo:margin-right", "fo:margin-top", "fo:margin-bottom", "fo:margin", "fo:border", "fo:border-top", "fo:border-bottom", "fo:border-left", "fo:border-right", "style:border-line-width", "style:border-line-width-top", "style:border-line-width-bottom", "style:border-line-width-left", "style:border-line-width-right", "fo:padding", "fo:padding-top", "fo:padding-bottom", "fo:padding-left", "fo:padding-right", "style:shadow", "fo:background-color", "style:register-truth-ref-style-name", "style:print", "style:print-page-order", "style:first-page-number", "style:scale-to", "style:scale-to-pages", "style:table-centering", "style:footnote-max-height", "style:writing-mode", "style:layout-grid-mode", "style:layout-grid-base-height", "style:layout-grid-ruby-height", "style:layout-grid-lines", "style:layout-grid-color", "style:layout-grid-ruby-below", "style:layout-grid-print", "style:layout-grid-display", "background-image", "columns", "footnote-sep");

	/// <summary>
	/// Initializes a new instance of the PageLayoutProperties class. 
	/// </summary>
	public PageLayoutProperties()
	{
		// Uses the same defaults as the reading constructor, so a new instance writes no
		// attributes and no children.
		initDefaults();
	}

	@SuppressWarnings("ControlFlowStatementWithoutBraces")
	private void initDefaults()
	{
		// Each -1 here marks a tri-state flag as not set. write omits a flag only while it is
		// still -1.
		this.numLetterSync = (byte) -1;
		this.printOrientation = 0;
		this.printPageOrder = 0;
		// Both unsigned counts start at the unset marker, so only a parsed value can make them
		// appear in the output.
		this.scaleToPages = 4294967295L;
		this.tableCentering = 0;
		this.writingMode = 0;
		this.layoutGridMode = 0;
		this.layoutGridLines = 4294967295L;
		this.layoutGridRubyBelow = (byte) -1;
		this.layoutGridPrint = (byte) -1;
		this.layoutGridDisplay = (byte) -1;
		// Both lists are created here, before any child is read, because the reading loop appends
		// to them directly.
		this.backgroundImages = new List<NamedObject>();
		this.children = new List<AltChunkItem>();
	}

	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName)
	{
		// Attributes are written in attributeNames order, each guarded by its own default test,
		// and all of them before any child element.
		writer.writeStartElement(prefix, localName, null);
		if (this.pageWidth != null)
		{
			writer.writeMappedAttribute("fo:page-width", this.pageWidth);
		}
		if (this.pageHeight != null)
		{
			writer.writeMappedAttribute("fo:page-height", this.pageHeight);
		}
		if (this.numFormat != null)
		{
			writer.writeMappedAttribute("style:num-format", this.numFormat);
		}
		// Always written as the word true or false, never as 1 or 0.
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
		if (this.paperTrayName != null)
		{
			writer.writeMappedAttribute("style:paper-tray-name", this.paperTrayName);
		}
		// PrintOrientation.format turns the stored code back into text. Only non-zero codes reach
		// it.
		if (this.printOrientation != 0)
		{
			writer.writeMappedAttribute("style:print-orientation", PrintOrientation.format(this.printOrientation));
		}
		if (this.marginLeft != null)
		{
			writer.writeMappedAttribute("fo:margin-left", this.marginLeft);
		}
		if (this.marginRight != null)
		{
			writer.writeMappedAttribute("fo:margin-right", this.marginRight);
		}
		if (this.marginTop != null)
		{
			writer.writeMappedAttribute("fo:margin-top", this.marginTop);
		}
		if (this.marginBottom != null)
		{
			writer.writeMappedAttribute("fo:margin-bottom", this.marginBottom);
		}
		if (this.margin != null)
		{
			writer.writeMappedAttribute("fo:margin", this.margin);
		}
		if (this.border != null)
		{
			writer.writeMappedAttribute("fo:border", this.border);
		}
		if (this.borderTop != null)
		{
			writer.writeMappedAttribute("fo:border-top", this.borderTop);
		}
		if (this.borderBottom != null)
		{
			writer.writeMappedAttribute("fo:border-bottom", this.borderBottom);
		}
		if (this.borderLeft != null)
		{
			writer.writeMappedAttribute("fo:border-left", this.borderLeft);
		}
		if (this.borderRight != null)
		{
			writer.writeMappedAttribute("fo:border-right", this.borderRight);
		}
		if (this.borderLineWidth != null)
		{
			writer.writeMappedAttribute("style:border-line-width", this.borderLineWidth);
		}
		if (this.borderLineWidthTop != null)
		{
			writer.writeMappedAttribute("style:border-line-width-top", this.borderLineWidthTop);
		}
		if (this.borderLineWidthBottom != null)
		{
			writer.writeMappedAttribute("style:border-line-width-bottom", this.borderLineWidthBottom);
		}
		if (this.borderLineWidthLeft != null)
		{
			writer.writeMappedAttribute("style:border-line-width-left", this.borderLineWidthLeft);
		}
		if (this.borderLineWidthRight != null)
		{
			writer.writeMappedAttribute("style:border-line-width-right", this.borderLineWidthRight);
		}
		if (this.padding != null)
		{
			writer.writeMappedAttribute("fo:padding", this.padding);
		}
		if (this.paddingTop != null)
		{
			writer.writeMappedAttribute("fo:padding-top", this.paddingTop);
		}
		if (this.paddingBottom != null)
		{
			writer.writeMappedAttribute("fo:padding-bottom", this.paddingBottom);
		}
		if (this.paddingLeft != null)
		{
			writer.writeMappedAttribute("fo:padding-left", this.paddingLeft);
		}
		if (this.paddingRight != null)
		{
			writer.writeMappedAttribute("fo:padding-right", this.paddingRight);
		}
		if (this.shadow != null)
		{
			writer.writeMappedAttribute("style:shadow", this.shadow);
		}
		if (this.backgroundColor != null)
		{
			writer.writeMappedAttribute("fo:background-color", this.backgroundColor);
		}
		if (this.registerTruthRefStyleName != null)
		{
			writer.writeMappedAttribute("style:register-truth-ref-style-name", this.registerTruthRefStyleName);
		}
		if (this.print != null)
		{
			writer.writeMappedAttribute("style:print", this.print);
		}
		if (this.printPageOrder != 0)
		{
			writer.writeMappedAttribute("style:print-page-order", PrintPageOrder.format(this.printPageOrder));
		}
		if (this.firstPageNumber != null)
		{
			writer.writeMappedAttribute("style:first-page-number", this.firstPageNumber);
		}
		if (this.scaleTo != null)
		{
			writer.writeMappedAttribute("style:scale-to", this.scaleTo);
		}
		// The low 32 bits are compared with the unset marker. Example: scale-to-pages="3" leaves
		// 3, which is not 4294967295, so formatUnsigned writes "3". If the attribute was absent,
		// the field keeps the marker and the attribute is skipped.
		if ((this.scaleToPages & 0xFFFFFFFFL) != 4294967295L)
		{
			writer.writeMappedAttribute("style:scale-to-pages", XmlConvert.formatUnsigned(this.scaleToPages));
		}
		if (this.tableCentering != 0)
		{
			writer.writeMappedAttribute("style:table-centering", TableCentering.format(this.tableCentering));
		}
		if (this.footnoteMaxHeight != null)
		{
			writer.writeMappedAttribute("style:footnote-max-height", this.footnoteMaxHeight);
		}
		if (this.writingMode != 0)
		{
			writer.writeMappedAttribute("style:writing-mode", TextDirections.formatTextDirection(this.writingMode));
		}
		if (this.layoutGridMode != 0)
		{
			writer.writeMappedAttribute("style:layout-grid-mode", LayoutGridMode.format(this.layoutGridMode));
		}
		if (this.layoutGridBaseHeight != null)
		{
			writer.writeMappedAttribute("style:layout-grid-base-height", this.layoutGridBaseHeight);
		}
		if (this.layoutGridRubyHeight != null)
		{
			writer.writeMappedAttribute("style:layout-grid-ruby-height", this.layoutGridRubyHeight);
		}
		// Applies the same unset test as scale-to-pages, here to the layout-grid line count.
		if ((this.layoutGridLines & 0xFFFFFFFFL) != 4294967295L)
		{
			writer.writeMappedAttribute("style:layout-grid-lines", XmlConvert.formatUnsigned(this.layoutGridLines));
		}
		if (this.layoutGridColor != null)
		{
			writer.writeMappedAttribute("style:layout-grid-color", this.layoutGridColor);
		}
		// The three layout-grid flags use the same -1 / 1 / other scheme as num-letter-sync.
		if (this.layoutGridRubyBelow != -1)
		{
			writer.writeMappedAttribute("style:layout-grid-ruby-below", this.layoutGridRubyBelow == 1 ? "true" : "false");
		}
		if (this.layoutGridPrint != -1)
		{
			writer.writeMappedAttribute("style:layout-grid-print", this.layoutGridPrint == 1 ? "true" : "false");
		}
		if (this.layoutGridDisplay != -1)
		{
			writer.writeMappedAttribute("style:layout-grid-display", this.layoutGridDisplay == 1 ? "true" : "false");
		}
		// Named children come first, each with the style prefix and its stored element name, in
		// the order they were read among themselves.
		Iterator<NamedObject> iterator = this.backgroundImages.iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject entry = iterator.next();
				// The stored name is looked up again to pick the cast. It matches one of indices
				// 47 to 49 because the reading loop adds entries only under those three names.
				switch (attributeNames.indexOf(entry.getName()))
				{
					case 47:
					{
						((ImageFillStyle) entry.getValue()).write("style", writer, entry.getName());
						break;
					}

					case 48:
					{
						((Columns) entry.getValue()).write("style", writer, entry.getName());
						break;
					}

					case 49:
					{
						((LineSeparator) entry.getValue()).write("style", writer, entry.getName());
						break;
					}

					// Reached only by an entry whose name is none of the three. Such an entry is
					// skipped, not written.
					default:
					{
						break;
					}
				}
			}
		}
		finally
		{
			// The iterator is disposed in finally when it implements IDisposable, even if a
			// child's write throws.
			if (ObjectCasts.isInstance(iterator, IDisposable.class))
			{
				((IDisposable) (iterator)).dispose();
			}
		}
		// Generic children are written after all named ones. A generic child that came before a
		// named one in the input therefore follows it on output.
		Iterator<AltChunkItem> iterator2 = this.children.iterator();
		try
		{
			while (iterator2.hasNext())
			{
				AltChunkItem child = iterator2.next();
				// An empty prefix and local name are passed, unlike the named children, which get
				// style and their own name.
				child.write("", writer, "");
			}
		}
		finally
		{
			if (ObjectCasts.isInstance(iterator2, IDisposable.class))
			{
				((IDisposable) (iterator2)).dispose();
			}
		}
		writer.endElement();
	}

	/// <summary>
	/// Gets or sets fo:page-width attribute.
	/// </summary>
	public final String getPageWidth()
	{
		// Returns the raw attribute text, or null when the attribute was neither read nor set.
		return this.pageWidth;
	}

	public final void setPageWidth(String value)
	{
		// Setting null removes fo:page-width from the output. Any other value is written verbatim.
		this.pageWidth = value;
	}

	/// <summary>
	/// Gets or sets fo:page-height attribute.
	/// </summary>
	public final String getPageHeight()
	{
		return this.pageHeight;
	}

	public final void setPageHeight(String value)
	{
		this.pageHeight = value;
	}

	/// <summary>
	/// Gets or sets style:print-orientation attribute.
	/// </summary>
	public final int getPrintOrientation()
	{
		return this.printOrientation;
	}

	/**
	 * Takes a PrintOrientation code. Setting 0 makes write omit style:print-orientation.
	 */
	public final void setPrintOrientation(int value)
	{
		this.printOrientation = value;
	}
}
