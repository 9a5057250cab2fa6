/*
 * Converts a document tree into a spreadsheet package. Each section, plus any directly following
 * sections whose section-start value is 0 or 1, becomes one worksheet. Each top-level paragraph
 * with text becomes a one-cell row, and each row of an outermost table becomes a sheet row. save()
 * creates the workbook part, registers the default cell style at index 0, writes every worksheet,
 * then the shared strings, then calls PackageFinalizer. Part writers live on a stack: addPart
 * pushes a writer for a new part, and the caller must call popWriter when it finishes, so
 * getWriter always targets the innermost open part. Run text collects in pendingText, which is
 * already the last entry of sharedStrings, and is used up when a cell value is written.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.c.a.w.ref.Ref;
import com.belvovio.parser.internal.c.a.w.ref.RefInt;
import com.belvovio.parser.internal.chart.render.internal.DateTimeSpec;
import com.belvovio.parser.internal.chart.render.internal.ElementStack;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.OpcPart;
import com.belvovio.parser.internal.chart.render.internal.PackageSettings;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;

final class XlsxWriterVisitor extends DocumentVisitor
{
	/**
	 * Writer for the innermost open part; the writers of enclosing parts wait in writerStack until
	 * popWriter restores them.
	 */
	private SpreadsheetXmlWriter writer;
	private OpcPart workbookPart;
	/**
	 * Exists only while writeWorkbook runs; visitParagraphEnd and skipWatermarkParagraph flush it
	 * when it is non-null.
	 */
	private ByteBufferWriter bufferedWriter;
	private ElementStack<SpreadsheetXmlWriter> writerStack = new ElementStack<>();

	private Section currentSection;
	/**
	 * Zero-based count of sheets written so far, not of sections; sheet numbers and part names use
	 * sectionIndex + 1.
	 */
	private int sectionIndex;
	/**
	 * Zero-based row and column of the cell being written; writeWorksheet resets both to -1, so
	 * the first increment lands on row 0 (reference row 1).
	 */
	private int rowIndex;
	private int columnIndex;
	/**
	 * Text gathered for the cell or paragraph row in progress, or null when nothing has been
	 * gathered; appendText adds it to sharedStrings as soon as it is created.
	 */
	private SharedStringItem pendingText;
	/**
	 * Holds only the outermost table. Rows and cells of nested tables fail the parent-table
	 * checks, so their text flows into the enclosing cell.
	 */
	private Table currentTable;
	/**
	 * Width in points of each column of the current sheet; the length is also the span given to
	 * top-level paragraph rows.
	 */
	private double[] columnWidths;
	private boolean inWatermarkShape;
	private boolean inWatermarkRun;

	private ArrayList<SharedStringItem> sharedStrings = new ArrayList<>();
	/**
	 * Position in this list is the style id written in a cell's s attribute; save() puts the
	 * default style at index 0, and id 0 is never written.
	 */
	private ArrayList<CellStyleKey> cellStyles = new ArrayList<>();
	/**
	 * Maps a column index to the style id of the cell that opened a vertical merge there, so
	 * continuation cells below reuse that style.
	 */
	private HashMap<Integer, Integer> mergeStartStyles = new HashMap<>();
	/**
	 * Merge ranges of the current sheet in "B3:C5" form; cleared at the start of each worksheet.
	 */
	private ArrayList<String> mergeRanges = new ArrayList<>();
	private ArrayList<ShapeAnchor> drawings = new ArrayList<>();
	private IWarningCallback warningCallback;

	/**
	 * Open fields, innermost on top; together with inFieldResult it decides whether run text is
	 * field code or field result.
	 */
	private ElementStack<FieldStart> fieldStack = new ElementStack<>();
	private boolean inFieldResult;
	private PackageSettings settings;
	private OpcPackageContext context;
	private DrawingRelationWriter drawingWriter;

	XlsxWriterVisitor(OpcPackageContext packageContext, PackageSettings settings, IWarningCallback warningCallback)
	{
		this.context = packageContext;
		this.settings = settings;
		this.warningCallback = warningCallback;
		drawingWriter = new DrawingRelationWriter(this);
	}

	/**
	 * The order of steps matters. The default style must exist before any sheet is written,
	 * because getDefaultStyle and writeSheetFormat read index 0. Shared strings are written after
	 * the workbook because the sheets fill sharedStrings.
	 */
	final void save() throws Exception
	{
		workbookPart = createWorkbookPart();
		pushWriter(new SpreadsheetXmlWriter(workbookPart, getSaveOptions().getPrettyFormat(), warningCallback));

		FontKey defaultFont = FontKey.fromFont(context.getDocument().getStyles().getByStyleIdentifier(65).getFont(), context.getDocument());
		// Registered first, so this key gets index 0; cells whose key equals it omit the s
		// attribute.
		indexOfCellStyle(new CellStyleKey(defaultFont, CellLocator.DEFAULT, BorderStyle.NONE));

		writeWorkbook();
		writeSharedStrings();
		PackageFinalizer.finish(this);

		// Pops the workbook writer pushed above, leaving the stack as it was before save().
		popWriter();
	}

	@Override
	public final int visitParagraphStart(Paragraph para)
	{
		// Outside tables every paragraph advances to a new row; inside a table the row advances in
		// visitRowStart instead.
		if (currentTable == null)
		{
			rowIndex++;
			columnIndex = 0;
		}

		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitParagraphEnd(Paragraph para) throws Exception
	{
		// Children are visited before this call. A repeated watermark paragraph is dropped here,
		// and the row taken in visitParagraphStart is given back.
		if (skipWatermarkParagraph(para))
			return VisitorAction.CONTINUE;

		// A paragraph with no gathered text writes no row element but has still used up a row
		// index, which leaves an empty row in the sheet.
		boolean isPlainParagraph = pendingText == null;
		if (!isPlainParagraph && currentTable == null)
			writeParagraphRow(para);

		// Inside a table, paragraphs are joined with CRLF. The only exception is the last
		// paragraph of a cell that belongs directly to the current table, so nested-table
		// paragraphs always end with a break.
		if (currentTable != null)
		{
			Cell cell = para.getParentCell();
			if (cell != null)
			{
				Cell cellCopy = cell;
				if (cellCopy.getParentRow().getParentTable() != currentTable || cell.getLastParagraph() != para)
					appendText("\r\n", para.getParagraphBreakFont());
			}
			else
			{
				appendText("\r\n", para.getParagraphBreakFont());
			}
		}
		else
		{
			// Outside tables, drawings anchored at or after the current row get their own rows
			// here. The flag decides whether the first of those rows reuses the current, row-less
			// index.
			flushDrawings(isPlainParagraph);
		}

		if (bufferedWriter != null)
			bufferedWriter.flush();

		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitRun(Run run)
	{
		if (inWatermarkRun && isEvaluationRun(run))
			return VisitorAction.CONTINUE;

		// Whitespace-only runs and runs inside a field code are dropped; only field-result text
		// reaches the cells.
		if (StringHelper.hasVisibleText(run.getText()) && !isInFieldCode())
			appendText(run.getText(), run.getFont());

		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitTableStart(Table table)
	{
		// A nested table does not replace the outer one, so only the outermost table drives rows
		// and cells.
		if (currentTable != null)
			return VisitorAction.CONTINUE;

		currentTable = table;
		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitTableEnd(Table table)
	{
		// Only the end of the outermost table clears it; the ends of nested tables leave it set.
		if (currentTable == table)
			currentTable = null;

		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitRowStart(Row row)
	{
		if (row.getParentTable() != currentTable)
			return VisitorAction.CONTINUE;

		rowIndex++;
		columnIndex = 0;
		// NaN means no custom height, so table rows keep the sheet's default height.
		startRow(Double.NaN);
		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitRowEnd(Row row)
	{
		if (row.getParentTable() == currentTable)
			endRow();

		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitCellStart(Cell cell)
	{
		CellMergeInfo merge = cell.getMergeInfo();
		if (cell.getParentRow().getParentTable() != currentTable)
			return VisitorAction.CONTINUE;

		// Cells whose horizontal merge value is 2 open nothing; visitCellEnd still advances
		// columnIndex past them.
		if (merge.getHorizontalMerge() == 2)
			return VisitorAction.CONTINUE;

		// A vertical continuation cell writes no value. When the column has a recorded start
		// style, it writes styled empty cells for every column it spans, the first included,
		// because no c element was opened for it.
		if (merge.getVerticalMerge() == 2)
		{
			RefInt startStyle = new RefInt(0);
			boolean hasStartStyle = NodeUtils.tryGetValue(mergeStartStyles, columnIndex, startStyle);
			if (hasStartStyle)
				writeMergedCellStyles(cell, startStyle.get(), true);

			return VisitorAction.CONTINUE;
		}

		startCell();
		// A cell that spans columns or opens a merge records the range starting at the current
		// cell before its value is written.
		if (merge.getColumnSpan() > 1 || merge.getHorizontalMerge() == 1 || merge.getVerticalMerge() == 1)
			mergeCellSpan(cell);

		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitCellEnd(Cell cell) throws Exception
	{
		if (cell.getParentRow().getParentTable() != currentTable)
			return VisitorAction.CONTINUE;

		CellMergeInfo merge = cell.getMergeInfo();
		if (merge.getHorizontalMerge() != 2 && merge.getVerticalMerge() != 2)
			writeCellValue(cell);

		// The column advances by the span even for skipped cells, so a 3-column cell at column 0
		// makes the next cell D.
		columnIndex += cell.getMergeInfo().getColumnSpan();
		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitFieldStart(FieldStart fieldStart)
	{
		fieldStack.push(fieldStart);
		// A new field starts in its code part, so any nested field text is code until its own
		// separator.
		inFieldResult = false;
		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitFieldSeparator(FieldSeparator fieldSeparator)
	{
		inFieldResult = true;
		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitFieldEnd(FieldEnd fieldEnd)
	{
		inFieldResult = false;
		fieldStack.pop();
		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitShapeStart(Shape shape) throws Exception
	{
		boolean shouldSkipShape = inWatermarkShape && isWatermarkShape(shape);
		if (shouldSkipShape)
			return VisitorAction.SKIP_THIS_NODE;

		// Both paths skip the shape's children, so text inside shapes never reaches the cells.
		addDrawingShape(shape);
		return VisitorAction.SKIP_THIS_NODE;
	}

	@Override
	public final int visitGroupShapeStart(GroupShape groupShape)
	{
		addDrawingShape(groupShape);
		return VisitorAction.SKIP_THIS_NODE;
	}

	@Override
	public final int visitCommentStart(Comment comment)
	{
		// Comments and footnotes are skipped entirely. The other unsupported nodes below continue,
		// so their inner runs are still visited and may become cell text.
		warnUnsupported(1, "Comments are not supported when saving as XLSX.");
		return VisitorAction.SKIP_THIS_NODE;
	}

	@Override
	public final int visitFootnoteStart(Footnote footnote)
	{
		warnUnsupported(1, "Footnotes are not supported when saving as XLSX.");
		return VisitorAction.SKIP_THIS_NODE;
	}

	@Override
	public final int visitFormField(FormField formField)
	{
		warnUnsupported(1, "Form fields are not supported when saving as XLSX.");
		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitOfficeMathStart(OfficeMath officeMath)
	{
		warnUnsupported(1, "Office Math is not supported when saving as XLSX.");
		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitSpecialChar(SpecialChar specialChar)
	{
		warnUnsupported(1, "Special chars are not supported when saving as XLSX.");
		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitSmartTagStart(SmartTag smartTag)
	{
		warnUnsupported(1, "Smart tags are not supported when saving as XLSX.");
		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitStructuredDocumentTagStart(StructuredDocumentTag sdt)
	{
		warnUnsupported(1, "Structured document tags are not supported when saving as XLSX.");
		return VisitorAction.CONTINUE;
	}

	@Override
	public final int visitStructuredDocumentTagRangeStart(StructuredDocumentTagRangeStart sdtRangeStart)
	{
		warnUnsupported(1, "Structured document tags are not supported when saving as XLSX.");
		return VisitorAction.CONTINUE;
	}

	/**
	 * Writes one font element, such as rPr with rFont for shared-string runs. Flags become empty
	 * child elements; size is omitted when it is about 0, colour when it is null or empty, and
	 * family and charset when they are 0 or below.
	 */
	final void writeFontStyle(FontKey font, String elementName, String attrName)
	{
		SpreadsheetXmlWriter nz = getWriter();
		nz.startElement(elementName);

		if (font.getBold())
			nz.writeEmptyElement("b");
		if (font.getItalic())
			nz.writeEmptyElement("i");
		if (font.isStrikeThrough())
			nz.writeEmptyElement("strike");
		if (font.getOutline())
			nz.writeEmptyElement("outline");
		if (font.getShadow())
			nz.writeEmptyElement("shadow");
		if (!FloatUtil.approxEquals(font.getSize(), 0.0, 0.01))
			nz.writeDoubleValue("sz", font.getSize());
		if (font.getColor() != null && !font.getColor().isEmpty())
			nz.writeElement("color", "rgb", SpreadsheetXmlWriter.colorToHex(font.getColor()));
		if (font.getUnderline() != 0)
			nz.writeStringAttribute("u", UnderlineMapper.toXmlValue(font.getUnderline()));

		nz.writeStringAttribute(attrName, font.getName());
		if (font.getFamily() != 0)
			nz.writeIntValue("family", font.getFamily());
		if (font.getCharset() > 0)
			nz.writeIntValue("charset", font.getCharset());
		if (font.getVerticalAlignment() != 0)
			nz.writeStringAttribute("vertAlign", VerticalAlignMapper.toXmlValue(font.getVerticalAlignment()));

		nz.endElement(elementName);
	}

	/**
	 * Adds the image as a new package part and links it from the part currently being written;
	 * returns that relationship's id.
	 */
	final String addImageRelationship(byte[] imageBytes, int imageType, String contentType) throws Exception
	{
		OpcPart imagePart = OoxmlContext.createImagePart(6, imageBytes, contentType);
		context.getPackage().getParts().add(imagePart);
		return writer.getCurrentPart().getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", imagePart.getName(), false);
	}

	private void pushWriter(SpreadsheetXmlWriter nz)
	{
		writerStack.push(writer);
		writer = nz;
	}

	/**
	 * Must balance every pushWriter, including the one done inside createPart through addPart.
	 */
	final void popWriter()
	{
		writer = writerStack.pop();
	}

	/**
	 * Creates a child of the current part and makes it current. The caller writes into it through
	 * getWriter and then calls popWriter. Returns the new relationship id.
	 */
	final String addPart(String partPath, String contentType, String relationshipType) throws Exception
	{
		SpreadsheetXmlWriter nz = getWriter();
		OpcPart parentPart = nz.getCurrentPart();
		return createPart(parentPart, partPath, contentType, relationshipType);
	}

	private String createPart(OpcPart parentPart, String partPath, String contentType, String relationshipType) throws Exception
	{
		Ref<String> id = new Ref<>(null);
		OpcPart part = context.getPackage().createPart(parentPart, partPath, contentType, relationshipType, id);

		// Password-protected settings carry their password onto every part created here.
		if (settings.isPasswordProtected())
			part.setPassword(settings.getPassword());

		pushWriter(new SpreadsheetXmlWriter(part, getSaveOptions().getPrettyFormat(), warningCallback));
		return id.get();
	}

	private OpcPart createWorkbookPart() throws Exception
	{
		return context.getPackage().createRootPart(null, "/xl/workbook.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
	}

	private void writeWorkbook() throws Exception
	{
		Document document = context.getDocument();
		// The buffer is 256 × 1024 = 262144 bytes.
		bufferedWriter = new ByteBufferWriter(document, getSaveOptions(), 256 * 1024);
		SpreadsheetXmlWriter nz = getWriter();
		nz.startRoot("workbook");

		if (getSaveOptions().getExportGeneratorName())
			nz.writeComment(MessageFormatter.format(" Generated by {0} ", "Aspose.Words for Java 23.6.0"));

		writeSheets(document);
		nz.endRoot();

		// Cleared after completion, so paragraph ends outside this call never flush it.
		bufferedWriter.complete();
		bufferedWriter = null;
	}

	private void writeSheets(CompositeNode parent) throws Exception
	{
		sectionIndex = 0;
		SpreadsheetXmlWriter nz = getWriter();
		nz.startElement("sheets");

		// writeWorksheet may move currentSection to a later section it absorbed, and the loop then
		// resumes after that section, so an absorbed section is not written twice.
		currentSection = (Section) parent.getFirstChild();
		while (currentSection != null)
		{
			String worksheetRelationshipId = writeWorksheet();
			writeSheetEntry(worksheetRelationshipId);

			currentSection = (Section) currentSection.getNextSibling();
			sectionIndex++;
		}

		nz.endElement("sheets");
	}

	private void writeSheetEntry(String relationshipId)
	{
		int sheetIndex = sectionIndex + 1;
		SpreadsheetXmlWriter nz = getWriter();
		// Produces names Sheet1, Sheet2, … with the matching sheetId and the relationship id that
		// writeWorksheet returned.
		nz.writeElement("sheet", "name", MessageFormatter.format("Sheet{0}", Integer.toString(sheetIndex)), "sheetId", Integer.toString(sheetIndex), "r:id", relationshipId);
	}

	private String writeWorksheet() throws Exception
	{
		// Despite the name, this creates the worksheet part, pushes its writer and returns its
		// relationship id; everything up to popWriter goes into that part.
		String worksheetPath = worksheetPath();
		SpreadsheetXmlWriter nz = getWriter();
		// Child elements follow the SpreadsheetML sequence: views, format, columns, data, merges,
		// margins, page setup, drawing.
		nz.startRoot("worksheet");

		writeSheetViews();
		writeSheetFormat();

		ArrayList<Node> items = collectSectionNodes(currentSection);

		// Per-sheet state is reset here because each worksheet pass reuses the same fields.
		columnWidths = new ColumnWidthCalculator().calculate(items);
		mergeStartStyles.clear();
		mergeRanges.clear();
		drawings.clear();
		inWatermarkShape = false;
		inWatermarkRun = false;

		writeColumns(nz);

		nz.startElement("sheetData");
		rowIndex = -1;
		columnIndex = -1;

		for (Node node : items)
		{
			// When a collected node has type 3, currentSection follows its parent, so margins and
			// page setup come from the last absorbed section.
			if (node.getNodeType() == 3)
				currentSection = (Section) node.getParentNode();
			node.accept(this);
		}

		nz.endElement("sheetData");
		writeMergeCells();
		writePageMargins();
		writePageSetup();
		writeDrawings();
		nz.endRoot();

		popWriter();
		return worksheetPath;
	}

	/**
	 * Header/footer stories of types 4, 0 and 1 go above the body, and types 3, 2 and 5 go below
	 * the bodies. Only this section's headers and footers are used, even when later bodies are
	 * absorbed.
	 */
	private static ArrayList<Node> collectSectionNodes(Section section)
	{
		ArrayList<Node> result = new ArrayList<>();
		HeaderFooterCollection headersFooters = section.getHeadersFooters();

		if (!isEmptyHeaderFooter(headersFooters.getByHeaderFooterType(4)))
			ListHelper.add(result, headersFooters.getByHeaderFooterType(4));
		if (!isEmptyHeaderFooter(headersFooters.getByHeaderFooterType(0)))
			ListHelper.add(result, headersFooters.getByHeaderFooterType(0));
		if (!isEmptyHeaderFooter(headersFooters.getByHeaderFooterType(1)))
			ListHelper.add(result, headersFooters.getByHeaderFooterType(1));

		ListHelper.add(result, section.getBody());

		Section nextSection = (Section) section.getNextSibling();
		// Absorption stops at the first section whose start value is neither 0 nor 1; that section
		// gets its own sheet.
		while (nextSection != null && (nextSection.getPageSetup().getSectionStart() == 0 || nextSection.getPageSetup().getSectionStart() == 1))
		{
			ListHelper.add(result, nextSection.getBody());
			nextSection = (Section) nextSection.getNextSibling();
		}

		if (!isEmptyHeaderFooter(headersFooters.getByHeaderFooterType(3)))
			ListHelper.add(result, headersFooters.getByHeaderFooterType(3));
		if (!isEmptyHeaderFooter(headersFooters.getByHeaderFooterType(2)))
			ListHelper.add(result, headersFooters.getByHeaderFooterType(2));
		if (!isEmptyHeaderFooter(headersFooters.getByHeaderFooterType(5)))
			ListHelper.add(result, headersFooters.getByHeaderFooterType(5));

		return result;
	}

	private static boolean isEmptyHeaderFooter(HeaderFooter headerFooter)
	{
		if (headerFooter == null)
			return true;

		Node start = headerFooter.getStartNode();
		if (start == null)
			return true;

		// A single empty paragraph counts as empty.
		return start.getNodeType() == 8 && start == headerFooter.getEndNode() && ((CompositeNode) start).getStartNode() == null;
	}

	private void writeMergeCells()
	{
		// With no merges the mergeCells element is omitted entirely.
		if (mergeRanges.size() == 0)
			return;

		SpreadsheetXmlWriter nz = getWriter();
		nz.startElement("mergeCells");
		nz.writeIntAttribute("count", mergeRanges.size());

		for (String range : mergeRanges)
			nz.writeElement("mergeCell", "ref", range);

		nz.endElement("mergeCells");
	}

	private void writePageMargins()
	{
		SpreadsheetXmlWriter nz = getWriter();
		PageSetup pageSetup = currentSection.getPageSetup();

		nz.startElement("pageMargins");
		// Points divided by 72 give inches, so a 72 pt margin is written as 1.
		nz.writeDoubleAttribute("left", pageSetup.getLeftMargin() / 72);
		nz.writeDoubleAttribute("right", pageSetup.getRightMargin() / 72);
		nz.writeDoubleAttribute("top", pageSetup.getTopMargin() / 72);
		nz.writeDoubleAttribute("bottom", pageSetup.getBottomMargin() / 72);
		nz.writeDoubleAttribute("header", pageSetup.getHeaderDistance() / 72);
		nz.writeDoubleAttribute("footer", pageSetup.getFooterDistance() / 72);
		nz.endElement("pageMargins");
	}

	private void writePageSetup()
	{
		PageSetup pageSetup = currentSection.getPageSetup();
		SpreadsheetXmlWriter nz = getWriter();
		// paperSize 0 with explicit sizes in points; orientation is landscape only when width
		// exceeds height, so a square page is portrait.
		nz.writeElement("pageSetup", "paperSize", "0", "paperWidth", NumberFormatter.formatPoints(pageSetup.getPageWidth()) + "pt", "paperHeight", NumberFormatter.formatPoints(pageSetup.getPageHeight()) + "pt", "orientation", pageSetup.getPageWidth() > pageSetup.getPageHeight() ? "landscape" : "portrait");
	}

	private void writeDrawings() throws Exception
	{
		if (drawings.size() == 0)
			return;

		// drawingWriter writes the drawing part for the collected anchors and returns the
		// relationship id the sheet refers to.
		String relationshipId = drawingWriter.writeRelationships(drawings);
		SpreadsheetXmlWriter nz = getWriter();
		nz.writeElement("drawing", "r:id", relationshipId);
	}

	private void writeSheetViews()
	{
		SpreadsheetXmlWriter nz = getWriter();
		nz.startElement("sheetViews");
		// Only the first sheet is marked as the selected tab.
		nz.writeElement("sheetView", "tabSelected", sectionIndex == 0 ? "1" : "0", "workbookViewId", "0");
		nz.endElement("sheetViews");
	}

	private void writeSheetFormat()
	{
		// Uses the default style's font: an 11 pt font gives ceil(14.3) = 15.
		double lineHeight = lineHeight(getDefaultStyle().getFont());
		SpreadsheetXmlWriter nz = getWriter();
		nz.writeElement("sheetFormatPr", "defaultRowHeight", NumberFormatter.toInvariantString(lineHeight));
	}

	private void writeColumns(SpreadsheetXmlWriter nz)
	{
		nz.startElement("cols");

		for (int i = 0; i < columnWidths.length; i++)
		{
			String col = Integer.toString(i + 1);
			double width = columnWidth(columnWidths[i]);
			// min and max are both the 1-based column number, so each col element covers exactly
			// one column.
			nz.writeElement("col", "min", col, "max", col, "width", NumberFormatter.formatFixed(width, 4));
		}

		nz.endElement("cols");
	}

	// Converts a width in points to the spreadsheet column width unit based on the default font size.
	private double columnWidth(double width)
	{
		// Example: a width that converts to 64 px gives 69, then 69 + 69 % 8 − 5 = 69, and with a
		// 15 px default font, 0.9 × 69 / 7.2 = 8.625.
		double pixels = NodeUtils.pointToPixel(width) + 5;
		pixels = pixels + (pixels % 8) - 5;
		return 0.9 * pixels / (0.48 * NodeUtils.pointToPixel(getDefaultStyle().getFont().getSize()));
	}

	/**
	 * Estimates a paragraph row's height from its text length, treating each character as half the
	 * first run's font size. Example: a 10 pt font gives a 5 pt character; with 468 pt available,
	 * 468 − 11.75 = 456.25; 200 characters take ceil(1000 / 456.25) = 3 lines.
	 */
	private double computeRowHeight()
	{
		StringBuilder sb = new StringBuilder();
		pendingText.appendTo(sb);
		// CRLF is folded into CR so each paragraph break counts once; an empty line adds 0 lines.
		String text = sb.toString().replace("\r\n", "\r");

		String[] lines = MessageFormatter.split(text, '\r');
		FontKey defaultFont = pendingText.getFirstRun().getFont();
		FontKey largestFont = defaultFont;
		for (TextRun4 run : pendingText.getRuns())
		{
			TextRun4 textRun = run;
			if (textRun.getFont().getSize() > largestFont.getSize())
				largestFont = textRun.getFont();
		}

		double charWidth = 0.5 * defaultFont.getSize();
		PageSetup pageSetup = currentSection.getPageSetup();
		double availableWidth = pageSetup.getPageWidthAvailable() - charWidth * 4.7 / 2.0;
		int lineCount = 0;
		for (String line : lines)
			lineCount += (int) Math.ceil(line.length() * charWidth / availableWidth);

		// NaN, meaning no custom height, is returned only for at most one line whose largest font
		// equals the default style's font.
		if (lineCount <= 1 && largestFont.equals(getDefaultStyle().getFont()))
			return Double.NaN;

		double defaultLineHeight = lineHeight(defaultFont);
		// Lines at the first run's height plus the extra height of the largest font; with 13 pt
		// lines, 3 lines and a 16 pt largest height the result is 39 + 3 = 42.
		return defaultLineHeight * lineCount + (lineHeight(largestFont) - defaultLineHeight);
	}

	private static double lineHeight(FontKey font)
	{
		// 1.3 times the size, rounded up: 12 pt gives ceil(15.6) = 16.
		return Math.ceil(1.3 * font.getSize());
	}

	private String worksheetPath() throws Exception
	{
		return addPart(MessageFormatter.format("worksheets/sheet{0}.xml", sectionIndex + 1), "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet");
	}

	private void writeSharedStrings() throws Exception
	{
		// Written after all sheets, so every index used in a cell's v element already exists.
		addPart("sharedStrings.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings");
		SpreadsheetXmlWriter nz = getWriter();
		nz.startPlainRoot("sst");
		nz.writeAttribute("xmlns", NamespaceNames.getSpreadsheetNamespace());
		nz.writeIntAttribute("count", sharedStrings.size());
		// Both counts equal the list size because each string cell gets its own item; texts are
		// not deduplicated.
		nz.writeIntAttribute("uniqueCount", sharedStrings.size());

		for (SharedStringItem item : sharedStrings)
			writeSharedString(item);

		getWriter().endRoot();
		popWriter();
	}

	private void writeSharedString(SharedStringItem item)
	{
		SpreadsheetXmlWriter nz = getWriter();
		nz.startElement("si");

		for (TextRun4 run : item.getRuns())
		{
			String value = nz.escape(run.getText());
			// Runs without visible text are skipped, but the item itself is still written, so the
			// indices stay aligned with the cells.
			if (!StringHelper.hasVisibleText(value))
				continue;

			nz.startElement("r");
			writeFontStyle(run.getFont(), "rPr", "rFont");
			nz.startElement("t");
			// Leading or trailing whitespace or control characters need xml:space="preserve" to
			// survive.
			if (value.charAt(0) <= ' ' || value.charAt(value.length() - 1) <= ' ')
				nz.writeAttribute("xml:space", "preserve");
			nz.writeText(value);
			nz.endElement("t");
			nz.endElement("r");
		}

		nz.endElement("si");
	}

	private void warnUnsupported(int warningType, String description)
	{
		warn(1, 27, description);
	}

	private void warn(int wt, int source, String description)
	{
		// With no callback registered, warnings are dropped.
		if (warningCallback != null)
			warningCallback.warning(new WarningInfo(wt, 27, description));
	}

	private void startRow(double rowHeight)
	{
		SpreadsheetXmlWriter nz = getWriter();
		nz.startElement("row");
		// r is 1-based. The row element stays open until endRow, and cells are written inside it.
		nz.writeIntAttribute("r", rowIndex + 1);

		if (!Double.isNaN(rowHeight))
		{
			nz.writeDoubleAttribute("ht", rowHeight);
			nz.writeAttribute("customHeight", "1");
		}
	}

	private void endRow()
	{
		SpreadsheetXmlWriter nz = getWriter();
		nz.endElement("row");
	}

	private void startCell()
	{
		SpreadsheetXmlWriter nz = getWriter();
		// Only opens the cell; writeCellValue writes the type, style and value, and closes it.
		nz.startElement("c");
		nz.writeAttribute("r", currentCellRef());
	}

	/**
	 * Handles either a top-level paragraph or a table cell. For a paragraph, pendingText is
	 * non-null, because writeParagraphRow runs only when text was gathered.
	 */
	private void writeCellValue(Node node) throws Exception
	{
		boolean isParagraph = node.getNodeType() == 8;
		Cell cell = !isParagraph ? (Cell) node : null;

		FontKey font;
		if (pendingText != null)
			font = pendingText.getFirstRun().getFont();
		else
			font = FontKey.fromFont(cell.getFirstParagraph().getParagraphBreakFont(), context.getDocument());

		CellLocator location = isParagraph ? CellLocator.forParagraph((Paragraph) node) : CellLocator.forCell(cell);
		BorderStyle border = isParagraph ? BorderStyle.NONE : BorderStyle.fromBorders(cell.getCellFormat().getBorders());
		CellType cellType = classifyCell(pendingText);

		// Only string cells get a t attribute; number and date cells rely on the default type,
		// with the date's format carried in the style.
		if ("s".equals(cellType.getType()))
		{
			SpreadsheetXmlWriter nz = getWriter();
			nz.writeAttribute("t", cellType.getType());
		}

		// The style is keyed by font, location, borders and number format; equal keys share one
		// id.
		int cellStyleId = indexOfCellStyle(new CellStyleKey(font, location, border, cellType.getFormat()));
		if (cellStyleId != 0)
		{
			SpreadsheetXmlWriter nz = getWriter();
			nz.writeIntAttribute("s", cellStyleId);
		}

		// The pending item is the last shared string because appendText added it when it was
		// created.
		int itemId = sharedStrings.size() - 1;
		if (pendingText != null)
			sharedStrings.get(itemId);

		if ("s".equals(cellType.getType()))
		{
			SpreadsheetXmlWriter nz = getWriter();
			// For string cells the value is the index of the item in sharedStrings.
			nz.writeIntElement("v", itemId);
		}
		else if (pendingText != null)
		{
			pendingText.getRuns().getCount();
			SpreadsheetXmlWriter nz = getWriter();
			// Numbers and dates are written inline using the text classifyCell normalized. The
			// item is then removed, and since it is last, no earlier index shifts.
			nz.writeStringElement("v", pendingText.getFirstRun().getText());

			sharedStrings.remove(itemId);
		}

		SpreadsheetXmlWriter nz = getWriter();
		nz.endElement("c");
		// Reset so the next cell or paragraph starts a new shared-string item.
		pendingText = null;

		if (!isParagraph)
		{
			// A cell that opens a vertical merge records its style so continuation cells in this
			// column can copy it.
			if (cell.getMergeInfo().getVerticalMerge() == 1)
				mergeStartStyles.put(columnIndex, cellStyleId);
			writeMergedCellStyles(cell, cellStyleId, false);
		}

		// A top-level paragraph row spans every column of the sheet: with 3 columns at rowIndex 4
		// this adds A5:C5.
		if (isParagraph && columnWidths.length > 1)
			addMergeRange(columnWidths.length, 1);
	}

	/**
	 * Keeps the first watermark paragraph of each sheet and drops later ones whose only child is
	 * the marker run or the watermark image. The flags record that the first one was seen, and
	 * writeWorksheet resets them per sheet.
	 */
	private boolean skipWatermarkParagraph(Paragraph para) throws Exception
	{
		boolean alreadyInWatermark;
		if (isEvaluationRun(para.getFirstRun()))
		{
			alreadyInWatermark = inWatermarkRun;
			inWatermarkRun = true;
		}
		else
		{
			alreadyInWatermark = isWatermarkShape(para.getStartNode());
			if (alreadyInWatermark)
			{
				alreadyInWatermark = inWatermarkShape;
				inWatermarkShape = true;
			}
		}

		if (alreadyInWatermark && para.getStartNode() == para.getEndNode())
		{
			// Gives back the row that visitParagraphStart took, so no empty row is left behind.
			rowIndex--;
			if (bufferedWriter != null)
				bufferedWriter.flush();

			return true;
		}

		return false;
	}

	private void writeParagraphRow(Paragraph para) throws Exception
	{
		// A computed height applies only when there is more than one column; single-column sheets
		// keep the default.
		double rowHeight = columnWidths.length > 1 ? computeRowHeight() : Double.NaN;
		startRow(rowHeight);
		startCell();
		writeCellValue(para);
		endRow();
	}

	private static boolean isEvaluationRun(Run run)
	{
		// True for a run whose grandparent has node type 4 and whose text contains a fixed marker
		// phrase.
		return run != null && run.getParentNode().getParentNode().getNodeType() == 4 && StringHelper.containsText(run.getText(), "Created with an evaluation copy of Aspose.Words") ? true : false;
	}

	// Recognizes the evaluation watermark image by its size and content hash.
	private static boolean isWatermarkShape(Node node) throws Exception
	{
		if (node == null || node.getNodeType() != 18)
			return false;

		Shape shape = (Shape) node;
		ImageData imageData = shape.getImageData();
		if (imageData == null || !imageData.hasImageBytes())
			return false;

		byte[] imageBytes = imageData.getImageBytes();
		return imageBytes.length == 8818 && NodeUtils.toHashKey(imageBytes).hashCode() == 217815787;
	}

	/**
	 * Decides a cell's type from its pending text. Null means an empty cell, several runs keep
	 * formatting as a string, and a single run is tried as a number and then as a date. A parsed
	 * value replaces the run's text with its invariant form.
	 */
	private static CellType classifyCell(SharedStringItem item)
	{
		if (item == null)
			return CellType.EMPTY;

		if (item.getRuns().getCount() > 1)
			return CellType.STRING;

		TextRun4 run = item.getFirstRun();
		String value = run.getText();
		double number = NumberFormatter.parseDouble(value);
		if (Double.isNaN(number))
			number = NumberFormatter.parseLooseNumber(value);
		if (!Double.isNaN(number))
		{
			run.setText(NumberFormatter.toInvariantString(number));
			return CellType.NUMBER;
		}

		double dateValue = parseDate(value);
		if (!Double.isNaN(dateValue))
		{
			run.setText(NumberFormatter.toInvariantString(dateValue));
			boolean hasDate = Math.abs(dateValue) >= 1;
			boolean hasTime = !FloatUtil.approxEquals(dateValue, Math.floor(dateValue), 1.157e-08);
			// Built-in format ids: 45000.5 has both parts → "22", 45000 → "14", 0.25 (under one
			// day) → "20".
			String format = hasDate ? hasTime ? "22" : "14" : "20";
			return new CellType("d", format);
		}

		return CellType.STRING;
	}

	/**
	 * Returns a serial day value, or NaN when the text is not taken as a date or time.
	 */
	private static double parseDate(String text)
	{
		if (text.length() > 30)
			return Double.NaN;

		char separator = 0;
		int countSeparator = 0;
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			// The separator is the first character that is not a letter, digit, space or control
			// character; only later copies of that same character are counted.
			if (Character.isLetterOrDigit(ch) || ch <= 32)
				continue;

			if (separator == 0)
			{
				separator = ch;
				countSeparator++;
			}
			else if (ch == separator)
			{
				countSeparator++;
			}
		}

		// "12/05/2023" has two slashes and is tried; "12/05" has one and is rejected; any text
		// whose separator is a colon is tried.
		if (separator != ':' && countSeparator < 2)
			return Double.NaN;

		DateTimeSpec dateTimeSpec = NumberFormatter.parseDateTime(text, true);
		if (DateTimeSpec.areEqual(dateTimeSpec, DateTimeSpec.INVALID))
			dateTimeSpec = NumberFormatter.parseTimeSpan(text, true);
		if (DateTimeSpec.areEqual(dateTimeSpec, DateTimeSpec.INVALID))
			return Double.NaN;

		// Colon-separated text is accepted only as a time of day, returned as a fraction of a day.
		if (separator == ':')
		{
			if (DateTimeSpec.areEqual(dateTimeSpec.getKind(), DateTimeSpec.kindTime()))
				return dateTimeSpec.getTimeSpan().getTotalDays();

			return Double.NaN;
		}

		return NumberListParser.toSerialNumber(dateTimeSpec);
	}

	private void writeMergedCellStyles(Cell cell, int styleId, boolean includeFirst)
	{
		// Style 0 is the default, so no extra cells are needed.
		if (styleId == 0)
			return;

		int columnSpan = NumberListParser.getColumnSpan(cell);
		// When includeFirst is false the first column is skipped because its cell was already
		// written. Example: span 3 at row 2, column 1 writes C3 and D3.
		for (int col = includeFirst ? 0 : 1; col < columnSpan; col++)
		{
			SpreadsheetXmlWriter nz = getWriter();
			nz.writeElement("c", "r", cellReference(rowIndex, columnIndex + col), "s", Integer.toString(styleId));
		}
	}

	private void mergeCellSpan(Cell cell)
	{
		addMergeRange(NumberListParser.getColumnSpan(cell), NumberListParser.getRowSpan(cell));
	}

	private void addMergeRange(int columnSpan, int rowSpan)
	{
		String startRef = currentCellRef();
		// Example: rowIndex 2, columnIndex 1, span 2 columns by 3 rows gives B3:C5.
		String endRef = cellReference(rowIndex + rowSpan - 1, columnIndex + columnSpan - 1);
		ListHelper.add(mergeRanges, startRef + ":" + endRef);
	}

	private void appendText(String text, Font font)
	{
		StringHelper.hasVisibleText(text);

		// The item joins sharedStrings as soon as it is created, which writeCellValue relies on
		// when it treats the last item as pending.
		if (pendingText == null)
		{
			pendingText = new SharedStringItem();
			ListHelper.add(sharedStrings, pendingText);
		}

		FontKey fontKey = FontKey.fromFont(font, context.getDocument());
		TextRun4 lastRun = pendingText.getLastRun();
		// Consecutive text with an equal font key is merged into one run, so runs only break where
		// formatting changes.
		if (lastRun != null && NodeUtils.sameFontKey(lastRun.getFont(), fontKey))
		{
			lastRun.setText(lastRun.getText() + text);
			return;
		}

		pendingText.getRuns().add(text, fontKey);
	}

	private void addShape(ShapeBase shape)
	{
		// A chart shape with a chart parent is replaced by that parent, so the whole parent is
		// anchored.
		if (shape.getNodeType() == 18 && ((Shape) shape).hasChart() && shape.getChartParent() != null)
			shape = shape.getChartParent();

		ListHelper.add(drawings, new ShapeAnchor(shape, rowIndex));
	}

	/**
	 * Each drawing anchored at or after the current row gets its own empty row, as tall as the
	 * shape plus 1.5. Example: rowIndex 4 with a written row and two such drawings gives rows 5
	 * and 6, leaving rowIndex at 6. Drawings already moved to earlier rows stay where they are.
	 */
	private void flushDrawings(boolean closeCurrentRow)
	{
		int rowLimit = rowIndex;
		int firstDrawingRow = rowIndex + (closeCurrentRow ? 0 : 1);
		int nextRow = firstDrawingRow;
		for (ShapeAnchor anchor : drawings)
		{
			if (anchor.getRow() >= rowLimit)
			{
				rowIndex = nextRow;
				anchor.setRow(rowIndex);
				nextRow++;
				startRow(anchor.getShape().getHeight() + 1.5);
				endRow();
			}
		}
	}

	/**
	 * Linear search by equals, so each distinct key keeps the index it was first given.
	 */
	private int indexOfCellStyle(CellStyleKey style)
	{
		for (int i = 0; i < cellStyles.size(); i++)
		{
			if (style.equals(cellStyles.get(i)))
				return i;
		}

		ListHelper.add(cellStyles, style);
		return cellStyles.size() - 1;
	}

	private String currentCellRef()
	{
		return cellReference(rowIndex, columnIndex);
	}

	/**
	 * Bijective base-26 letters with a 1-based row. For column 27, remaining becomes 27 → 'B',
	 * then 0 → 'A'; reversed this is "AB", so (0, 27) gives AB1.
	 */
	private static String cellReference(int row, int column)
	{
		StringBuilder col = new StringBuilder();
		int remaining = column + 1;
		do
		{
			remaining--;
			col.append((char)('A' + remaining % 26));
		} while ((remaining /= 26) != 0);

		StringBuilder r = new StringBuilder(col.length());
		for (int i = col.length() - 1; i >= 0; i--)
			r.append(col.charAt(i));

		return r.toString() + (row + 1);
	}

	private void addDrawingShape(ShapeBase shape)
	{
		// Only shapes outside tables are anchored; shapes inside tables are reported and dropped.
		if (currentTable == null)
		{
			warnUnsupported(1, "Shape format may lost when saving as XLSX.");
			addShape(shape);
		}
		else
		{
			warnUnsupported(1, "Shapes in tables are not supported when saving as XLSX.");
		}
	}

	final SpreadsheetXmlWriter getWriter()
	{
		return writer;
	}

	final ArrayList<CellStyleKey> getCellStyles()
	{
		return cellStyles;
	}

	final CellStyleKey getDefaultStyle()
	{
		// Null until save() registers the default style; writeSheetFormat, columnWidth and
		// computeRowHeight need it.
		if (cellStyles.size() > 0)
			return cellStyles.get(0);

		return null;
	}

	private XlsxSaveOptions getSaveOptions()
	{
		return (XlsxSaveOptions) context.getSaveContext().options;
	}

	/**
	 * With one field, text before the separator is code and text after it is result. Inside a
	 * result, a nested field makes the stack deeper than 1, so even the nested field's result
	 * counts as code.
	 */
	private boolean isInFieldCode()
	{
		return fieldStack.size() > (inFieldResult ? 1 : 0);
	}

	/**
	 * Pairs a cell type, "s", "n", "d" or null, with an optional built-in number format id; EMPTY
	 * has neither, so its cell gets no t attribute and no value.
	 */
	static final class CellType
	{
		static CellType STRING = new CellType("s", null);
		static CellType NUMBER = new CellType("n", null);
		static CellType EMPTY = new CellType(null, null);

		private String type, format;

		CellType(String type, String format)
		{
			this.type = type;
			this.format = format;
		}

		final String getType()
		{
			return type;
		}

		final String getFormat()
		{
			return format;
		}
	}

	/**
	 * The row is rewritten by flushDrawings when the drawing is given its own row.
	 */
	static final class ShapeAnchor
	{
		private ShapeBase shape;
		private int row;

		ShapeAnchor(ShapeBase shape, int row)
		{
			this.shape = shape;
			this.row = row;
		}

		final ShapeBase getShape()
		{
			return shape;
		}

		final int getRow()
		{
			return row;
		}

		final void setRow(int value)
		{
			row = value;
		}
	}
}
