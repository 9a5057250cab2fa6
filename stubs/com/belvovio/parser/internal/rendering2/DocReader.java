package com.belvovio.parser.internal.rendering2;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.model.StyleDescription;
import org.apache.poi.hwpf.model.PicturesTable;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.HWPFList;
import org.apache.poi.hwpf.usermodel.Picture;
import org.apache.poi.hwpf.usermodel.PictureType;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.TableCell;
import org.apache.poi.hwpf.usermodel.TableRow;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads DOC and DOT with Apache POI HWPF: sections, paragraphs with heading styles and lists, runs,
 * fields, tables, pictures and the summary properties. Page-break characters, "page break before"
 * and section breaks give the pages. Embedded OLE objects are not read.
 */
final class DocReader
{
    private final NodeBuilder builder;
    private final HWPFDocument document;
    private final PicturesTable pictures;

    private DocReader(NodeBuilder builder, HWPFDocument document)
    {
        this.builder = builder;
        this.document = document;
        this.pictures = document.getPicturesTable();
    }

    static void read(NodeBuilder builder, byte[] data, String password) throws IOException
    {
        HWPFDocument document;
        Biff8EncryptionKey.setCurrentUserPassword(password);
        try
        {
            document = new HWPFDocument(new ByteArrayInputStream(data));
        }
        catch (EncryptedDocumentException e)
        {
            throw new IncorrectPasswordException("The document password is incorrect.", e);
        }
        finally
        {
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
        try (document)
        {
            DocReader reader = new DocReader(builder, document);
            reader.properties(document.getSummaryInformation(), document.getDocumentSummaryInformation());
            reader.body();
        }
    }

    private void properties(SummaryInformation summary, DocumentSummaryInformation documentSummary)
    {
        BuiltInDocumentProperties p = builder.document.properties;
        if (summary != null)
        {
            p.title = summary.getTitle();
            p.subject = summary.getSubject();
            p.keywords = summary.getKeywords();
            p.comments = summary.getComments();
            p.author = summary.getAuthor();
            p.lastSavedBy = summary.getLastAuthor();
            p.template = summary.getTemplate();
            p.nameOfApplication = summary.getApplicationName();
            p.revisionNumber = summary.getRevNumber() != null && summary.getRevNumber().trim().matches("\\d+") ? Integer.parseInt(summary.getRevNumber().trim()) : 0;
            p.createdTime = BuiltInDocumentProperties.date(summary.getCreateDateTime());
            p.lastSavedTime = BuiltInDocumentProperties.date(summary.getLastSaveDateTime());
            p.lastPrinted = BuiltInDocumentProperties.date(summary.getLastPrinted());
            p.totalEditingTime = (int) (summary.getEditTime() / 60000);
        }
        if (documentSummary != null)
        {
            p.company = documentSummary.getCompany();
            p.manager = documentSummary.getManager();
            p.category = documentSummary.getCategory();
            p.contentStatus = documentSummary.getContentStatus();
        }
    }

    private void body()
    {
        Range range = document.getRange();
        for (int s = 0; s < range.numSections(); s++)
        {
            org.apache.poi.hwpf.usermodel.Section section = range.getSection(s);
            Section node = builder.section();
            node.pageWidth = section.getPageWidth() / 20f;
            node.pageHeight = section.getPageHeight() / 20f;
            node.marginLeft = section.getMarginLeft() / 20f;
            node.marginTop = section.getMarginTop() / 20f;
            node.marginRight = section.getMarginRight() / 20f;
            // break code 0 starts the section on the same page
            if (s > 0 && section.type() != 0)
                builder.breakBefore();
            for (int i = 0; i < section.numParagraphs(); i++)
            {
                org.apache.poi.hwpf.usermodel.Paragraph paragraph = section.getParagraph(i);
                if (paragraph.isInTable())
                {
                    org.apache.poi.hwpf.usermodel.Table table = section.getTable(paragraph);
                    table(table);
                    i += table.numParagraphs() - 1;
                }
                else
                    paragraph(paragraph, i == section.numParagraphs() - 1);
            }
        }
    }

    private void table(org.apache.poi.hwpf.usermodel.Table table)
    {
        Table node = builder.table();
        for (int r = 0; r < table.numRows(); r++)
        {
            TableRow row = table.getRow(r);
            Row rowNode = builder.row(node);
            for (int c = 0; c < row.numCells(); c++)
            {
                TableCell cell = row.getCell(c);
                builder.cell(rowNode, cell.getWidth() / 20.0, () -> {
                    for (int k = 0; k < cell.numParagraphs(); k++)
                        paragraph(cell.getParagraph(k), false);
                });
            }
        }
    }

    // the last paragraph of a section ends with the section mark, a form feed that is no page break
    private void paragraph(org.apache.poi.hwpf.usermodel.Paragraph paragraph, boolean endsSection)
    {
        StyleDescription style = document.getStyleSheet().getStyleDescription(paragraph.getStyleIndex());
        ListFormat list = null;
        if (paragraph.isInList())
        {
            HWPFList hwpfList = paragraph.getList();
            char level = (char) paragraph.getIlvl();
            int numberStyle = hwpfList.getNumberFormat(level) == ListLevel.BULLET ? ListLevel.BULLET : ListLevel.ARABIC;
            list = new ListFormat(level, new ListLevel(numberStyle, hwpfList.getNumberText(level)));
        }
        if (paragraph.pageBreakBefore())
            builder.breakBefore();
        builder.paragraph(NodeBuilder.styleIdentifier(style != null ? style.getName() : null), list);
        int runs = paragraph.numCharacterRuns();
        for (int j = 0; j < runs; j++)
        {
            CharacterRun run = paragraph.getCharacterRun(j);
            if (pictures.hasPicture(run))
            {
                picture(pictures.extractPicture(run, false));
                continue;
            }
            String text = run.text();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < text.length(); i++)
            {
                char c = text.charAt(i);
                if (c == 0x13 || c == 0x14 || c == 0x15 || c == '\f')
                {
                    builder.text(sb.toString(), run.isBold(), run.isItalic());
                    sb.setLength(0);
                    if (c == 0x13)
                        builder.fieldStart();
                    else if (c == 0x14)
                        builder.fieldSeparator();
                    else if (c == 0x15)
                        builder.fieldEnd();
                    else if (!(endsSection && j == runs - 1 && text.substring(i + 1).trim().isEmpty()))
                        builder.pageBreak();
                }
                else if (c == '\u000b' || c == '\t' || c >= ' ')
                    sb.append(c);
            }
            builder.text(sb.toString(), run.isBold(), run.isItalic());
        }
        builder.endParagraph();
    }

    private void picture(Picture picture)
    {
        PictureType type = picture.suggestPictureType();
        int imageType = type == PictureType.EMF ? 2 : type == PictureType.WMF ? 3 : type == PictureType.PICT ? 4
                : type == PictureType.JPEG ? 5 : type == PictureType.PNG ? 6 : type == PictureType.BMP ? 7 : 1;
        float width = picture.getDxaGoal() * picture.getHorizontalScalingFactor() / 1000f / 20f;
        float height = picture.getDyaGoal() * picture.getVerticalScalingFactor() / 1000f / 20f;
        builder.shape(new Shape(new ImageData(picture.getContent(), imageType), null, width, height));
    }
}
