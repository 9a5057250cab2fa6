/*
 * Forwards layout-walk events to a wordDocument target, filtering some of them, and exposes its
 * state through name-based dispatch. Section, region, block, table and row events pass straight
 * through. Images pass only when marked as background, page starts only when the column's top line
 * has a format, page ends only for non-empty pages with text, and cells only when non-null. The
 * previosPageWidth and previosPageHeight fields start at the page defaults and can be read or
 * written either as doubles or as objects. Names not matched here fall through to BaseVisitor.
 */
package com.belvovio.parser.internal.visitor2;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.dispatch.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.dispatch.DispatchContext;
import com.belvovio.parser.internal.c.a.p.internal.dispatch.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout8.PageContainer;
import com.belvovio.parser.internal.c.a.p.internal.layout8.PageDefaults;
import com.belvovio.parser.internal.c.a.p.internal.layout8.SectionInfo;
import com.belvovio.parser.internal.c.a.p.internal.layout8.StyleSheet;
import com.belvovio.parser.internal.c.a.p.internal.lines.ImageElement;
import com.belvovio.parser.internal.list.ListLevel;
import com.belvovio.parser.internal.c.a.p.internal.table.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.layout.table.TextSection;
import com.belvovio.parser.internal.c.a.p.internal.word.ColorHelper2;

public class WordVisitorProxy extends BaseVisitor
{
	public double previousPageWidth;
	public double previousPageHeight;
	public ColorHelper2 wordDocument;
	public StyleSheet parentDocument;

	/**
	 * Leaves every field unset. Only the other constructor runs initialize.
	 */
	public WordVisitorProxy(DispatchContext context)
	{
		super(DispatchContext.EMPTY);
	}

	public WordVisitorProxy(ColorHelper2 wordDocument)
	{
		super(DispatchContext.EMPTY);
		WordVisitorProxy.initialize(this, wordDocument);
	}

	protected static void initialize(WordVisitorProxy self, ColorHelper2 wordDocument)
	{
		// The page size is seeded from the page defaults before the base setup runs, and the
		// target document is stored last.
		self.previousPageHeight = PageDefaults.defaultHeight;
		self.previousPageWidth = PageDefaults.defaultWidth;
		BaseVisitor.initialize(self);
		self.wordDocument = wordDocument;
	}

	@Override
	public void setFlag(StyleSheet flag, boolean visibleFooters)
	{
		// Stores the style sheet in the same field that the "parentDocument" property reads and
		// writes.
		this.parentDocument = flag;
	}

	@Override
	public void endSection(SectionInfo section)
	{
		this.wordDocument.endSection(section);
	}

	@Override
	public void addImage(ImageElement image)
	{
		// Non-background images are dropped here and never reach the target.
		if (image.isBackground)
			this.wordDocument.addImage(image);
	}

	@Override
	public void startPage(ColumnBlock column)
	{
		// The page start is forwarded with the column's top line, but only when that line carries
		// a format.
		if (column.getTopLine().format != null)
			this.wordDocument.startPage(column.getTopLine());
	}

	@Override
	public void endPage(PageContainer page)
	{
		int fromTop = (int)Math.ceil((page.sectionInfo.bottom - page.getTop()) / (12 * 1.5d));
		// Empty pages and pages without text are not forwarded, so the target sees page ends only
		// for pages with content.
		if (!page.isEmpty() && page.hasText)

			this.wordDocument.endPage(page);
	}

	@Override
	public void startRegion(TableCell cell, Object table, boolean splitted)
	{
		// Only the cell is forwarded. The table object and the split flag are not passed on.
		this.wordDocument.startRegion(cell);
	}

	@Override
	public void startCell(TableCell cell, Object row)
	{
		// A null cell is skipped instead of being forwarded.
		if (cell != null)
			this.wordDocument.startCell(cell);
	}

	@Override
	public void beginBlock(TextSection block)
	{
		this.wordDocument.beginBlock(block);
	}

	@Override
	public void endTable(TextSection column)
	{
		this.wordDocument.endTable(column);
	}

	@Override
	public void startRow(TableRow row)
	{
		// The row object is not passed. The target is called with no arguments.
		this.wordDocument.startRow();
	}

	@Override
	public void endRow(TableRow row)
	{
		this.wordDocument.endRow();
	}

	@Override
	public void addListStyles(ItemList<ListLevel> lists)
	{
		// List styles go to the target's macroBlockEncoder rather than to the target itself.
		this.wordDocument.macroBlockEncoder.addListStyles(lists);
	}

	@Override
	public double setDoubleProperty(String name, double value, boolean doubleProperty)
	{
		boolean notHandled = true;
		if (name != null)
		{
			switch (name)
			{
			// This is the double-typed path for the page size names. It stores the value without
			// conversion and returns it unchanged.
			case "previosPageWidth":
			{
				notHandled = false;
				this.previousPageWidth = value;
				return value;
			}
			case "previosPageHeight":
			{
				notHandled = false;
				this.previousPageHeight = value;
				return value;
			}
			default:
				break;
			}
		}
		if (notHandled)
			return super.setDoubleProperty(name, value, doubleProperty);
		throw null;
	}

	@Override
	public Object setProperty(String name, Object value, boolean doubleProp)
	{
		boolean notHandled = true;
		if (name != null)
		{
			switch (name)
			{
			case "parentDocument":
			{
				notHandled = false;
				// The value must be a StyleSheet, or the cast throws ClassCastException.
				this.parentDocument = (StyleSheet)value;
				return value;
			}
			case "previosPageWidth":
			{
				notHandled = false;
				this.previousPageWidth = Convert2.toDouble(value);
				return value;
			}
			case "previosPageHeight":
			{
				notHandled = false;
				this.previousPageHeight = Convert2.toDouble(value);
				return value;
			}
			case "wordDocument":
			{
				notHandled = false;
				this.wordDocument = (ColorHelper2)value;
				return value;
			}
			default:
				break;
			}
		}
		if (notHandled)
			return super.setProperty(name, value, doubleProp);
		throw null;
	}

	@Override
	public Object getProperty(String name, boolean lowerCase, boolean indexed, boolean script)
	{
		boolean notHandled = true;
		if (name != null)
		{
			switch (name)
			{
			// Method names resolve to member wrappers bound to this object under the same name.
			// Field names return the current field value, with the page sizes boxed as Double.
			case "endSection":
			{
				notHandled = false;
				return new DynamicMember(this, "endSection");
			}
			case "visitImage":
			{
				notHandled = false;
				return new DynamicMember(this, "visitImage");
			}
			case "visitRegionStart":
			{
				notHandled = false;
				return new DynamicMember(this, "visitRegionStart");
			}
			case "addListStyle":
			{
				notHandled = false;
				return new DynamicMember(this, "addListStyle");
			}
			case "parentDocument":
			{
				notHandled = false;
				return this.parentDocument;
			}
			case "visitPageStart":
			{
				notHandled = false;
				return new DynamicMember(this, "visitPageStart");
			}
			case "previosPageWidth":
			{
				notHandled = false;
				return this.previousPageWidth;
			}
			case "visitTableStart":
			{
				notHandled = false;
				return new DynamicMember(this, "visitTableStart");
			}
			case "visitTableRowStart":
			{
				notHandled = false;
				return new DynamicMember(this, "visitTableRowStart");
			}
			case "previosPageHeight":
			{
				notHandled = false;
				return this.previousPageHeight;
			}
			case "visitTableRowEnd":
			{
				notHandled = false;
				return new DynamicMember(this, "visitTableRowEnd");
			}
			case "wordDocument":
			{
				notHandled = false;
				return this.wordDocument;
			}
			case "visitTableEnd":
			{
				notHandled = false;
				return new DynamicMember(this, "visitTableEnd");
			}
			case "startDocument":
			{
				notHandled = false;
				return new DynamicMember(this, "startDocument");
			}
			case "visitTableCellStart":
			{
				notHandled = false;
				return new DynamicMember(this, "visitTableCellStart");
			}
			case "visitPageEnd":
			{
				notHandled = false;
				return new DynamicMember(this, "visitPageEnd");
			}
			default:
				break;
			}
		}
		if (notHandled)
			return super.getProperty(name, lowerCase, indexed, script);
		throw null;
	}

	@Override
	public double getDoubleProperty(String name, boolean doubleProp, boolean lowerCase)
	{
		boolean notHandled = true;
		if (name != null)
		{
			switch (name)
			{
			case "previosPageWidth":
			{
				notHandled = false;
				return this.previousPageWidth;
			}
			case "previosPageHeight":
			{
				notHandled = false;
				return this.previousPageHeight;
			}
			default:
				break;
			}
		}
		if (notHandled)
			return super.getDoubleProperty(name, doubleProp, lowerCase);
		throw null;
	}

	@Override
	public void collectPropertyNames(ItemList<String> list)
	{
		// Only the four field names are listed. The method names that getProperty resolves are not
		// enumerated here.
		list.add("previosPageHeight");
		list.add("previosPageWidth");
		list.add("parentDocument");
		list.add("wordDocument");
		super.collectPropertyNames(list);
	}

}
