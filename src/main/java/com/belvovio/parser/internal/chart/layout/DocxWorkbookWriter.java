/*
 * Turns a workbook into a WordprocessingML package, writing each rendered worksheet page either as
 * one picture per page or as a Word table with the page's pictures anchored inside its cells. The
 * writeDocument path calls renderPages first. That pass fills the shared state the body writer
 * later reads: the image counter, the imageSizes map, the relationship list and, in table mode,
 * the list of laid-out pages. The fixed template parts take relationship ids rId1 to rId5, and
 * every image id is offset by five, so image 1 always becomes rId6. Content types and
 * relationships are gathered in lists held by the base writer and written as their own parts.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.bundled.office.spreadsheet.common.util.NumberFormatter;
import com.belvovio.parser.internal.bundled.office.spreadsheet.common.util.ResourceHelper;
import com.belvovio.parser.internal.bundled.office.spreadsheet.compat.system.StringBuilderHelper;
import com.belvovio.parser.internal.bundled.office.spreadsheet.compat.system.IntegerHelper;
import com.belvovio.parser.internal.bundled.office.spreadsheet.compat.system.StringHelper;
import com.belvovio.parser.internal.bundled.office.spreadsheet.compat.system.collections.ListHelper;
import com.belvovio.parser.internal.bundled.office.spreadsheet.compat.system.io.MemoryStream;
import com.belvovio.parser.internal.bundled.office.spreadsheet.archive.ZipArchive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class DocxWorkbookWriter extends OoxmlPartWriter {
    /**
     * Maps an image id, held as decimal text, to its size stored as "cx_cy"; writeDocument and
     * writeFloatingImages split the text again on the underscore.
     */
    protected HashMap imageSizes;
    /**
     * Next image id, shared by the EMF and PNG paths so ids never clash; after rendering, ids 1 to
     * nextImageId - 1 have been used.
     */
    protected int nextImageId = 1;
    /**
     * Laid-out pages, filled only in table mode and read back in order by writeDocument.
     */
    private ArrayList pages;
    private DocxSaveOptions options;
    /**
     * Starts from the save options, but decideImageMode can switch it on; nothing in this class
     * switches it back off.
     */
    private boolean useImages;

    public DocxWorkbookWriter(Workbook workbook, SaveOptions options) {
        super(workbook);
        imageSizes = new HashMap();
        pages = new ArrayList();
        this.options = (DocxSaveOptions) options;
        useImages = this.options.useImages;
    }

    @Override
    public void release() {
        // Drops the page list after the base release so the rendered layouts can be collected.
        super.release();
        pages = null;
    }

    @Override
    void writeRootRelationships() throws Exception {
        // Points the package root at word/document.xml as its single relationship, rId1.
        writeSingleRelationship("_rels/.rels", "rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument",
                "word/document.xml");
    }

    @Override
    void writeDocumentRelationships() throws Exception {
        // Writes every relationship gathered so far: the template parts from registerContentTypes
        // plus one per image added while rendering.
        writeRelationships("word/_rels/document.xml.rels", relationships);
    }

    private void writeNamespaces(TextWriter2 writer) throws Exception {
        // Image mode writes a:graphic and pic:pic inline with no local declarations, so the a and
        // pic prefixes must be declared here on the root.
        if (useImages) {
            writer.writeAttribute("xmlns:ve", "http://schemas.openxmlformats.org/markup-compatibility/2006");
            writer.writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
            writer.writeAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            writer.writeAttribute("xmlns:m", "http://schemas.openxmlformats.org/officeDocument/2006/math");
            writer.writeAttribute("xmlns:v", "urn:schemas-microsoft-com:vml");
            writer.writeAttribute("xmlns:w10", "urn:schemas-microsoft-com:office:word");
            writer.writeAttribute("xmlns:wp", "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
            writer.writeAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
            writer.writeAttribute("xmlns:wne", "http://schemas.microsoft.com/office/word/2006/wordml");
            writer.writeAttribute("xmlns:w14", "http://schemas.microsoft.com/office/word/2010/wordml");
            writer.writeAttribute("xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");
            writer.writeAttribute("xmlns:pic", "http://schemas.openxmlformats.org/drawingml/2006/picture");
            writer.writeAttribute("xmlns:a14", "http://schemas.microsoft.com/office/drawing/2010/main");
        } else {
            // Table mode leaves out a and pic; writeFloatingImages declares those prefixes on its
            // own elements instead.
            writer.writeAttribute("xmlns:wpc", "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas");
            writer.writeAttribute("xmlns:cx", "http://schemas.microsoft.com/office/drawing/2014/chartex");
            writer.writeAttribute("xmlns:cx1", "http://schemas.microsoft.com/office/drawing/2015/9/8/chartex");
            writer.writeAttribute("xmlns:cx2", "http://schemas.microsoft.com/office/drawing/2015/10/21/chartex");
            writer.writeAttribute("xmlns:cx3", "http://schemas.microsoft.com/office/drawing/2016/5/9/chartex");
            writer.writeAttribute("xmlns:cx4", "http://schemas.microsoft.com/office/drawing/2016/5/10/chartex");
            writer.writeAttribute("xmlns:cx5", "http://schemas.microsoft.com/office/drawing/2016/5/11/chartex");
            writer.writeAttribute("xmlns:cx6", "http://schemas.microsoft.com/office/drawing/2016/5/12/chartex");
            writer.writeAttribute("xmlns:cx7", "http://schemas.microsoft.com/office/drawing/2016/5/13/chartex");
            writer.writeAttribute("xmlns:cx8", "http://schemas.microsoft.com/office/drawing/2016/5/14/chartex");
            writer.writeAttribute("xmlns:mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
            writer.writeAttribute("xmlns:aink", "http://schemas.microsoft.com/office/drawing/2016/ink");
            writer.writeAttribute("xmlns:am3d", "http://schemas.microsoft.com/office/drawing/2017/model3d");
            writer.writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
            writer.writeAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            writer.writeAttribute("xmlns:m", "http://schemas.openxmlformats.org/officeDocument/2006/math");
            writer.writeAttribute("xmlns:v", "urn:schemas-microsoft-com:vml");
            writer.writeAttribute("xmlns:wp14", "http://schemas.microsoft.com/office/word/2010/wordprocessingDrawing");
            writer.writeAttribute("xmlns:wp", "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
            writer.writeAttribute("xmlns:w10", "urn:schemas-microsoft-com:office:word");
            writer.writeAttribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
            writer.writeAttribute("xmlns:w14", "http://schemas.microsoft.com/office/word/2010/wordml");
            writer.writeAttribute("xmlns:w15", "http://schemas.microsoft.com/office/word/2012/wordml");
            writer.writeAttribute("xmlns:w16cex", "http://schemas.microsoft.com/office/word/2018/wordml/cex");
            writer.writeAttribute("xmlns:w16cid", "http://schemas.microsoft.com/office/word/2016/wordml/cid");
            writer.writeAttribute("xmlns:w16", "http://schemas.microsoft.com/office/word/2018/wordml");
            writer.writeAttribute("xmlns:w16se", "http://schemas.microsoft.com/office/word/2015/wordml/symex");
            writer.writeAttribute("xmlns:wpg", "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup");
            writer.writeAttribute("xmlns:wpi", "http://schemas.microsoft.com/office/word/2010/wordprocessingInk");
            writer.writeAttribute("xmlns:wne", "http://schemas.microsoft.com/office/word/2006/wordml");
            writer.writeAttribute("xmlns:wps", "http://schemas.microsoft.com/office/word/2010/wordprocessingShape");
            // Lists the newer prefixes as ignorable so that readers which don't know those
            // namespaces can still open the document.
            writer.writeAttribute("mc:Ignorable", "w14 w15 w16se w16cid w16 w16cex wp14");
        }
    }

    @Override
    void writeDocument() throws Exception {
        // Must run before the body is written, because it creates the image ids, sizes,
        // relationships and page list that the loops below read.
        renderPages();
        ContentTypeEntry docEntry = new ContentTypeEntry(false, "/word/document.xml",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml", null);
        ListHelper.add(contentTypes, docEntry);
        TextWriter2 writer = ZipEntryWriter.open("word/document.xml", outputArchive, true);
        writer.writeRaw("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone = \"yes\"?>");
        writer.startElement("w:document");
        writeNamespaces(writer);
        writer.startElement("w:body");
        if (!useImages) {
            // One table per rendered page; writeTable adds a page break after each table except
            // the last.
            for (RenderedPage page : (ArrayList<RenderedPage>) pages) {
                writeTable(writer, page, page.worksheet);
            }
        } else {
            // Walks every id handed out during rendering. With nextImageId at 4, ids 1, 2 and 3
            // each become an inline picture paragraph.
            for (int imageNumber = 1; imageNumber < nextImageId; imageNumber++) {
                String imageId = IntegerHelper.toText(imageNumber);
                // rId1..rId5 belong to the fixed document parts
                String relId = "rId" + IntegerHelper.toText(imageNumber + 5);
                String sizeText = (String) this.imageSizes.get(imageId);
                // An id with no stored size produces no paragraph.
                if (sizeText != null) {
                    String[] parts = StringHelper.split(sizeText, '_');
                    String cx = parts[0];
                    String cy = parts[1];
                    writer.startElement("w:p");
                    writer.startElement("w:r");
                    writer.writeRaw("<w:rPr><w:noProof/></w:rPr>");
                    writer.startElement("w:drawing");
                    writer.startElement("wp:inline");
                    writer.writeAttribute("distT", "0");
                    writer.writeAttribute("distB", "0");
                    writer.writeAttribute("distL", "0");
                    writer.writeAttribute("distR", "0");
                    writer.startElement("wp:extent");
                    writer.writeAttribute("cx", cx);
                    writer.writeAttribute("cy", cy);
                    writer.endElement();
                    writer.writeRaw("<wp:effectExtent l=\"0\" t=\"0\" r=\"0\" b=\"0\"/>");
                    writer.startElement("wp:docPr");
                    writer.writeAttribute("id", imageId);
                    writer.writeAttribute("name", "Image" + imageId);
                    writer.endElement();
                    writer.writeRaw("<wp:cNvGraphicFramePr><a:graphicFrameLocks noChangeAspect=\"1\"/></wp:cNvGraphicFramePr>");
                    writer.startElement("a:graphic");
                    writer.startElement("a:graphicData");
                    writer.writeAttribute("uri", "http://schemas.openxmlformats.org/drawingml/2006/picture");
                    writer.startElement("pic:pic");
                    StringBuilder nvPicPrBuilder = new StringBuilder();
                    nvPicPrBuilder.append("<pic:nvPicPr><pic:cNvPr id=\"").append(imageId).append("\" name=\"").append("Image ").append(imageId).append("\"/><pic:cNvPicPr/></pic:nvPicPr>");
                    writer.writeRaw(StringBuilderHelper.buildString(nvPicPrBuilder));
                    StringBuilder blipFillBuilder = new StringBuilder();
                    blipFillBuilder.append("<pic:blipFill><a:blip r:embed=\"").append(relId).append("\"/><a:stretch><a:fillRect/></a:stretch></pic:blipFill>");
                    writer.writeRaw(StringBuilderHelper.buildString(blipFillBuilder));
                    StringBuilder spPrBuilder = new StringBuilder();
                    spPrBuilder.append("<pic:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"").append(cx).append("\" cy=\"").append(cy).append("\"/></a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></pic:spPr>");
                    writer.writeRaw(StringBuilderHelper.buildString(spPrBuilder));
                    // The seven closes end pic:pic, a:graphicData, a:graphic, wp:inline,
                    // w:drawing, w:r and w:p in that order.
                    writer.endElement();
                    writer.endElement();
                    writer.endElement();
                    writer.endElement();
                    writer.endElement();
                    writer.endElement();
                    writer.endElement();
                }
            }
        }
        writer.startElement("w:sectPr");
        writer.startElement("w:pgSz");
        // Page size is the largest first page seen across all sheets. It is converted to inches,
        // then scaled by the standard 1440 twips per inch, and the added 0.5 makes the int cast
        // round to nearest: 8.5 inches gives 12240.5, which becomes 12240.
        writer.writeAttribute("w:w",
                UnitUtil.toText((int) (UnitConverter.toInches(pageWidth, CellsHelper.getDPI()) * 1440.0 + 0.5)));
        writer.writeAttribute("w:h",
                UnitUtil.toText((int) (UnitConverter.toInches(pageHeight, CellsHelper.getDPI()) * 1440.0 + 0.5)));
        writer.endElement();
        writer.writeRaw(
                "<w:pgMar w:top=\"230\" w:right=\"173\" w:bottom=\"1440\" w:left=\"230\" w:header=\"720\" w:footer=\"720\" w:gutter=\"0\"/>");
        writer.writeRaw("<w:cols w:space=\"708\"/><w:docGrid w:linePitch=\"360\"/>");
        // Closes w:sectPr, w:body and w:document before the zip entry is finished and closed.
        writer.endElement();
        writer.endElement();
        writer.endElement();
        writer.finish();
        writer.close();
    }

    // Decides whether pages are written as images instead of tables.
    private void decideImageMode() throws Exception {
        // Sheets are checked in order and the first match returns. A sheet with fewer than 30
        // columns forces image mode without looking at its pages; only wider sheets have each page
        // checked.
        for (int sheetIndex = 0; sheetIndex < workbook.getWorksheets().getCount(); sheetIndex++) {
            Worksheet worksheet = workbook.getWorksheets().get(sheetIndex);
            SheetRender sheetRender = new SheetRender(worksheet, options.renderOptions);
            int pageCount = sheetRender.getPageCount();
            if (sheetRender.getColumnCount() < 30) {
                useImages = true;
                return;
            }
            for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                CellArea pageArea = sheetRender.getPageArea(pageIndex);
                // A page whose end column minus start column is more than 25 also forces images.
                // Columns 0 to 26 give a difference of 26, which triggers it.
                if (pageArea.EndColumn - pageArea.StartColumn > 25) {
                    useImages = true;
                    return;
                }
            }
        }
    }

    @Override
    void renderPages() throws Exception {
        // The mode has to be fixed before any page is rendered, because each page goes down only
        // one of the two paths below.
        decideImageMode();
        for (int sheetIndex = 0; sheetIndex < workbook.getWorksheets().getCount(); sheetIndex++) {
            Worksheet worksheet = workbook.getWorksheets().get(sheetIndex);
            SheetRender sheetRender = new SheetRender(worksheet, options.renderOptions);
            int pageCount = sheetRender.getPageCount();
            // Measured only on a sheet's first page and reused for the rest of that sheet's pages.
            float[] sizes = new float[2];
            for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                if (pageIndex == 0) {
                    float[] pageSize = measurePage(sheetRender, options.renderOptions, pageIndex);
                    sizes[0] = pageSize[0];
                    sizes[1] = pageSize[1];
                    // pageWidth and pageHeight only grow, so the section size covers the largest
                    // first page of any sheet.
                    if (sizes[0] > this.pageWidth) this.pageWidth = sizes[0];
                    if (sizes[1] > pageHeight) pageHeight = sizes[1];
                }
                if (useImages) {
                    MemoryStream stream = new MemoryStream();
                    try {
                        sheetRender.renderPage(pageIndex, stream);
                        // Sizes are cast to int here and stored through writeEmfImage for the
                        // inline extent.
                        writeEmfImage(stream, (int) sizes[0], (int) sizes[1]);
                    } finally {
                        if (stream != null) stream.close();
                    }
                } else {
                    MemoryStream stream = new MemoryStream();
                    try {
                        RenderedPage page = new RenderedPage(worksheet);
                        // Marks only the final page of the final sheet, so writeTable adds no page
                        // break after the last table.
                        page.isLast = (sheetIndex == workbook.getWorksheets().getCount() - 1 &&
                                pageIndex == pageCount - 1);
                        sheetRender.renderPageLayout(pageIndex, stream, page);
                        ListHelper.add(pages, page);
                        // Each picture on the page is saved as a PNG now, which gives it an
                        // imageId before writeFloatingImages looks it up.
                        Iterator iterator = page.pictures.iterator();
                        while (iterator.hasNext()) {
                            renderImage((PictureInfo) iterator.next());
                        }
                    } finally {
                        if (stream != null) stream.close();
                    }
                }
            }
        }
    }

    // Puts the workbook's header text in a red bold italic first row.
    private void addHeaderRow(RenderedPage page) {
        String header = workbook.getHeaderText();
        // A null or empty header adds no row.
        if (StringHelper.isNullOrEmpty(header)) {
            return;
        }
        // A height of 12.75 becomes 240 in w:trHeight, because writeRow truncates to 12 before
        // multiplying by 20.
        TableRow row = new TableRow(0, 12.75F);
        TableCell cell = new TableCell();
        row.items.add(cell);
        Style style = new Style(workbook.getWorksheets());
        style.getFont().setName("Arial");
        style.getFont().setSize(10);
        style.getFont().setColor(Color.getRed());
        style.getFont().setBold(true);
        style.getFont().setItalic(true);
        cell.text = header;
        // Spans the whole page width; a page covering columns 0 to 4 gets a span of 5.
        cell.columnSpan = page.area.endColumn - page.area.startColumn + 1;
        cell.font = style.getFont();
        cell.background = Color.getEmpty();
        // Inserted at index 0 so it becomes the first row. It runs after computeLayout, so the
        // layout pass does not see this row.
        page.rows.add(0, row);
    }

    private void writeTable(TextWriter2 writer, RenderedPage page, Worksheet worksheet) throws Exception {
        // The layout must be computed before rows and cells are read for spans and widths.
        page.computeLayout();
        writer.startElement("w:tbl");
        writer.startElement("w:tblPr");
        writer.writeRaw("<w:tblW w:w=\"0\" w:type=\"auto\"/>");
        // Gridlines printed on the sheet become single thin borders on every edge of the table,
        // inside and out.
        if (worksheet.getPageSetup().getPrintGridlines()) {
            writer.startElement("w:tblBorders");
            writer.writeRaw("<w:top w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            writer.writeRaw("<w:left w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            writer.writeRaw("<w:bottom w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            writer.writeRaw("<w:right w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            writer.writeRaw("<w:insideH w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            writer.writeRaw("<w:insideV w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            writer.endElement();
        }
        writer.writeRaw("<w:tblLayout w:type=\"fixed\"/>");
        writer.writeRaw(
                "<w:tblLook w:val=\"04A0\" w:firstRow=\"1\" w:lastRow=\"0\" w:firstColumn=\"1\" w:lastColumn=\"0\" w:noHBand=\"0\" w:noVBand=\"1\"/>");
        writer.endElement();
        writer.startElement("w:tblGrid");
        writer.writeRaw("<w:gridCol w:w=\"1020\"/>");
        writer.writeRaw("<w:gridCol w:w=\"1020\"/>");
        writer.endElement();
        // Runs once for each table written, so the header row is repeated on every page.
        addHeaderRow(page);
        Iterator iterator = page.rows.iterator();
        while (iterator.hasNext()) {
            writeRow(writer, (TableRow) iterator.next(), page);
        }
        writer.endElement();
        // Puts a page break after every table except the one for the final page.
        if (!page.isLast) {
            writer.startElement("w:p");
            writer.startElement("w:r");
            writer.writeRaw("<w:br w:type=\"page\"/>");
            writer.endElement();
            writer.endElement();
        }
    }

    private void writeRow(TextWriter2 writer, TableRow row, RenderedPage page) throws Exception {
        // A row with no cells produces no w:tr at all.
        if (row.items.size() <= 0) {
            return;
        }
        // Spans must be computed before cells are written, because writeCell reads columnSpan and
        // rowSpan.
        row.computeSpans();
        writer.startElement("w:tr");
        writer.startElement("w:trPr");
        writer.startElement("w:trHeight");
        // The cast applies before the multiply: 15.6 becomes 15 and then 300 twentieths of a
        // point. An exact rule keeps Word from resizing the row.
        writer.writeAttribute("w:val", IntegerHelper.toText((int) row.height * 20));
        writer.writeAttribute("w:hRule", "exact");
        writer.endElement();
        writer.endElement();
        int column = 0;
        for (TableCell cell : (ArrayList<TableCell>) row.items) {
            // A one-element array serves as an in/out value, so writeCell can move the running
            // column past the cells covered by a span.
            int[] nextColumn = {column};
            writeCell(writer, cell, page, nextColumn);
            column = nextColumn[0];
        }
        writer.endElement();
    }

    private void writeBorder(TextWriter2 writer, Style style, int flag, int borderType, String elementName)
            throws Exception {
        // A border edge is written only when the style marks that edge as modified; otherwise the
        // cell uses the table defaults.
        if (!style.isModified(flag)) {
            return;
        }
        Border byBorderType = style.getBorders().getByBorderType(borderType);
        writer.startElement(elementName);
        writer.writeAttribute("w:val", "single");
        writer.writeAttribute("w:sz", "4");
        writer.writeAttribute("w:space", "0");
        Color color = byBorderType.getColor();
        if (!color.isEmpty()) {
            // Masking with 16777215 keeps the low 24 bits of the ARGB value, dropping alpha so
            // only RGB is written as hex.
            writer.writeAttribute("w:color", NumberFormatter.toHex(color.toArgb() & 16777215));
        }
        writer.endElement();
    }

    private void writeCell(TextWriter2 writer, TableCell cell, RenderedPage page, int[] nextColumn)
            throws Exception {
        // Skip cells covered by a preceding horizontal span
        if (nextColumn[0] > cell.columnIndex) {
            // A cell at column 2 with span 3 moves the running column to 5, so the cells at
            // columns 3 and 4 are skipped here.
            return;
        }
        nextColumn[0] = cell.columnIndex + cell.columnSpan;
        writer.startElement("w:tc");
        writer.startElement("w:tcPr");
        if (cell.columnSpan > 1) {
            // Widths are written in dxa, twentieths of a point. Spanning cells use the combined
            // span width and also get a gridSpan.
            int twips = (int) cell.spanWidth * 20;
            writer.startElement("w:tcW");
            writer.writeAttribute("w:w", IntegerHelper.toText(twips));
            writer.writeAttribute("w:type", "dxa");
            writer.endElement();
            writer.startElement("w:gridSpan");
            writer.writeAttribute("w:val", IntegerHelper.toText(cell.columnSpan));
            writer.endElement();
        } else {
            int twips = (int) cell.width * 20;
            writer.startElement("w:tcW");
            writer.writeAttribute("w:w", IntegerHelper.toText(twips));
            writer.writeAttribute("w:type", "dxa");
            writer.endElement();
        }
        if (cell.borders != null && cell.borders.hasBorders()) {
            writer.startElement("w:tcBorders");
            writeBorder(writer, cell.borders, 1024, 4, "w:top");
            writeBorder(writer, cell.borders, 256, 1, "w:left");
            writeBorder(writer, cell.borders, 2048, 8, "w:bottom");
            writeBorder(writer, cell.borders, 512, 2, "w:right");
            writer.endElement();
        }
        // The first cell of a vertical merge restarts it and the covered cells continue it;
        // continuation takes priority when both conditions hold.
        if (cell.rowSpan > 1 || cell.isMergedContinuation) {
            writer.startElement("w:vMerge");
            if (cell.isMergedContinuation) {
                writer.writeAttribute("w:val", "continue");
            } else {
                writer.writeAttribute("w:val", "restart");
            }
            writer.endElement();
        }
        writer.startElement("w:vAlign");
        writer.writeAttribute("w:val", OoxmlValueHelper.toVerticalAlignment(cell.verticalAlign));
        writer.endElement();
        // An empty background writes no shading, so the table's own fill shows through.
        if (!cell.background.isEmpty()) {
            writeShading(writer, cell);
        }
        writer.endElement();
        writer.startElement("w:p");
        writer.startElement("w:pPr");
        writer.startElement("w:jc");
        writer.writeAttribute("w:val", OoxmlValueHelper.toHorizontalAlignment(cell.horizontalAlign));
        writer.endElement();
        writer.endElement();
        writer.startElement("w:r");
        writer.startElement("w:rPr");
        // Run properties are written even for merge continuations, which carry no text.
        writeRunProperties(writer, cell);
        writer.endElement();
        // Continuation cells get no w:t, so merged text appears only once, in the top cell.
        if (!cell.isMergedContinuation) {
            writer.startElement("w:t");
            writer.writeText(cell.text);
            writer.endElement();
        }
        // Pictures anchored in this cell go into the same run, after its text.
        writeFloatingImages(writer, cell, page, nextColumn[0]);
        writer.endElement();
        writer.endElement();
        writer.endElement();
    }

    private void writeShading(TextWriter2 writer, TableCell cell) throws Exception {
        writer.startElement("w:shd");
        writer.writeAttribute("w:val", "clear");
        writer.writeAttribute("w:color", "auto");
        writer.writeAttribute("w:fill", UnitUtil.toHex(cell.background));
        writer.endElement();
    }

    private void writeRunProperties(TextWriter2 writer, TableCell cell) throws Exception {
        Font font = cell.font;
        writer.startElement("w:rFonts");
        writer.writeAttribute("w:ascii", font.getName());
        writer.endElement();
        writer.startElement("w:sz");
        // w:sz is measured in half-points, so a 10-point font is written as 20.
        writer.writeAttribute("w:val", IntegerHelper.toText(font.getSize() * 2));
        writer.endElement();
        writer.startElement("w:b");
        writer.writeAttribute("w:val", OoxmlValueHelper.toOnOff(cell.font.isBold()));
        writer.endElement();
        writer.startElement("w:i");
        writer.writeAttribute("w:val", OoxmlValueHelper.toOnOff(cell.font.isItalic()));
        writer.endElement();
        writer.startElement("w:u");
        writer.writeAttribute("w:val", OoxmlValueHelper.toUnderline(cell.font.getUnderline()));
        writer.endElement();
        // Without a font color, w:color is omitted and the text keeps its default color.
        if (cell.font.hasColor()) {
            writer.startElement("w:color");
            writer.writeAttribute("w:val", NumberFormatter.toHex(cell.font.getColor().toArgb() & 16777215));
            writer.endElement();
        }
    }

    private void renderImage(PictureInfo picture) throws Exception {
        MemoryStream stream = new MemoryStream();
        try {
            // The picture is saved as PNG into memory, and the stream is rewound before its bytes
            // are copied into the archive.
            picture.image.save(stream, ImageFormat.getPng());
            stream.seek(0L, 0);
            int width = picture.width;
            int height = picture.height;
            // The id and relationship number come from the shared counter, so the PNG and EMF
            // paths never reuse an id. The counter is incremented only after everything is
            // recorded.
            String imageId = IntegerHelper.toText(nextImageId);
            String relId = "rId" + IntegerHelper.toText(nextImageId + 5);
            // Kept on the picture so writeFloatingImages can find the size and relationship for it
            // later.
            picture.imageId = nextImageId;
            String fileName = "Image" + imageId + ".png";
            ZipHelper.addEntry(outputArchive, "word/media/" + fileName, stream.toArray(), 0, (int) stream.size());
            RelationshipEntry relationship = new RelationshipEntry(relId,
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image",
                    "media/" + fileName, null);
            ListHelper.add(relationships, relationship);
            // Records the size as "cx_cy" text, under the same decimal id that the body writers
            // look up.
            this.imageSizes.put(imageId, UnitConverter.toText(width) + "_" + UnitConverter.toText(height));
            nextImageId++;
        } finally {
            if (stream != null) stream.close();
        }
    }

    private void writeFloatingImages(TextWriter2 writer, TableCell cell, RenderedPage page,
                                     int column) throws Exception {
        // Every picture on the page is checked against every cell; only pictures whose row and
        // column index match this cell are anchored here.
        for (PictureInfo picture : (ArrayList<PictureInfo>) page.pictures) {
            if (picture.rowIndex == cell.rowIndex && picture.columnIndex == cell.columnIndex) {
                int imageNumber = picture.imageId;
                String imageId = IntegerHelper.toText(imageNumber);
                String relId = "rId" + IntegerHelper.toText(imageNumber + 5);
                String sizeText = (String) imageSizes.get(imageId);
                // A picture that was never rendered has no size entry and is skipped.
                if (sizeText == null) continue;
                String[] parts = StringHelper.split(sizeText, '_');
                String cx = parts[0];
                String cy = parts[1];
                writer.startElement("w:drawing");
                writer.startElement("wp:anchor");
                writer.writeAttribute("distT", "0");
                writer.writeAttribute("distB", "0");
                writer.writeAttribute("distL", "0");
                writer.writeAttribute("distR", "0");
                writer.writeAttribute("simplePos", "0");
                // Stacking order grows with the picture's z-order: a zOrder of 2 gives (2 + 10) ×
                // 5 = 60.
                writer.writeAttribute("relativeHeight", IntegerHelper.toText((picture.zOrder + 10) * 5));
                writer.writeAttribute("behindDoc", "0");
                writer.writeAttribute("locked", "0");
                writer.writeAttribute("layoutInCell", "1");
                writer.writeAttribute("allowOverlap", "1");
                writer.startElement("wp:simplePos");
                writer.writeAttribute("x", "0");
                writer.writeAttribute("y", "0");
                writer.endElement();
                // Left and top are converted to EMU and measured from the inside margin.
                int offsetH = UnitConverter.toEmu(picture.left);
                writer.startElement("wp:positionH");
                writer.writeAttribute("relativeFrom", "insideMargin");
                writer.writeRaw("<wp:posOffset>" + IntegerHelper.toText(offsetH) + "</wp:posOffset>");
                writer.endElement();
                int offsetV = UnitConverter.toEmu(picture.top);
                writer.startElement("wp:positionV");
                writer.writeAttribute("relativeFrom", "insideMargin");
                writer.writeRaw("<wp:posOffset>" + IntegerHelper.toText(offsetV) + "</wp:posOffset>");
                writer.endElement();
                writer.startElement("wp:extent");
                writer.writeAttribute("cx", cx);
                writer.writeAttribute("cy", cy);
                writer.endElement();
                writer.writeRaw("<wp:effectExtent l=\"0\" t=\"0\" r=\"0\" b=\"0\"/>");
                writer.writeRaw("<wp:wrapNone/>");
                writer.startElement("wp:docPr");
                writer.writeAttribute("id", imageId);
                writer.writeAttribute("name", "Image" + imageId);
                writer.endElement();
                // The prefixes a and pic are declared inline because the table-mode root from
                // writeNamespaces does not declare them.
                writer.writeRaw(
                        "<wp:cNvGraphicFramePr><a:graphicFrameLocks xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" noChangeAspect=\"1\"/></wp:cNvGraphicFramePr>");
                writer.startElement("a:graphic");
                writer.writeAttribute("xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");
                writer.startElement("a:graphicData");
                writer.writeAttribute("uri", "http://schemas.openxmlformats.org/drawingml/2006/picture");
                writer.startElement("pic:pic");
                writer.writeAttribute("xmlns:pic", "http://schemas.openxmlformats.org/drawingml/2006/picture");
                StringBuilder nvPicPrBuilder = new StringBuilder();
                nvPicPrBuilder.append("<pic:nvPicPr><pic:cNvPr id=\"").append(imageId).append("\" name=\"").append("Image ").append(imageId).append("\"/><pic:cNvPicPr/></pic:nvPicPr>");
                writer.writeRaw(StringBuilderHelper.buildString(nvPicPrBuilder));
                StringBuilder blipFillBuilder = new StringBuilder();
                blipFillBuilder.append("<pic:blipFill><a:blip r:embed=\"").append(relId).append("\"/><a:stretch><a:fillRect/></a:stretch></pic:blipFill>");
                writer.writeRaw(StringBuilderHelper.buildString(blipFillBuilder));
                StringBuilder spPrBuilder = new StringBuilder();
                spPrBuilder.append("<pic:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"").append(cx).append("\" cy=\"").append(cy).append("\"/></a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></pic:spPr>");
                writer.writeRaw(StringBuilderHelper.buildString(spPrBuilder));
                // The five closes end pic:pic, a:graphicData, a:graphic, wp:anchor and w:drawing;
                // the caller still closes the run.
                writer.endElement();
                writer.endElement();
                writer.endElement();
                writer.endElement();
                writer.endElement();
            }
        }
    }

    @Override
    void writeEmfImage(MemoryStream stream, int width, int height) throws Exception {
        // The id is captured before the counter moves, so the first EMF is Image1.emf, linked as
        // rId6.
        String imageId = IntegerHelper.toText(nextImageId);
        String relId = "rId" + IntegerHelper.toText(nextImageId + 5);
        nextImageId++;
        String fileName = "Image" + imageId + ".emf";
        // Copies the rendered page bytes as they are; the size stored below is the page size
        // passed in by renderPages.
        ZipHelper.addEntry(outputArchive, "word/media/" + fileName, stream.toArray(), 0, (int) stream.size());
        RelationshipEntry relationship = new RelationshipEntry(relId,
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image",
                "media/" + fileName, null);
        ListHelper.add(relationships, relationship);
        this.imageSizes.put(imageId, UnitConverter.toText(width) + "_" + UnitConverter.toText(height));
    }

    @Override
    void registerContentTypes() throws Exception {
        Object placeholder = null;
        // These entries are keyed by file extension and cover every media and XML file type the
        // package can hold, including the PNG and EMF images.
        ContentTypeEntry jpegEntry = new ContentTypeEntry(true, null, "image/jpeg", "jpeg");
        ListHelper.add(contentTypes, jpegEntry);
        ContentTypeEntry emfEntry = new ContentTypeEntry(true, null, "image/emf", "emf");
        ListHelper.add(contentTypes, emfEntry);
        ContentTypeEntry pngEntry = new ContentTypeEntry(true, null, "image/png", "png");
        ListHelper.add(contentTypes, pngEntry);
        ContentTypeEntry relsEntry = new ContentTypeEntry(true, null, "application/vnd.openxmlformats-package.relationships+xml", "rels");
        ListHelper.add(contentTypes, relsEntry);
        ContentTypeEntry xmlEntry = new ContentTypeEntry(true, null, "application/xml", "xml");
        ListHelper.add(contentTypes, xmlEntry);
        // The template archive must be open before addPart is called, because every fixed part is
        // copied out of it.
        templateArchive = ZipArchive.open(ResourceHelper.getResource("Aspose.Cells.dx"));
        // These five parts take rId1 to rId5, which is why every image relationship is offset by
        // five.
        addPart("word/styles.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml",
                "rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles", "styles.xml");
        addPart("word/settings.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.settings+xml",
                "rId2", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings", "settings.xml");
        addPart("word/webSettings.xml",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.webSettings+xml", "rId3",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/webSettings", "webSettings.xml");
        addPart("word/theme/theme1.xml", "application/vnd.openxmlformats-officedocument.theme+xml", "rId4",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme", "theme/theme1.xml");
        addPart("word/fontTable.xml",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.fontTable+xml", "rId5",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/fontTable", "fontTable.xml");
    }

    // Copies a template part into the output and registers its content type and relationship.
    void addPart(String partName, String contentType, String relId, String relType, String target)
            throws Exception {
        // Copies the part under the same path, then registers a content type keyed by part name
        // along with its document relationship.
        TemplatePartCopier.write(templateArchive, outputArchive, partName, partName, false);
        ContentTypeEntry partEntry = new ContentTypeEntry(false, "/" + partName, contentType, null);
        ListHelper.add(contentTypes, partEntry);
        RelationshipEntry relationship = new RelationshipEntry(relId, relType, target, null);
        ListHelper.add(relationships, relationship);
    }
}
