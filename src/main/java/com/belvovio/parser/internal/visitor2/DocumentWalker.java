/*
 * Walks a style sheet's page layouts and reports their content to a ContentVisitor2 as a stream of
 * start, end and add calls. toVisitor drives the walk one page at a time. Once every page is done,
 * it emits list styles, background colors, font, border and cell-format resources and cell styles,
 * then finishes with beginBlock on the style sheet. processContainer turns each row of a section
 * into either a region holding paragraphs or a table row of cells. The isTableStarted and
 * isRowStarted flags persist across calls, so a table or row is opened once and later closed by
 * closePreviousRow and closePreviousTable. The visitor field is used without a null check, so
 * setVisitor must run before a walk; members are also reachable by name through the ObjectBase
 * overrides.
 */
package com.belvovio.parser.internal.visitor2;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Context;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.core.style.Color2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout8.Paragraph2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.StyleSheet;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextSegment;
import com.belvovio.parser.internal.layout.table.NumberFormat;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.layout.table.TextSection;
import com.belvovio.parser.internal.c.a.p.internal.lines.ImageElement;

public class DocumentWalker extends ObjectBase
{
	public ContentVisitor2 visitor;
	/**
	 * True while a table opened by beginBlock in processContainer has not yet been ended; cleared
	 * by closePreviousTable and reset at the start of toVisitor.
	 */
	public boolean isTableStarted;
	/**
	 * True while a row opened by startPage in processContainer has not yet been ended by endRow;
	 * cleared by closePreviousRow.
	 */
	public boolean isRowStarted;

	/**
	 * When false, rows flagged isNotPartOfTable are still emitted as table rows and cells.
	 */
	public boolean recognizeParagraphs;
	/**
	 * Stored and exposed by name only; the walk in this class never reads it.
	 */
	public boolean recognizeLists;

	public DocumentWalker(Context context)
	{
	}

	public DocumentWalker()
	{
		// Turns both recognition flags on and both open-state flags off; the Context overload
		// skips this, so all four booleans keep Java's default of false.
		initDefaults(this);
	}

	protected static void initDefaults(DocumentWalker walker)
	{
		walker.recognizeLists = true;
		walker.recognizeParagraphs = true;
		walker.isRowStarted = false;
		walker.isTableStarted = false;
	}
	
	public void closePreviousTable(TableRow previousRow, TextSection columnBlock)
	{
		// The row is ended before the table, so endRow always precedes endTable; each step emits
		// nothing when its flag is already false, so repeated calls add no extra events.
		closePreviousRow(previousRow);

		if (isTableStarted)
		{
			visitor.endTable(columnBlock);
			isTableStarted = false;
		}
	}


	public void setVisitor(ContentVisitor2 value)
	{
		visitor = value;
	}

	public boolean getRecognizeParagraphs()
	{
		return recognizeParagraphs;
	}
	public boolean setRecognizeParagraphs(boolean value)
	{
		// Returns the stored value so invokeMethod can hand it back to the caller.
		recognizeParagraphs = value;
		return value;
	}

	public void closePreviousRow(TableRow previousRow)
	{
		// previousRow is passed straight to endRow and may be null when no row was seen.
		if (isRowStarted)
		{
			visitor.endRow(previousRow);
			isRowStarted = false;
		}
	}

	public void processImage(TableCell cell) 
	{
		ImageElement image = cell.getImage();
		{
			visitor.addImage(image);
		}
	}

	public void processContainer(TextSection columnBlock, StyleSheet styleSheet, boolean drawFakeCells)
	{
		int cellOffset;
		// Chooses which cell carries region content: index 1 when the sheet reports a blank first
		// column, otherwise 0.
		if (styleSheet.hasBlankColumntAtFirst())
		{
			cellOffset = 1;
		}
		else
		{
			cellOffset = 0;
		}

		int itemCount = columnBlock.items.count;

		TableRow previousRow = null;

		for (TableRow row : columnBlock.rows)
		{
			// Ending the previous row first means each table row is closed before the next row is
			// handled.
			if (previousRow != null)
			{
				closePreviousRow(previousRow);
			}

			// A non-table row first closes any open row and table, then opens a region on the cell
			// at cellOffset.
			if (row.isNotPartOfTable && recognizeParagraphs)
			{
				closePreviousTable(previousRow, columnBlock);
				// Without cell styles the region gets no font style; otherwise the font style is
				// looked up through the FontIndex of the cell's style. For example, cellStyleIdx 2
				// with 5 cell styles reads style 2's FontIndex, while cellStyleIdx 5 falls through
				// to null.
				if (styleSheet.getCellStyles().count == 0)
				{
					visitor.startRegion(row.getCells().get(cellOffset), null, styleSheet.hasBlankColumntAtFirst());
				}
				else
				{
					TableCell cell = row.getCells().get(cellOffset);
					if (cell != null)
					{
						if (cell.cellStyleIdx < styleSheet.getCellStyles().count)
						{
							visitor.startRegion(cell, styleSheet.getFontStyles().get((int) (Convert2.getProperty(styleSheet.getCellStyles().get(cell.cellStyleIdx), "FontIndex", true))), styleSheet.hasBlankColumntAtFirst());
						}
						else
						{
							visitor.startRegion(cell, null, styleSheet.hasBlankColumntAtFirst());
						}
					}
				}
				// Inside the region, the cell's image is emitted first, then each paragraph
				// followed by addBorderStyle for every text line's style.
				if (row.getCells().get(cellOffset) != null) 
				{
					if (row.getCells().get(cellOffset).isImage()) 
					{
						processImage(row.getCells().get(cellOffset));
					}
					if (row.getCells().get(cellOffset).paragraphs != null)
					{
						for (Paragraph2 paragraph : row.getCells().get(cellOffset).paragraphs)
						{
							visitor.startParagraph(paragraph);
							for (TextSegment line : paragraph.textLines)
							{
								visitor.addBorderStyle(line.style);
							}
						}
					}
				}
			}
			else
			{
				// A table row opens a table only once per run of table rows, and opens a row only
				// while none is open.
				if (!isTableStarted)
				{
					visitor.beginBlock(columnBlock);
					isTableStarted = true;
				}
				if (!isRowStarted)
				{
					visitor.startPage(row);
					isRowStarted = true;
				}

				for (TableCell cell : row.getCells())
				{
					// The image is emitted before the fake-cell check, so a skipped fake cell
					// still reports its image.
					if (cell.isImage())
					{
						processImage(cell);
					}
					// When fake cells are not drawn they get no startCell or endCell.
					if (!drawFakeCells && cell.isFakeCell)
					{
						continue;
					}
					// Cell font style is resolved the same way as for regions.
					if (styleSheet.getCellStyles().count == 0)
					{
						visitor.startCell(cell, null);
					}
					else if (cell.cellStyleIdx < styleSheet.getCellStyles().count)
					{
						visitor.startCell(cell, styleSheet.getFontStyles().get((int)(Convert2.getProperty(styleSheet.getCellStyles().get(cell.cellStyleIdx), "FontIndex", true))));
					}
					else
					{
						visitor.startCell(cell, null);
					}
					if (cell.paragraphs != null)
					{
						for (Paragraph2 paragraph : cell.paragraphs)
						{
							visitor.startParagraph(paragraph);
							for (TextSegment line : paragraph.textLines)
							{
								visitor.addBorderStyle(line.style);
							}
						}
					}

					visitor.endCell();
				}
			}

			// Remembered so the next iteration and the final close can pass it to endRow.
			previousRow = row;
		}


		// Ends whatever the last row left open; an empty section emits nothing here unless a row
		// or table was already open before the call.
		closePreviousTable(previousRow, columnBlock);

	}


	public void toVisitor(StyleSheet styleSheet, boolean addResources, boolean isRecognition)
	{
		// Clears the open-state flags so a previous unbalanced walk cannot suppress this walk's
		// beginBlock or startPage calls.
		isTableStarted = false;
		isRowStarted = false;

		visitor.setFlag(styleSheet, addResources);

		int pageCount = 0;

		for (ColumnBlock columnBlock : styleSheet.getLayouts())
		{
			// Each ColumnBlock is reported as one page between startPage and endPage.
			visitor.startPage(columnBlock);
			pageCount++;

			// In recognition mode the whole block is processed as a single container, and
			// isRecognition also serves as drawFakeCells, so fake cells are drawn. Otherwise
			// background images come first, then each section in order, with section marks turned
			// into endSection.
			if (isRecognition)
			{
				processContainer(columnBlock, styleSheet, isRecognition);
			}
			else
			{

				// check background here

				for (ImageElement image : columnBlock.getPage().images)
				{
					if (image.isBackground)
					{
						// parentPage is set before the image reaches the visitor.
						image.parentPage = columnBlock.getPage();
						visitor.addImage(image);
					}
				}

				for (TextSection column : columnBlock.sections)
				{
					if (column.isSectionMark())
					{
						visitor.endSection(column.sectionMark);
					}
					else
					{
						processContainer(column, styleSheet, isRecognition);
					}
				}
			}
			// The page is flagged when any image has a pageImageNumber other than -1; this code
			// only ever sets the flag, never clears it.
			boolean hasImages = false;
			for (ImageElement currentImage : columnBlock.getPage().images)
			{
				if (currentImage.pageImageNumber != -1)
				{
					hasImages = true;
				}
			}
			if (hasImages)
			{
				columnBlock.getPage().hasImages = true;
			}
			visitor.endPage(columnBlock.getPage());
		}

		// Document-wide resources follow all pages, in this fixed order.
		for (ItemList listStyle : styleSheet.documentListStyles.listStyles)
		{
			visitor.addListStyle(listStyle);
		}
		for (Color2 color : styleSheet.getBackgroundColors())
		{
			visitor.addBackground(color);
		}
		for (Object fontStyle : styleSheet.getFontStyles())
		{
			visitor.addObject(fontStyle);
		}
		for (Object borderStyle : styleSheet.getBorderStyles())
		{
			visitor.addBorderStyle(borderStyle);
		}
		for (NumberFormat cellFormat : styleSheet.getCellFormats())
		{
			visitor.addCellFormat(cellFormat);
		}

		for (Object cellStyle : styleSheet.getCellStyles())
		{
			// Each cell style is passed together with the full cell-format list.
			visitor.addStyleWithCallback(cellStyle, styleSheet.getCellFormats());
		}

		// The final beginBlock call receives the style sheet itself rather than a section.
		visitor.beginBlock(styleSheet);
	}

	/**
	 * Known field names are assigned directly, while "RecognizeParagraphs" goes through its
	 * setter; boolean values are cast to Boolean first. Unknown or null names go to the base
	 * class.
	 */
	@Override
	public Object setProperty(String propertyName, Object value, boolean throwOnError)
	{
		if (propertyName != null)
		{
			switch (propertyName){
			case "visitor":
				visitor = (ContentVisitor2)value;
				return value;
			case "isRowStarted":
				isRowStarted = (Convert2.toBoolean((Boolean)value));
				return value;
			case "isTableStarted":
				isTableStarted = (Convert2.toBoolean((Boolean)value));
				return value;
			case "recognizeParagraphs":
				recognizeParagraphs = (Convert2.toBoolean((Boolean)value));
				return value;
			case "RecognizeParagraphs":
				setRecognizeParagraphs((Convert2.toBoolean((Boolean)value)));
				return value;
			case "recognizeLists":
				recognizeLists = (Convert2.toBoolean((Boolean)value));
				return value;
			}
		}
		return super.setProperty(propertyName, value, throwOnError);
	}

	/**
	 * Method names return a DynamicMember bound to this object, while field and property names
	 * return their current values.
	 */
	@Override
	public Object getProperty(String propertyName, boolean wantCallable, boolean wantEnumerable, boolean wantConstant)
	{
		if (propertyName != null)
		{
			switch (propertyName){
			case "closePreviousTable":
				return new DynamicMember(this, "closePreviousTable");
			case "set_RecognizeParagraphs":
				return new DynamicMember(this, "set_RecognizeParagraphs");
			case "RecognizeParagraphs":
				return getRecognizeParagraphs();
			case "get_RecognizeParagraphs":
				return new DynamicMember(this, "get_RecognizeParagraphs");
			case "visitor":
				return visitor;
			case "isRowStarted":
				return isRowStarted;
			case "closePreviousRow":
				return new DynamicMember(this, "closePreviousRow");
			case "processImage":
				return new DynamicMember(this, "processImage");
			case "processContainer":
				return new DynamicMember(this, "processContainer");
			case "isTableStarted":
				return isTableStarted;
			case "recognizeParagraphs":
				return recognizeParagraphs;
			case "toVisitor":
				return new DynamicMember(this, "toVisitor");
			case "setVisitor":
				return new DynamicMember(this, "setVisitor");
			case "recognizeLists":
				return recognizeLists;
			}
		}
		return super.getProperty(propertyName, wantCallable, wantEnumerable, wantConstant);
	}

	/**
	 * Dispatches by name, casting args by position; void methods return null and unknown names go
	 * to the base class.
	 */
	@Override
	public Object invokeMethod(String method, Object[] args)
	{
		if (method != null)
		{
			switch (method){
			case "set_RecognizeParagraphs":
				return setRecognizeParagraphs((Convert2.toBoolean((Boolean)args[0])));
			case "get_RecognizeParagraphs":
				return getRecognizeParagraphs();
			case "closePreviousTable":
				closePreviousTable((TableRow)args[0], (TextSection)args[1]);
				return null;
			case "closePreviousRow":
				closePreviousRow((TableRow)args[0]);
				return null;
			case "processImage":
				processImage((TableCell)args[0]);
				return null;
			case "processContainer":
				processContainer((TextSection)args[0], (StyleSheet)args[1], (Convert2.toBoolean((Boolean)args[2])));
				return null;
			case "toVisitor":
				toVisitor((StyleSheet)args[0], (Convert2.toBoolean((Boolean)args[1])), (Convert2.toBoolean((Boolean)args[2])));
				return null;
			case "setVisitor":
				setVisitor((ContentVisitor2)args[0]);
				return null;
			}
		}
		return super.invokeMethod(method, args);
	}

	@Override
	public void collectPropertyNames(ItemList<String> names)
	{
		names.addIfNotContained("recognizeLists");
		names.addIfNotContained("recognizeParagraphs");
		names.addIfNotContained("RecognizeParagraphs");
		names.addIfNotContained("isRowStarted");
		names.addIfNotContained("isTableStarted");
		names.addIfNotContained("visitor");
		super.collectPropertyNames(names);
	}
}
