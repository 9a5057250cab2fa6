package com.belvovio.parser;

import com.belvovio.parser.data.DocumentData;
import com.belvovio.parser.data.DocumentPageData;
import com.belvovio.parser.data.FieldData;
import com.belvovio.parser.data.PageTableArea;
import com.belvovio.parser.data.PageTableAreaCell;
import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.options.PageTableAreaOptions;
import com.belvovio.parser.options.PageTextAreaOptions;
import com.belvovio.parser.templates.Template;
import com.belvovio.parser.templates.TemplateField;
import com.belvovio.parser.templates.TemplateFixedPosition;
import com.belvovio.parser.templates.TemplateItem;
import com.belvovio.parser.templates.TemplateLinkedPosition;
import com.belvovio.parser.templates.TemplateLinkedPositionEdges;
import com.belvovio.parser.templates.TemplateOptions;
import com.belvovio.parser.templates.TemplateRegexPosition;
import com.belvovio.parser.templates.TemplateTable;
import com.belvovio.parser.templates.TemplateTableLayout;
import com.belvovio.parser.templates.TemplateTableParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.belvovio.parser.EpubParserTest.list;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertThrowsExactly;

class TemplateParserTest
{
    @TempDir
    static Path dir;
    static String pdf;

    /** The table's column and row separators: 3 columns at x 72, 272, 372 and 3 rows of 20 from y 180. */
    static final TemplateTableLayout LAYOUT = new TemplateTableLayout(Arrays.asList(70.0, 260.0, 360.0, 420.0), Arrays.asList(180.0, 200.0, 220.0, 240.0));

    /**
     * Two A4 invoices in 12 pt Helvetica (a line's top is 841.89 - baseline - 8.6 from the page top).
     * Page 1: "Invoice number: 123" on baseline 750, "Date: 2024-01-31" on 730 and a table of three rows
     * on 650, 630, 610. Page 2: "Invoice number: 456" on 750.
     */
    @BeforeAll
    static void makeInvoice() throws IOException
    {
        pdf = dir.resolve("invoice.pdf").toString();
        try (PDDocument doc = new PDDocument())
        {
            PDPage first = page(doc, 750, 72, "Invoice number: 123", 730, 72, "Date: 2024-01-31");
            String[][] rows = { { "Item", "Qty", "Price" }, { "Apple", "2", "1.50" }, { "Pear", "5", "0.80" } };
            // Appends to the first page so its two header lines stay, since the two-argument
            // constructor used in page() overwrites the page's content. A new stream needs its
            // font set again.
            try (PDPageContentStream content = new PDPageContentStream(doc, first, PDPageContentStream.AppendMode.APPEND, false))
            {
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                for (int r = 0; r < rows.length; r++)
                {
                    for (int c = 0; c < 3; c++)
                    {
                        // Row r sits on baseline 650 - 20r. That gives line tops 183.29, 203.29
                        // and 223.29, each inside one of LAYOUT's row bands 180-200, 200-220 and
                        // 220-240.
                        text(content, new float[] { 72, 272, 372 }[c], 650 - 20 * r, rows[r][c]);
                    }
                }
            }
            page(doc, 750, 72, "Invoice number: 456");
            doc.save(pdf);
        }
    }

    /** Adds a page with lines given as baseline, x, text. */
    private static PDPage page(PDDocument doc, Object... lines) throws IOException
    {
        PDPage page = new PDPage(PDRectangle.A4);
        doc.addPage(page);
        try (PDPageContentStream content = new PDPageContentStream(doc, page))
        {
            content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
            for (int i = 0; i < lines.length; i += 3)
            {
                // A triple is baseline, x, text, so x and y swap places here. Both numbers must be
                // int literals, because the cast to Integer fails on any other boxed type. A count
                // that is not a multiple of three runs past the array.
                text(content, (Integer) lines[i + 1], (Integer) lines[i], (String) lines[i + 2]);
            }
        }
        return page;
    }

    private static void text(PDPageContentStream content, float x, float y, String text) throws IOException
    {
        content.beginText();
        // Each string gets its own text object, so the offset counts from the page origin. Inside
        // one object, newLineAtOffset would add to the previous line's start.
        content.newLineAtOffset(x, y);
        content.showText(text);
        content.endText();
    }

    /** Each field as "name page text", a table as its cells "row,column text". */
    private static List<String> fields(Iterable<FieldData> data)
    {
        List<String> result = new ArrayList<String>();
        for (FieldData field : data)
        {
            // A table field carries the table as its page area, so it is written as its cell list.
            // Any other field is written as its text.
            String value = field.getPageArea() instanceof PageTableArea ? cells((PageTableArea) field.getPageArea()).toString() : field.getText();
            result.add(field.getName() + " " + field.getPageIndex() + " " + value);
        }
        return result;
    }

    private static List<String> cells(PageTableArea table)
    {
        List<String> result = new ArrayList<String>();
        for (PageTableAreaCell cell : table.getCells())
        {
            result.add(cell.getRowIndex() + "," + cell.getColumnIndex() + " " + cell.getText());
        }
        return result;
    }

    private static List<String> fields(DocumentData data)
    {
        List<FieldData> list = new ArrayList<FieldData>();
        // DocumentData is read by index, from 0 to getCount() - 1.
        for (int i = 0; i < data.getCount(); i++)
        {
            list.add(data.get(i));
        }
        return fields(list);
    }

    private static final String TABLE = "[0,0 Item, 0,1 Qty, 0,2 Price, 1,0 Apple, 1,1 2, 1,2 1.50, 2,0 Pear, 2,1 5, 2,2 0.80]";

    /**
     * A fixed field on page 1 (x 162 to 200 holds "123"), a regex field on every page, a label and the
     * field linked at its right, and the table by its layout.
     */
    private static Template invoiceTemplate()
    {
        // The fixed rectangle spans y 80 to 98 and holds the first line's top of 841.89 - 750 -
        // 8.6 = 83.29. Its page index 0 keeps page 2's number out. Date links to "label", and its
        // expected value shows that name finding the field named "Label".
        return new Template(Arrays.<TemplateItem>asList(
                new TemplateField(new TemplateFixedPosition(new Rectangle(162, 80, 200, 98)), "Fixed", 0, false),
                new TemplateField(new TemplateRegexPosition("invoice number: (?<value>[0-9]+)", false), "Number", null, false),
                new TemplateField(new TemplateRegexPosition("Date:", true), "Label", null, false),
                new TemplateField(new TemplateLinkedPosition("label", new Size(100, 15), new TemplateLinkedPositionEdges(false, false, true, false), false, false), "Date", null, false),
                new TemplateTable(LAYOUT, "Items", 0, false)));
    }

    @Test
    void parseByTemplateGivesEachFieldWithItsPageAndParsePagesOneResultAPage()
    {
        try (Parser parser = new Parser(pdf))
        {
            // The Number field yields only its "value" group. With no page index it gives one
            // result per page, and the page-2 result comes after all page-1 fields.
            assertEquals(Arrays.asList("Fixed 0 123", "Number 0 123", "Label 0 Date:", "Date 0 2024-01-31", "Items 0 " + TABLE, "Number 1 456"),
                    fields(parser.parseByTemplate(invoiceTemplate())));

            // Page 1 gets all five items. Page 2 gets only its number, since Fixed and Items are
            // bound to page 0 and page 2 has no "Date:".
            List<DocumentPageData> pages = list(parser.parsePagesByTemplate(invoiceTemplate()));
            assertEquals(2, pages.size());
            assertEquals(1, pages.get(1).getPageIndex());
            assertEquals(5, pages.get(0).getCount());
            assertEquals(1, pages.get(1).getCount());
            assertEquals(Arrays.asList("Number 1 456"), fields(Arrays.asList(pages.get(1).get(0))));
        }
    }

    @Test
    void fieldOverTwoLinesReadsLineByLine()
    {
        // The table's first two rows, whose words stand apart
        Template template = new Template(Arrays.<TemplateItem>asList(new TemplateField(new TemplateFixedPosition(new Rectangle(60, 182, 420, 212)), "Rows", 0, false)));
        try (Parser parser = new Parser(pdf))
        {
            // The rectangle's y 182 to 212 takes the row tops 183.29 and 203.29 but not 223.29, so
            // the Pear row is left out. The two lines are joined with one space.
            assertEquals(Arrays.asList("Rows 0 Item Qty Price Apple 2 1.50"), fields(parser.parseByTemplate(template)));
        }
    }

    @Test
    void tablesAreFoundByTheirParameters()
    {
        // The area's y 170 to 250 covers all three row tops, and x 60 to 450 covers the text of
        // every column.
        Rectangle area = new Rectangle(60, 170, 450, 250);
        Template template = new Template(Arrays.<TemplateItem>asList(
                // columns given by separators, rows detected
                new TemplateTable(new TemplateTableParameters(area, Arrays.asList(70.0, 260.0, 360.0, 420.0), null, null, null, null), "Separators", 0, false),
                // columns and rows detected
                new TemplateTable(new TemplateTableParameters(area, null, null, 3, 3, null), "Detected", 0, false),
                // refused: fewer rows than asked for
                new TemplateTable(new TemplateTableParameters(area, null, null, 4, null, null), "TooFewRows", 0, false)));
        try (Parser parser = new Parser(pdf))
        {
            // TooFewRows asks for four rows where the area has three, so it adds no field at all.
            assertEquals(Arrays.asList("Separators 0 " + TABLE, "Detected 0 " + TABLE), fields(parser.parseByTemplate(template)));
        }
    }

    @Test
    void templateSavedToXmlAndLoadedGivesTheSameFields()
    {
        List<TemplateItem> items = new ArrayList<TemplateItem>(list(invoiceTemplate()));
        items.add(new TemplateTable(new TemplateTableParameters(new Rectangle(60, 170, 450, 250), Arrays.asList(70.0, 260.0, 360.0, 420.0), false, 3, 2, 10), "Found", 0, false));
        items.add(new TemplateField(new TemplateLinkedPosition("Label", new Size(50, 10), new TemplateLinkedPositionEdges(false, false, true, false), true, false), "Scaled", null, false));
        Template template = new Template(items, new TemplateOptions(0.25));

        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        template.save(xml);
        Template loaded = Template.load(new ByteArrayInputStream(xml.toByteArray()));

        assertEquals(0.25, loaded.getOptions().getRectangleTolerance());
        try (Parser parser = new Parser(pdf))
        {
            List<String> expected = fields(parser.parseByTemplate(template));
            // Six fields come from invoiceTemplate, plus Found and Scaled. Comparing with the
            // parse of the unsaved template checks that every position kind survives the XML round
            // trip.
            assertEquals(8, expected.size());
            assertEquals(expected, fields(parser.parseByTemplate(loaded)));
        }
    }

    @Test
    void textAreasOfTheDocumentByRectangleAndByRegex()
    {
        try (Parser parser = new Parser(pdf))
        {
            assertEquals(Arrays.asList("Invoice number: 123", "Date: 2024-01-31", "Item", "Qty", "Price", "Apple", "2", "1.50", "Pear", "5", "0.80", "Invoice number: 456"),
                    list(parser.getTextAreas()).stream().map(PageTextArea::getText).toList());

            // The rectangle catches the invoice number line on both pages, so areas come from
            // every page, each with its page index.
            List<PageTextArea> inRectangle = list(parser.getTextAreas(new PageTextAreaOptions(null, false, true, true, new Rectangle(60, 80, 200, 98))));
            assertEquals(Arrays.asList("Invoice number: 123 0", "Invoice number: 456 1"),
                    inRectangle.stream().map(a -> a.getText() + " " + a.getPage().getIndex()).toList());

            List<PageTextArea> dates = list(parser.getTextAreas(new PageTextAreaOptions("[0-9]{4}-[0-9]{2}-[0-9]{2}")));
            assertEquals(1, dates.size());
            assertEquals("2024-01-31", dates.get(0).getText());
            // The expected top is 841.89 - 730 - 8.6 = 103.29, within half a point.
            assertEquals(841.89 - 730 - 8.6, dates.get(0).getRectangle().getTop(), 0.5);
        }
    }

    @Test
    void tablesByLayoutGiveRowsAndCells()
    {
        try (Parser parser = new Parser(pdf))
        {
            PageTableArea table = list(parser.getTables(new PageTableAreaOptions(LAYOUT))).get(0);
            assertEquals(3, table.getRowCount());
            assertEquals(3, table.getColumnCount());
            assertEquals(TABLE, cells(table).toString());
            assertEquals(0, table.getPage().getIndex());
        }
    }

    @Test
    void emptyNameAndNegativePageIndexAreRefused()
    {
        TemplateFixedPosition position = new TemplateFixedPosition(new Rectangle(0, 0, 10, 10));
        // A blank name must throw ArgumentException itself, not a subclass. The page index check
        // below accepts any ArgumentOutOfRangeException.
        assertThrowsExactly(ArgumentException.class, () -> new TemplateField(position, " ", null, false));
        assertThrows(ArgumentOutOfRangeException.class, () -> new TemplateField(position, "Field", -1, false));
    }
}
